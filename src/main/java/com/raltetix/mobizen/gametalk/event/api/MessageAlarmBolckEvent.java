/*
 * Message alarm block event; expectResult starts false.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageAlarmBolckEvent extends APIEvent {
    public boolean expectResult = false;
}
