/*
 * Comment event that records whether the newly created comment includes a photo.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class CommentCreationEvent extends CommentBaseEvent {
    public final boolean has_photo;

    public CommentCreationEvent(boolean has_photo) {
        this.has_photo = has_photo;
    }
}
