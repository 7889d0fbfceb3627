/*
 * API event whose exposure location starts as the instance constant equal to MORE; FEED is the
 * other defined value.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class AdvertiseListEvent extends APIEvent {
    public final String DEFAULT = "MORE";

    public final static String FEED = "FEED";
    public final static String MORE = "MORE";

    /** MORE / FEED */
    public String advertise_expose_location = DEFAULT;

    public AdvertiseListEvent() {}

}
