/*
 * A User plus share_date, which the share list shows as relative time.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.data;

import com.raltetix.mobizen.gametalk.model.User;

public class ShareData extends User {
    public long share_date;
}
