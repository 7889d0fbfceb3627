/*
 * Loads a user's video posts page by page and keeps the shown list in step with post updates. Each
 * requestData variant wraps the request in a UserPostsEvent tagged by makeTag and passes the
 * fragment's user_idx, page size and current_page to Requestor. parsePost turns the response into
 * posts, each paired with the user at the same index. The onChanged methods swap an updated post
 * into items while carrying over the old entry's step data.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.UserPostsEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.List;

public class UserVideoListFragment extends UserPostListFragment {
    public static final String TAG = "UserVideoListFragment";

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_user_movie);
    }

    @Override
    protected String makeTag() {
        // With user_idx 42 the tag is "UserVideoListFragmentuser:42"; there is no separator before
        // "user:".
        return TAG + "user:" + this.user_idx;
    }

    @Override
    protected void requestData(boolean is_new) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserVideoPosts(this.user_idx, REQ_PAGECOUNT, mOrder, true, current_page, mKeyword, event);
    }

    @Override
    protected void requestData(boolean is_new, String keyword) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserVideoPosts(this.user_idx, REQ_PAGECOUNT, mOrder, true, current_page, keyword, event);
    }

    @Override
    protected void requestData(boolean is_new, String keyword, String order) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserVideoPosts(this.user_idx, REQ_PAGECOUNT, order, true, current_page, keyword, event);
    }

    @Override
    protected List<Post> parsePost(JsonElement json) {
        // Posts and users are read from the same JSON, so user i belongs to post i. users needs at
        // least as many entries as posts, or get throws IndexOutOfBoundsException.
        List<Post> posts = new ListModel<Post>(Post.class).fromJson(json, 0);
        List<User> users = new ListModel<User>(User.class).fromJson(json, 0);

        int loop = 0;
        for (Post post : posts) {
            post.topic_type = "USER_VIDEO";
            post.user = users.get(loop++);
        }
        return posts;
    }

    @Override
    protected void addItemDecorations() {

    }

    @Override
    public void onChanged(Post post) {
        int position = this.items.indexOf(post);
        if (position >= 0) {
            // Step data is copied from the existing entry, so it survives the replacement whatever
            // the incoming post holds.
            post.step_data = items.get(position).step_data;
            post.step_data_count = items.get(position).step_data_count;
            this.items.set(position, post);
            if (recycler_view != null) {
                // The adapter row is one past the list index, so list position 3 refreshes row 4.
                recycler_view.getAdapter().notifyItemChanged(position + 1);
            }
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {
        int position = this.items.indexOf(post);
        if (position >= 0) {
            post.step_data = items.get(position).step_data;
            post.step_data_count = items.get(position).step_data_count;

            this.items.set(position, post);

            // The list entry is replaced either way; only the row refresh depends on isNeedNotify.
            if (isNeedNotify) recycler_view.getAdapter().notifyItemChanged(position + 1);
        }
    }
}
