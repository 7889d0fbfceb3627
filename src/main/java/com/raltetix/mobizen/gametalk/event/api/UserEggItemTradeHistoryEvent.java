/*
 * List-style event relying on APIListEvent's implicit no-argument constructor and declaring no
 * members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserEggItemTradeHistoryEvent extends APIListEvent {
	
}
