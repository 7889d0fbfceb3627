/*
 * API event that holds a single url string for an Opengraph request.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class OpengraphEvent extends APIEvent {
    public String url;
}
