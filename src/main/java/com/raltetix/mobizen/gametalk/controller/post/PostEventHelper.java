/*
 * Receives post-related event bus events and turns them into calls on a PostChangeListener, plus a
 * PostRemovedListener for failed deletes. Callers call register to start receiving and unregister
 * to stop; unregister also drops the change listener, and the constructor is the only place that
 * sets it. Most API events are forwarded only when their response is present and successful, while
 * PostChangedEvent, EggGiftAction and PostSocialActingEvent are forwarded as they arrive. Only
 * PostChangedEvent is delivered on the main thread; the other handlers run on the posting thread.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.controller.post.share.event.PostShareEvent;
import com.raltetix.mobizen.gametalk.event.action.EggGiftAction;
import com.raltetix.mobizen.gametalk.event.action.PostChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.AdminManagementEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentsEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostHateEvent;
import com.raltetix.mobizen.gametalk.event.api.PostHideFromTimelineEvent;
import com.raltetix.mobizen.gametalk.event.api.PostLikeEvent;
import com.raltetix.mobizen.gametalk.event.api.PostMarkEvent;
import com.raltetix.mobizen.gametalk.event.api.PostReportEvent;
import com.raltetix.mobizen.gametalk.event.api.PostSocialActingEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

/***
 * 게시물 관련 EventBus 이벤트를 받아 리스너에 전달한다.
 */
public class PostEventHelper {

    /**
     * The like, mark and share handlers call the two-argument onChanged with false; the other post
     * handlers use the one-argument form.
     */
    public interface PostChangeListener {

        public void onChanged(final Post changed);

        public void onChanged(final Post changed, final boolean success);

        public void onRemoved(final Post removed);

        public void onUserChanged(final User user);

        public void onCommentCountChanged(long event_idx, int count);
    }

    /**
     * Gets the post whose delete reply was missing or unsuccessful.
     */
    public interface PostRemovedListener {
        public void onFailed(final Post removed);
    }


    private PostChangeListener listener;

    private PostRemovedListener postRemovedListener;

    public PostEventHelper(PostChangeListener listener) {
        this.listener = listener;
    }

    public void register() {
        // The check makes repeated register calls harmless, since EventBus throws when the same
        // object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // After this no change is forwarded again, even if register is called, because the field
        // is set only in the constructor.
        if (listener != null)
            listener = null;
    }

    /**
     * Delivered on the main thread, unlike the other handlers here.
     */
    public void onEventMainThread(PostChangedEvent event) {
        if (listener != null)
            listener.onChanged(event.post);
    }

    public void onEvent(PostDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {

            if (listener != null)
                listener.onRemoved(event.post);

        } else {
            // A null response also counts as a failed delete.
            if (postRemovedListener != null)
                postRemovedListener.onFailed(event.post);
        }
    }

    public void onEvent(PostHideFromTimelineEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (listener != null)
                listener.onRemoved(event.post);
        }
    }

    public void onEvent(PostLikeEvent event) {
        Log.i("GTag-Like", "onEvent(PostLikeEvent event)");
        if (event.response != null && event.response.is_success()) {
            if (listener != null)
                listener.onChanged(event.post, false);
        }
    }

    public void onEvent(PostHateEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (listener != null)
                listener.onChanged(event.post);
        }
    }

    public void onEvent(PostMarkEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (listener != null)
                listener.onChanged(event.post, false);
        }
    }

    public void onEvent(EggGiftAction event) {
        if (listener != null) {
            listener.onChanged(event.post);
        }
    }

    public void onEvent(PostShareEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (listener != null)
                listener.onChanged(event.post, false);
        }
    }

    public void onEvent(PostSocialActingEvent event) {
        if (listener != null) {
            listener.onChanged(event.post);
        }
    }

    public void onEvent(PostReportEvent event) {
        if (event.response != null && event.response.is_success()) {
            // The response data must be a non-empty array; its first element is read as a
            // PostReport, and its report_yn is copied onto the post before notifying.
            JsonArray outer = event.response.response_data.getAsJsonArray();

            JsonElement element = outer.get(0);
            Post.PostReport report = Post.gson().fromJson(element, Post.PostReport.class);
            event.post.report_event_yn = report.report_yn;

            if (listener != null)
                listener.onChanged(event.post);
        }
    }

    public void onEvent(FollowEvent event) {

        if (event.response != null && event.response.is_success()) {

            // When the follow came from a post, that post's user is replaced by the returned user
            // before onChanged; onUserChanged then fires as well, so a listener may get both calls
            // for one event.
            if (listener != null && event.post != null) {
                event.post.user = event.user;
                listener.onChanged(event.post);
            }

            if (listener != null && event.user != null) {
                listener.onUserChanged(event.user);
            }

        }
    }

    public void onEvent(AdminManagementEvent event) {
        // Forwarded only for post-auth actions with a post attached that either granted or
        // cancelled authorization.
        if (event.type == AdminManagementEvent.TYPE_POST_AUTH
                && event.post != null && (event.isAuthed() || event.isAuthCancel()) && listener != null) {
            listener.onChanged(event.post);
        }
    }

    public void onEvent(CommentsEvent event) {
        if (event.response != null && event.response.is_success() && listener != null) {
            // Passes total_row_count from the comments reply as the comment count for event_idx.
            listener.onCommentCountChanged(event.event_idx, event.response.response_option.total_row_count);
        }
    }

    /**
     * Can be set before or after register; null turns off failure reports.
     */
    public void setOnPostRemovedListener(PostRemovedListener l) {
        postRemovedListener = l;
    }
}
