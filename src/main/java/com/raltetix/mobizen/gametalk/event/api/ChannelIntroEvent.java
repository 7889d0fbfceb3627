/*
 * API event subtype with no added state beyond the base fields.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class ChannelIntroEvent extends APIEvent {

    public ChannelIntroEvent() {
    }
}
