/*
 * Shows one user's posts in a paged list. Each page is requested through Requestor.getUserPosts
 * with the user id, order and keyword. Replies arrive as UserPostsEvent on the event bus, and only
 * those whose tag matches makeTag() reach processResponse. Every refresh path stores the keyword
 * and order in mKeyword/mOrder, shows the swipe spinner, and restarts at page 1 unless a load is
 * already running. Post edits, removals and comment counts arrive through a PostEventHelper that
 * lives from onAttach to onDetach. Adapter positions run one past the item index, so item i is
 * redrawn at position i + 1.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.event.action.UserContentCountChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.UserHideDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPostsEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserPostListFragment
        extends UserContentsFragment<Post>
        implements PostEventHelper.PostChangeListener, ProfileActivity.IProfileItemList {


    public static final String TAG = "UserPostListFragment";

    private PostEventHelper postEventHelper;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_user_post);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the tag is already in place for the base class's own setup.
        tag = TAG;
        super.onCreate(savedInstanceState);
        setTopPadding(false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter shares the items list with this fragment, so changes made in onChanged and
        // onRemoved only need a notify call to show.
        adapter = new PostDummySpecAdapter(items, dummyHeight, this, recycler_view);

        // for ga scree name log
        adapter.setCreatedScreenName(getScreenName());
        return adapter;
    }


    @Override
    protected List<Post> parseItems(JsonElement json) {
        return parsePost(json);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.WHITE);

        // Fetches only when nothing is loaded, so a view rebuilt after navigation keeps the posts
        // and paging it already has.
        if (items.isEmpty()) {
            refreshManually();
        }
    }

    @Override
    public void updateDummyView(int dummyHeight)
    {
        adapter.setDummyHeight(dummyHeight);
        recycler_view.getAdapter().notifyDataSetChanged();
        // Pushes the refresh spinner 20px below the dummy area; a dummyHeight of 300 puts its end
        // offset at 320.
        swipe_layout.setProgressViewOffset(false, 0, dummyHeight + 20);
    }

    @Override
    public void updateSwipeOffset(int offset)
    {
        swipe_layout.setProgressViewOffset(false, 0, offset + 20);
    }

    @Override
    protected void requestData(boolean is_new) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        // Paging uses the stored mKeyword and mOrder, so a load-more keeps the search and sort of
        // the last refresh.
        Requestor.getUserPosts(user_idx, REQ_PAGECOUNT, mOrder, true, current_page, mKeyword, event);
    }

    protected void requestData(boolean is_new, String keyword) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserPosts(user_idx, REQ_PAGECOUNT, mOrder, true, current_page, keyword, event);
    }

    protected void requestData(boolean is_new, String keyword, String order) {
        UserPostsEvent event = new UserPostsEvent(is_new);
        event.tag = makeTag();
        // Uses the order and keyword as passed, without storing them; onRefresh calls this after
        // the refreshManually overloads have saved them.
        Requestor.getUserPosts(user_idx, REQ_PAGECOUNT, order, true, current_page, keyword, event);
    }

    public void onEvent(UserPostsEvent event) {
        Log.i("GTag-FeedPost", "onEvent UserPostsEvent");
        if (event.response != null) Log.ij("GTag-FeedPost", event.response.toString());
        // Every instance receives every UserPostsEvent; the tag check keeps one fragment from
        // consuming another's page.
        if (event.isMine(makeTag())) {
            processResponse(event);
        }
    }

    @Override
    public void refreshManually(final int positionY,final String keyword, final String order) {
        mKeyword = keyword;
        mOrder = order;
        swipe_layout.setProgressViewOffset(false, 0, positionY + 10);
        refreshManually(keyword, order);
    }

    @Override
    public void refreshManually(final int positionY, final String order) {
        mOrder = order;
        swipe_layout.setProgressViewOffset(false, 0, positionY + 10);
        refreshManually(mKeyword, order);
    }

    @Override
    public void refreshManually(final String keyword,final String order) {
        mKeyword = keyword;
        mOrder = order;
        if (swipe_layout != null) {
            // The refresh runs in a Runnable posted to the swipe layout, so the spinner is set and
            // the request sent from the view's message queue. With no layout yet, the request is
            // sent at once without a spinner.
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword, order);
                }
            });
        } else {
            onRefresh(keyword, order);
        }
    }

    /**
     * Keyword-only variant: mOrder is read when the runnable runs, not when it is posted.
     */
    public void refreshManually(final String keyword) {
        mKeyword = keyword;
        if (swipe_layout != null) {
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword, mOrder);
                }
            });
        } else {
            onRefresh(keyword, mOrder);
        }
    }

    private void onRefresh(String keyword, String order) {
        // Drops the refresh while a load is running. Otherwise it resets to page 1 and sends the
        // request with is_new true, so it counts as a fresh first page.
        if (is_loading == false) {
            is_loading = true;
            current_page = 1;
            requestData(true, keyword, order);
        }
    }

    @Override
    public void onChanged(Post post) {
        // Finds the stored copy through Post's equals, then replaces it with the new object. An
        // unknown post is ignored.
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            if (recycler_view != null) {
                // The index is shifted by one for the adapter: item 0 is redrawn at adapter
                // position 1.
                recycler_view.getAdapter().notifyItemChanged(position + 1);
            }
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            if (isNeedNotify) {
                recycler_view.getAdapter().notifyItemChanged(position + 1);
            }
        }

    }

    @Override
    public void onRemoved(Post post) {
        int position = items.indexOf(post);
        if (position >= 0) {
            // The removal is followed by a full redraw rather than a positional removal.
            items.remove(post);
            recycler_view.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onCommentCountChanged(long event_idx, int count) {
        // Scans the whole list, so every post with this event_idx is updated, not just the first.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = items.get(i);
            if (post.event_idx == event_idx) {
                post.comment_count = count;
                if (recycler_view != null && recycler_view.getAdapter() != null) {
                    // Prefers the post's own position when it has one. For example, a post at i =
                    // 3 with position -1 is redrawn at adapter position 4.
                    int pos = (post.position >= 0) ? post.position : i;
                    recycler_view.getAdapter().notifyItemChanged(pos + 1);
                }
            }
        }
    }

    public void onEvent(PostPublishEvent event) {
        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }


    public void onEvent(PostDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new helper is created and registered on each attach; onDetach unregisters it, so
        // events stop while detached.
        postEventHelper = new PostEventHelper(this);
        postEventHelper.register();
    }

    @Override
    public void onDetach() {
        if (postEventHelper != null) {
            postEventHelper.unregister();
        }
        super.onDetach();
    }

    @Override
    protected void parsePage(int resCount)
    {
        // No items and an empty reply means an empty state with no last-page flag. With a page
        // size of 20, a reply of 7 marks the last page and a reply of 20 leaves more to load. A
        // reply above the page size leaves the last-page flag as it was.
        if (items.size() == 0 && resCount == 0)
        {
            adapter.setEmptyItems(true);
            adapter.setLastPageReached(false);
        }
        else {
            if (resCount < REQ_PAGECOUNT) {
                adapter.setLastPageReached(true);
            } else if (resCount == REQ_PAGECOUNT) {
                adapter.setLastPageReached(false);
            }
            adapter.setEmptyItems(false);
        }
    }

    @Override
    protected void parsePage(Response.Option option) {
        super.parsePage(option);

        // Requires arguments carrying "fragment_tag"; the total row count of each page is
        // broadcast under that tag.
        final String tag = this.getArguments().getString("fragment_tag");
        EventBus.getDefault().post(new UserContentCountChangedEvent(tag, option.total_row_count));
    }

    public void onEvent(UserHideDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {
            // A successful hide/delete reloads the list from page 1.
            refreshManually();
        }
    }

    public void onEvent(UserBlockEvent event) {
        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }

}
