/*
 * Event for a message room's participants, holding the room index and an open flag.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageParticipantsEvent extends APIEvent {
	public long roomIdx;
	public boolean isRoomOpen;
}
