/*
 * Marker APIEvent subclass for user game channels, adding no fields.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserGameChannelEvent extends APIEvent {

}
