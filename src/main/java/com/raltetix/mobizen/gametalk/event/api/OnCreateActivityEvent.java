/*
 * API event with no fields, so only its class tells it apart from other events.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class OnCreateActivityEvent extends APIEvent {
}
