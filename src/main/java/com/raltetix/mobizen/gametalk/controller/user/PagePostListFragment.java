/*
 * Shows the posts of one collection, chosen by coll_idx from the fragment arguments, in a
 * vertically spaced PostAdapter list. requestData tags each PagePostsEvent with the collection id,
 * so onEvent only processes replies meant for this fragment. The first page is requested once the
 * view exists. While the fragment is resumed, a PostEventHelper feeds post edits, removals and
 * comment-count changes back into the shared items list, and each handler notifies the adapter
 * only for the rows it touched.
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
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostAdapter;
import com.raltetix.mobizen.gametalk.event.api.PagePostsEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class PagePostListFragment extends UserContentsFragment<Post> implements PostEventHelper.PostChangeListener {

    /**
     * Registered in onResume and unregistered in onPause, so change callbacks arrive only while
     * the fragment is in the foreground.
     */
    private PostEventHelper postEventHelper;

    private long coll_idx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postEventHelper = new PostEventHelper(this);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives -1. With no arguments at all, coll_idx stays 0.
            coll_idx = args.getLong("coll_idx", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        postEventHelper.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        postEventHelper.unregister();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts here, after the base class has set up the view.
        refreshManually();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 10);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PostAdapter(items, this, recycler_view);
    }

    @Override
    protected void requestData(boolean is_new) {
        PagePostsEvent event = new PagePostsEvent(is_new);
        // The same string is checked in onEvent, so replies for another collection's fragment are
        // dropped.
        event.tag = String.valueOf(coll_idx);
        Requestor.getCollectionPosts(coll_idx, current_page, event);
    }

    public void onEvent( PagePostsEvent event) {
        if (event.isMine(String.valueOf(coll_idx))) {
            processResponse(event);
        }
    }

    @Override
    protected List<Post> parseItems(JsonElement json) {
        return new ListModel<Post>(Post.class).fromJson(json);
    }

    @Override
    public void onChanged(Post update) {
        // indexOf relies on Post's equals to find the stale copy. A post that is not in this list
        // is ignored.
        int idx = items.indexOf(update);
        if (idx >= 0) {
            items.set(idx, update);
            recycler_view.getAdapter().notifyItemChanged(idx);
        }
    }

    @Override
    public void onChanged(Post update, boolean isNeedNotify) {
        int idx = items.indexOf(update);
        if (idx >= 0) {
            items.set(idx, update);
            if(isNeedNotify)
                recycler_view.getAdapter().notifyItemChanged(idx);
        }
    }

    @Override
    public void onRemoved(Post post) {
        int idx = items.indexOf(post);
        if (idx >= 0) {
            // idx is taken before removal, because that is the position the adapter must be told
            // was removed.
            items.remove(post);
            recycler_view.getAdapter().notifyItemRemoved(idx);
        }
    }

    @Override
    public void onUserChanged(User user) {

    }

    @Override
    public void onCommentCountChanged(long event_idx, int update_comment_count) {
        // Every post with the matching event_idx is updated in place and redrawn, not just the
        // first one.
        int size = items.size();
        for(int i=0; i < size; i++) {
            Post item = items.get(i);
            if(item.event_idx == event_idx) {
                item.comment_count = update_comment_count;
                recycler_view.getAdapter().notifyItemChanged(i);
            }
        }
    }
}
