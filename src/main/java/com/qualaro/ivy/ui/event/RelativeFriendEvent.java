/*
 * Declares an empty class, so an instance carries no data beyond its type.
 */
package com.qualaro.ivy.ui.event;

public class RelativeFriendEvent {
}
