/*
 * Gson-mapped envelope for a server reply, holding a status code, a message, the raw JSON payload
 * and paging options. Success covers both CODE_SUCCESS and CODE_ALREADY_PROCESSED. Other helpers
 * test for the server-update code and for "403", and toString serializes the object back to JSON.
 */
package com.raltetix.mobizen.gametalk.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class Response {
    public static final String CODE_SUCCESS = "1000";
    public static final String CODE_ALREADY_PROCESSED = "2002";
    public static final String CODE_BLOCK = "2500";
    public static final String CODE_AUTH_FAIL = "4000";
    public static final String CODE_AUTH_FAIL_UNKNOWN_USER = "5000";
    public static final String CODE_SERVER_UPDATE = "9000";

    public String introduction;

    public String response_status;
    public String response_retrofit_callback;
    public String response_code;
    public String response_message;

    public String requestUrl;

    public JsonElement response_best_comment_data;
    /**
     * Left as raw JSON so each caller parses the payload into its own model.
     */
    public JsonElement response_data;
    public int response_data_count;

    public String debug_message;

    public Option response_option;

    public String nextPageToken;

    public int message_room_count;

    public boolean is_success() {
        return CODE_SUCCESS.equals(this.response_code) || CODE_ALREADY_PROCESSED.equals(this.response_code);
    }

    public boolean is_serverupdate() {
        return CODE_SERVER_UPDATE.equals(this.response_code);
    }

    public boolean is_expired() {
        // Compares against the literal "403", which is not one of the constants above.
        return "403".equals(this.response_code);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Option {
        public int page_count;
        public int total_row_count;
        public String paging_use_yn;
        public String option_use_yn;
        public int remain_row_count;

        /**
         * True while page_count is positive and at least the requested page. With page_count 3,
         * page 3 gives true and page 4 gives false. A page_count of 0 always gives false.
         */
        public boolean has_more_page(int page) {
            return page_count > 0 && page_count >= page;
        }
    }
}
