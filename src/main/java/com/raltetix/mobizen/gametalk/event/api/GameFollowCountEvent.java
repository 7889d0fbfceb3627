/*
 * API event for the game follow count, with no fields of its own.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameFollowCountEvent extends APIEvent {
}
