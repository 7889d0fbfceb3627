/*
 * Returns a mutable static endpoint, the Ustream channels URL, unchanged.
 */
package com.raltetix.mobizen.gametalk.api;

public class APIVideoStorage {
    public static String END_POINT = "https://api.ustream.tv/channels";

    public static String getURL() {
        return END_POINT;
    }
}
