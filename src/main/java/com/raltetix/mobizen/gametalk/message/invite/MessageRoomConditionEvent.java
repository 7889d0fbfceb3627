/*
 * Distinct API event type adding nothing beyond APIEvent.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class MessageRoomConditionEvent extends APIEvent {
}
