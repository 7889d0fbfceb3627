/*
 * APIEvent for a team message room, carrying the team index in a public field.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TeamMessageRoomEvent extends APIEvent {
    public long teamIdx;
}
