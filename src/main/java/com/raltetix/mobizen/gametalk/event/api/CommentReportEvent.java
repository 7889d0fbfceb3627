/*
 * Report request for a comment; already_reported starts true until it is changed.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Comment;

public class CommentReportEvent extends APIEvent {
    public Comment comment;
    public boolean already_reported = true;
}
