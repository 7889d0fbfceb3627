/*
 * Holds a channel reply as an unparsed JSON element, printable back as JSON text.
 */
package com.raltetix.mobizen.gametalk.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ResponseVStorage {

    public JsonElement channel;

    @Override
    public String toString() {
        return new Gson().toJson(this).toString();
    }
}
