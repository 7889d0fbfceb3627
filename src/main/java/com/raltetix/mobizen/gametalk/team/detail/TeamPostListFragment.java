/*
 * Shows one team's posts in a paged recycler list whose first adapter row is a blank area sized to
 * the hosting activity's header, which is why item index i is notified at adapter position i + 1.
 * requestData sends a page request; the reply returns as a TeamPostListEvent and is parsed off the
 * UI thread, then merged into items. Post change, publish, delete and image events patch items in
 * place. PostEventHelper is registered in onViewCreated and unregistered in onDestroy, so events
 * arriving outside that span are not handled here.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.PostZzalChangeEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class TeamPostListFragment extends PostContentsFragment<Post> implements PostEventHelper.PostChangeListener {

    private PostEventHelper postEventHelper;

    // 리사이클러뷰 상단 더미 영역의 높이
    private int dummyHeight;
    private long team_idx;
    protected OnItemChangedListener itemListener;

    private PostDummySpecAdapter adapter;

    @Override
    public String getScreenName(){
        return getString(R.string.ga_screen_team_detail);
    }

    public interface OnItemChangedListener{
        void onChanged(RecyclerView recyclerView, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postEventHelper = new PostEventHelper(this);

        // Missing keys fall back to -1; with no arguments at all, both stay 0.
        Bundle b = getArguments();
        if (b != null) {
            team_idx = b.getLong("team_idx", -1);
            dummyHeight = b.getInt("fragment_tag_height", -1);
        }

        if (activity instanceof TeamDetailActivity) {
            itemListener = (TeamDetailActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler_view.setBackgroundColor(Color.WHITE);

        postEventHelper.register();

        // 최초 로딩을 이곳에서 처리한다.
        refreshManually();

        if (activity instanceof TeamDetailActivity) {
            updateDummyView(((TeamDetailActivity) activity).getTopHeaderHeight());
        }
    }

    @Override
    public void onDestroy() {
        postEventHelper.unregister();
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // This is the only place adapter is set, so updateDummyView and parsePage need initAdapter
        // to have run first.
        adapter = new PostDummySpecAdapter(items, dummyHeight, this, recycler_view);
        adapter.setCreatedScreenName(getScreenName());
        adapter.setEmptyString(getString(R.string.team_post_empty_msg));
        return adapter;
    }

    @Override
    protected  void setupSwipeLayout(){
        super.setupSwipeLayout();
        // 헤더 높이만큼 새로고침 인디케이터 위치를 보정한다.
        int header_height = dummyHeight;
        // The refresh indicator is pushed below the header; with dummyHeight 300 it stops at 320
        // px, and with the -1 fallback at 19.
        swipe_layout.setProgressViewOffset(false, 0, header_height + 20);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        float spacingDp = 1.0f;
        int spacingPx = DisplayUtils.dpToPx(appContext, spacingDp);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacingPx);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // Each scroll is relayed to the base listener and to the activity's listener, which lets
        // the activity move its header, before post contents are repositioned and the next page is
        // possibly requested by loadBackData.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable scrollListenable = (RecyclerScrollListenable) activity;
                    scrollListenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }

                procPositionPostContents(dy);
                loadBackData(adapter, dy, REQ_PAGECOUNT);
            }
        });

        postContentsOnStateListener = (TeamDetailActivity) getActivity();
        setPostContentsOnStateListener(postContentsOnStateListener);
        addPostContentView(activity, view, R.id.layout_main);

        setGlobalYoutubeFragment(true);
    }

    /**
     * Resizes the header gap after the activity measures its header; the full data-set notify
     * redraws the gap row and every post below it.
     */
    public void updateDummyView(int height)
    {
        adapter.setDummyHeight(height);
        recycler_view.getAdapter().notifyDataSetChanged();

        // 새로고침 인디케이터 위치를 더미 높이에 맞춘다.
        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }

    public void updateSwipeOffset(int offset) {
        swipe_layout.setProgressViewOffset(false, 0, offset + 20);
    }

    @Override
    protected void requestData(boolean is_new) {
        // is_new rides on the event so that processResponse later knows whether to clear the list.
        TeamPostListEvent e = new TeamPostListEvent(is_new);

        // The page number is current_page, the page size REQ_PAGECOUNT, and the posts are sorted
        // by "date".
        Requestor.getTeamPosts(current_page, REQ_PAGECOUNT, team_idx, "date", "", e);
    }

    public void onEvent(TeamPostListEvent event) {
        processResponse(event);
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        // On failure the loading state ends but items and paging flags are left untouched.
        if (event.response == null || !event.response.is_success()) {
            notifyItemProcessingFinished();
            return;
        }

        AsyncTask<Void, Void, List<Post>> task = new AsyncTask<Void, Void, List<Post>>() {
            @Override
            protected List<Post> doInBackground(Void... params) {
                return parseItems(event.response.response_data);
            }

            @Override
            protected void onPostExecute(List<Post> items) {
                super.onPostExecute(items);

                // The fragment may have been detached while parsing ran in the background, so the
                // list is only touched if it is still added.
                if (isAdded()) {
                    if (event.is_new) {
                        clear();
                        repositionPostContentsBinder();
                    }

                    // The count-based call runs after the server's option and can only set the
                    // last-page flag, never clear it: with a page size of 20, a reply of 7 posts
                    // marks the last page even if the option reported more.
                    parsePage(event.response.response_option);
                    parsePage(items.size());

                    addItems(items);

                    isBackLoading = false;

                    notifyItemProcessingFinished();
                }
            }
        };

        task.execute();
    }

    @Override
    protected void parsePage(int resCount) {
        // Only a reply of zero posts turns on the empty message, so a later non-empty page turns
        // it off again.
        if (resCount == 0)
            adapter.setEmptyItems(true);
        else
            adapter.setEmptyItems(false);

        if (resCount < REQ_PAGECOUNT) {
            adapter.setLastPageReached(true);
        }
    }

    @Override
    protected void parsePage(Response.Option option) {
        super.parsePage(option);
        if (!option.has_more_page(current_page))
            adapter.setLastPageReached(true);
        else
            adapter.setLastPageReached(false);
    }

    @Override
    protected List<Post> parseItems(JsonElement json) {
        return parsePost(json);
    }

    @Override
    public void onChanged(Post post) {
        // indexOf goes by Post.equals; a post not in this list is ignored.
        int pos = items.indexOf(post);
        if (pos >= 0) {
            items.set(pos, post);
            recycler_view.getAdapter().notifyItemChanged(pos + 1);
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNoitify) {
        int pos = items.indexOf(post);
        if (pos >= 0) {
            items.set(pos, post);
            if (isNeedNoitify) {
                recycler_view.getAdapter().notifyItemChanged(pos + 1);
            }
        }
    }

    @Override
    public void onCommentCountChanged(long post_idx, int comment_count) {
        int count = items.size();
        Post post;

        // Every post with this event_idx is updated, as the loop does not stop at the first match;
        // a non-negative post.position is preferred over the list index when choosing the row to
        // redraw.
        for (int i = 0; i < count; ++i) {
            post = items.get(i);
            if (post.event_idx == post_idx) {
                post.comment_count = comment_count;
                int idx = post.position >= 0 ? post.position : i;
                if (recycler_view.getAdapter() != null) {
                    recycler_view.getAdapter().notifyItemChanged(idx + 1);
                }
            }
        }
    }

    @Override
    public void onRemoved(Post post) {
        int pos = items.indexOf(post);
        if (pos >= 0) {
            items.remove(pos);
            // A full refresh is used because every row after the removed one shifts up by one.
            recycler_view.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * User changes need no update in this list.
     */
    @Override
    public void onUserChanged(User user) {
    }

    public void onEvent(PostPublishEvent event) {
        if (event.response == null || !event.response.is_success()) {
            return;
        }

        // Any successful publish reloads the list, not only posts of this team.
        refreshManually();
    }

    public void onEvent(PostDeleteEvent event) {
        if (event.response == null || !event.response.is_success()) {
            return;
        }
        int pos = items.indexOf(event.post);
        if (pos >= 0) {
            items.remove(pos);
            recycler_view.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The notify runs even when nothing was added, so empty and last-page flags set just before
     * are still redrawn.
     */
    @Override
    protected void addItems(List<Post> items) {
        if (items != null && !items.isEmpty()) {
            int oldCount = this.items.size();
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // The Handler is bound to the calling thread's looper, the UI thread when called from
        // onPostExecute, and reports position 0 to the activity 100 ms later, after the notified
        // rows have had time to lay out.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (itemListener != null) {
                    itemListener.onChanged(recycler_view, 0);
                }
            }
        };
        h.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Linear scan by event_idx; returns the first matching index, or -1 when none matches.
     */
    public int findPost(long event_idx) {
        int count = items.size();
        Post post;
        for (int i = 0; i < count; ++i) {
            post = items.get(i);
            if (post.event_idx == event_idx) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only supply_name is copied from the event's post; the stored Post object stays in the list.
     */
    public void onEvent(PostZzalChangeEvent event) {
        int pos = findPost(event.post.event_idx);
        if (pos >= 0) {
            Post post = items.get(pos);
            post.supply_name = event.post.supply_name;
            recycler_view.getAdapter().notifyItemChanged(pos + 1);
        }
    }
}
