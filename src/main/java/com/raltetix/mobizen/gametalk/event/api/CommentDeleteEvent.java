/*
 * Comment event that carries the comment being deleted to its subscribers.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Comment;

public class CommentDeleteEvent extends CommentBaseEvent {
    public Comment comment;
}
