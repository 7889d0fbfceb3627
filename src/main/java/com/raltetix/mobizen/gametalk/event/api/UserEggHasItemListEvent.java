/*
 * List-style event using APIListEvent's no-argument constructor, as it declares none.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserEggHasItemListEvent extends APIListEvent {
	
}
