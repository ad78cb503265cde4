/*
 * Method annotation kept at runtime, carrying one long value that defaults to 600 when omitted.
 */
package com.qualaro.ivy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    long value() default 600;
}
