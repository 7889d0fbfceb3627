/*
 * List-style event for user intros that records a sender tag and an operation type. isMine matches
 * an incoming tag against the stored one, so a receiver can ignore events meant for another
 * requester, and getType reports which of TYPE_ADD, TYPE_MODIFY or TYPE_LIST applies.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserIntroEvent extends APIListEvent {

    public static final int TYPE_ADD = 0;
    public static final int TYPE_MODIFY = 1;
    public static final int TYPE_LIST = 2;
    private String tag;

    /**
     * The two-argument form leaves type at its TYPE_ADD default.
     */
    public UserIntroEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }

    /**
     * The field initializer for type runs inside the chained constructor before this assignment,
     * so the passed type replaces the TYPE_ADD default.
     */
    public UserIntroEvent(boolean is_new, String tag, int type) {
        this(is_new, tag);
        this.type = type;
    }

    @Override
    public boolean isMine(String sendTag) {
        return (tag == null) ? false : tag.equals(sendTag);
    }

    private int type = TYPE_ADD;

    public int getType() {
        return type;
    }

}
