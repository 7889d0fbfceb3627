/*
 * Nests four list events that each carry only an int count, inside an outer class with no state.
 * Each constructor overwrites the default count of 0 and relies on APIListEvent's no-argument
 * constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class RsNoContentEvent {

    public static class NoContentPost extends APIListEvent{
        public int count = 0;
        /**
         * Any int, including a negative one, is stored as given with no range check.
         */
        public NoContentPost(int count) {
            this.count = count;
        }
    }

    public static class NoContentAlert extends APIListEvent{
        public int count = 0;
        public NoContentAlert(int count) {
            this.count = count;
        }
    }

    public static class NoContentComment extends APIListEvent{
        public int count = 0;
        public NoContentComment(int count) {
            this.count = count;
        }
    }

    public static class NoContentMessage extends APIListEvent{
        public int count = 0;
        public NoContentMessage(int count) {
            this.count = count;
        }
    }

}
