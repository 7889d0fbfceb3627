/*
 * API event carrying a NotReadInfo model, which stays null until a caller assigns it.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.NotReadInfo;

public class NotReadInfoEvent extends APIEvent {

    public NotReadInfo notReadInfo;
}
