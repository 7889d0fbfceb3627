/*
 * Holds a live stream channel as nested static classes: channel details, viewer stats, a live
 * thumbnail and owner info. Every field defaults to null or zero until filled in.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class Live {

    public UStreamChannel channel = null;

    /**
     * Static nested class, so it can be built without a Live instance.
     */
    public static class UStreamChannel {

        public String id = null;
        public String title = null;
        public String description = null;
        public ArrayList<String> tags = null;
        public String url = null;
        public String status = null;
        public long last_broadcast_at = 0;
        public String tinyurl = null;
        public Stats stats = null;
        public Thumbnail thumbnail = null;
        public Owner owner = null;

        public static class Stats {
            public int viewer_total = 0;
            public int viewer = 0;
        }

        public static class Thumbnail {
            public String live = null;
        }

        public static class Owner {
            public String id = null;
            public String username = null;
            public String picture = null;
        }
    }
}
