/*
 * API event for country data, identified by the TAG_GET string.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class CountryEvent extends APIEvent {
    public static final String TAG_GET = "get_country";
}
