/*
 * List-style event with no members, built through APIListEvent's implicit no-argument constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserEggTradeHistoryEvent extends APIListEvent {
	
}
