/*
 * API event subtype with no extra state; it adds only a distinct type.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class AlarmSettingEvent extends APIEvent {
    public AlarmSettingEvent() {
    }
}
