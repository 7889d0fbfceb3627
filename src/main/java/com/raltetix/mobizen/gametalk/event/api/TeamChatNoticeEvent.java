/*
 * Marker subclass of APIEvent that adds no state, so only its type distinguishes it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TeamChatNoticeEvent extends APIEvent {

}
