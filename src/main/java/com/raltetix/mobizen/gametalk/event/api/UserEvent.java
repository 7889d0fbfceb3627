/*
 * Marker APIEvent subclass with no members, distinguished from other events only by type.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserEvent extends APIEvent {



}
