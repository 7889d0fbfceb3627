/*
 * List-style event for terms that hands its is_new flag to the APIListEvent constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TermsEvent extends APIListEvent {

    public TermsEvent(boolean is_new) {
        super(is_new);
    }
}
