/*
 * Carries an edited comment together with its list position pos.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Comment;

public class CommentUpdateEvent extends CommentBaseEvent {
    public Comment comment;
    public int pos;
}
