/*
 * Lists the current account's posts, as given by AccountHelper.getMyIdx(). Requestor.getUserPosts
 * is called with the flag false, where the user post list passes true. Replies are UserPostsEvent
 * tagged with this class's name. A PostEventHelper registered from onCreate to onDestroy applies
 * post edits, removals and comment counts in place. Adapter positions equal item indices here,
 * with no header offset. A successful publish reloads the list from the start.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostAdapter;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPostsEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class UserUnpublishedPostListFragment
        extends RecyclerFragment<Post>
        implements PostEventHelper.PostChangeListener {
    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_draft_post);
    }

    private PostEventHelper postEventHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just while its view exists; onDestroy
        // unregisters it.
        postEventHelper = new PostEventHelper(this);
        postEventHelper.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on each resume, not only on creation.
        GameDuckTracker.getInstance().screen(getScreenName());
    }

    @Override
    public void onDestroy() {
        postEventHelper.unregister();
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PostAdapter(items, false);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // 10dp between items; for example, on a 3.0 density screen this is 30px.
        int spacing = DisplayUtils.dpToPx(appContext, 10.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    protected List<Post> parsePost(JsonElement json) {
        // Posts and users are parsed from the same JSON at index 0 and paired by order: the third
        // post gets the third user. There must be at least as many users as posts, or the get
        // throws.
        List<Post> posts = new ListModel<Post>(Post.class).fromJson(json, 0);
        List<User> users = new ListModel<User>(User.class).fromJson(json, 0);

        int loop = 0;
        for (Post post : posts) {
            post.user = users.get(loop);
            loop++;
        }
        return posts;
    }

    @Override
    protected List<Post> parseItems(JsonElement json) {
        return parsePost(json);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items.isEmpty()) {
            refreshManually();
        }
    }

    @Override
    protected void requestData(boolean is_new) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        // The tag is the class name, so every instance of this fragment accepts the same replies.
        event.tag = UserUnpublishedPostListFragment.class.getName();
        Requestor.getUserPosts(AccountHelper.getMyIdx(), REQ_PAGECOUNT, false, current_page, event);
    }

    public void onEvent(UserPostsEvent event) {
        if (event.isMine(UserUnpublishedPostListFragment.class.getName())) {
            processResponse(event);
        }
    }

    public void onEvent(PostPublishEvent event) {
        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }

    @Override
    public void onChanged(Post post) {
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            // No offset here: item index and adapter position are the same.
            recycler_view.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            if (isNeedNotify) {
                recycler_view.getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onRemoved(Post post) {
        int position = items.indexOf(post);
        if (position >= 0) {
            items.remove(post);
            // The index is taken before the removal, so the adapter animates the row that was
            // actually removed.
            recycler_view.getAdapter().notifyItemRemoved(position);
        }
    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onCommentCountChanged(long event_idx, int count) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = items.get(i);
            // Every post with this event_idx is updated and redrawn at its list index.
            if (post.event_idx == event_idx) {
                post.comment_count = count;
                recycler_view.getAdapter().notifyItemChanged(i);
            }
        }
    }
}
