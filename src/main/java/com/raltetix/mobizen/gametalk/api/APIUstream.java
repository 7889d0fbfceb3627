/*
 * Keeps a Ustream API base URL in preferences. setURL overrides it, and getURL falls back to the
 * public API host when nothing is stored.
 */
package com.raltetix.mobizen.gametalk.api;

import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

public class APIUstream {

    public static void setURL(String url) {
        PreferenceStorage.getInstance().put("ustream:url", "ustream:url", url);
    }

    public static String getURL() {
        return PreferenceStorage.getInstance().get("ustream:url", "ustream:url", "https://api.ustream.tv");
    }
}
