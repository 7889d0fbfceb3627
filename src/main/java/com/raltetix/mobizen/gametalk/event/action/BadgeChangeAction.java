/*
 * Empty marker event class; it carries no data, so only its type identifies it.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class BadgeChangeAction {
}
