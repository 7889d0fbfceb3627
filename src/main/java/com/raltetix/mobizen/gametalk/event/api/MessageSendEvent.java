/*
 * API event for sending a message, holding a temporary message index and a clear_text flag.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageSendEvent extends APIEvent {
    public long message_tmp_idx;
    /**
     * Response code that a handler can compare with the response's code.
     */
    public static final String CODE_MESSAGE_BLOCK = "2501";

    public boolean clear_text;
}
