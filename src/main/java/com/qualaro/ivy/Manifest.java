/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.qualaro.ivy;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = ".permission.JPUSH_MESSAGE";
    }
}
