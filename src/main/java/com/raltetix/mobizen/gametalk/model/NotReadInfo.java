/*
 * Holds unread counts and last seen ids. The constructor sets each number to -1 and the badge flag
 * to UNKNOWN_BADGE, so a fresh instance differs from a reply that reports zero unread.
 */
package com.raltetix.mobizen.gametalk.model;

public class NotReadInfo extends BaseModel {

    public static final String UNKNOWN_BADGE = "unknown";

    public int notice_not_read_count;
    public int message_not_read_count;
    public long notice_last_id;
    public long event_last_id;
    public String badge_success_notification_not_read_exists_yn;

    public NotReadInfo() {
        notice_not_read_count = -1;
        message_not_read_count = -1;
        notice_last_id = -1;
        event_last_id = -1;
        badge_success_notification_not_read_exists_yn = UNKNOWN_BADGE;

    }

    /**
     * Passes UNKNOWN_BADGE to getStringToBoolean unchanged if nothing has replaced the flag.
     */
    public boolean isBadgeNotReadExists() {
        return getStringToBoolean(badge_success_notification_not_read_exists_yn);
    }

}
