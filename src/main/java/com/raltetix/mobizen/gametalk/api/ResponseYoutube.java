/*
 * Gson target for a YouTube video lookup: a list of items, each with a snippet's broadcast state,
 * plus a response_code filled in by the callback. is_success accepts only "1000".
 */
package com.raltetix.mobizen.gametalk.api;

import java.util.List;

public class ResponseYoutube {
    public static final String CODE_SUCCESS = "1000";

    public String response_code;

    public class Snippet {
        public String liveBroadcastContent;
    }

    public class YoutubVideo {
        public Snippet snippet;
    }

    public boolean is_success() {
        return CODE_SUCCESS.equals(this.response_code);
    }

    public List<YoutubVideo> items;
}
