/*
 * Marker APIEvent subclass with no members, identified only by its type.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TwitterAPIEvent extends APIEvent {
}
