/*
 * Gift request fields: the count, the recipient's nickname and index, and a post index.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EggGiftEvent extends APIEvent {
    public long count;
    public String nick_name;
    public long user_idx;
    public long post_idx;
}
