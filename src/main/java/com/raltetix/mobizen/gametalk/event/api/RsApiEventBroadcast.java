/*
 * Groups eight nested list events, one for each broadcast step, inside an outer class that has no
 * state of its own. Each nested class only forwards is_new to its base, so the class type alone
 * tells handlers which step a response belongs to.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class RsApiEventBroadcast {

    /**
     * Every nested class is static, so it can be built without an instance of the outer class.
     */
    public static class RsApiEventBroadcastReady extends APIListEvent{
        public RsApiEventBroadcastReady(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastRecordStart extends APIListEvent{
        public RsApiEventBroadcastRecordStart(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastStart extends APIListEvent{
        public RsApiEventBroadcastStart(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastCoverImage extends APIListEvent{
        public RsApiEventBroadcastCoverImage(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastStop extends APIListEvent{
        public RsApiEventBroadcastStop(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastLikeCount extends APIListEvent{
        public RsApiEventBroadcastLikeCount(boolean is_new) {
            super(is_new);
        }
    }

    /**
     * This is the only nested event built on APIUStreamListEvent instead of APIListEvent.
     */
    public static class RsApiEventBroadcastViewer extends APIUStreamListEvent{
        public RsApiEventBroadcastViewer(boolean is_new) {
            super(is_new);
        }
    }

    public static class RsApiEventBroadcastComment extends APIListEvent{
        public RsApiEventBroadcastComment(boolean is_new) {
            super(is_new);
        }
    }

}
