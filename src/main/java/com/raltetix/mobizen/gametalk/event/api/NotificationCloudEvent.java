/*
 * List event that reports a count for one kind of notification. The type and count fields are
 * plain ints with no checks, and the NOTI constants use the values 0, 1, 3, 4 and 5.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NotificationCloudEvent extends APIListEvent{
    public static final int NOTI_MESSAGEBOX = 1;
    public static final int NOTI_NOTIFICATION = 0;
    public static final int NOTI_EVENT_BOARD = 3;
    public static final int NOTI_BADGE = 4;
    public static final int NOTI_EGG_DAILY_EVENT = 5;

    public int count;
    public int type;
}
