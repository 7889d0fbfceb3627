/*
 * Base fragment for the tabs of a user's profile, loading lists of T under a header whose height
 * comes from the arguments. It pushes the list padding and the refresh spinner down by that
 * offset. Scrolls are forwarded to the host activity only when this tab is the selected one, so
 * hidden tabs neither move the header nor page in more data. Event handlers react to tab switches,
 * user updates, title taps and post image changes. addItems notifies the adapter and then, after a
 * short delay, the ProfileActivity listener.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ParallaxActivity;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.event.action.UserTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostZzalChangeEvent;
import com.raltetix.mobizen.gametalk.event.api.UserUpdateEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public abstract class UserContentsFragment<T> extends PostContentsFragment<T> implements IPostContentsBinder {
    protected String tag;
    protected String tag_name;
    protected PostDummySpecAdapter adapter;

    protected long user_idx; // 내 user_idx 또는 다른 user_idx 둘 다 가져온다.
    protected int REQ_PAGECOUNT = 20;
    protected int dummyHeight;
    protected int tab_idx;

    /**
     * Static, so the order and keyword are shared by every instance of every subclass.
     */
    protected static String mOrder = "date";
    protected static String mKeyword = "";

    /**
     * Set only when the host is ProfileActivity and arguments exist. Otherwise it stays null and
     * addItems skips the callback.
     */
    protected OnItemChangedListener itemListener;

    public interface OnItemChangedListener {
        void onChanged(RecyclerView recyclerView, int from_tab_idx);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_userchannel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // Missing keys yield -1, and tag_name yields null.
            user_idx = args.getLong("user_idx", -1);
            dummyHeight = args.getInt("fragment_tag_height", -1);
            tab_idx = args.getInt("tab_page_idx", -1);
            tag_name = args.getString("fragment_tag_name");

            if (activity instanceof ProfileActivity) {
                itemListener = (ProfileActivity) activity;
            }
        }
    }

    public void updatePageInfo(ProfileActivity.PageInfo pageInfo) {
        // not implemented
    }

    public boolean isLoading(){
        return is_loading;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recycler_view;
    }

    public void updateSwipeOffset(int dummyHeight) {
        // not implemented
    }

    protected int getTopOffset() {
        return dummyHeight;
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        int spinnerGap = 20;
        // The spinner's end position clears the header by a 20-unit gap. With a 300 px offset, the
        // spinner stops at 320.
        int dummyOffset = getTopOffset() + spinnerGap;
        swipe_layout.setProgressViewOffset(false,0,dummyOffset);
    }

    /**
     * Read in initViews, so it must be set before the view is created to take effect.
     */
    boolean isTopPadding = true;

    public void setTopPadding(boolean isPadding) {
        this.isTopPadding = isPadding;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        int header_height = getTopOffset();

        if(isTopPadding) {
            // Adds the header height to the top padding the layout already has, so the first row
            // starts below the header.
            recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop() + header_height, recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());
        } else {
            recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop(), recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());
        }

        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The fragment's own scrollListener always runs. The activity-level work below is
                // gated.
                scrollListener.onScrolled(recyclerView, dx, dy);

                if (activity instanceof RecyclerScrollListenable) {
                    // Hosts other than ProfileActivity always get the scroll. ProfileActivity gets
                    // it only from the tab equal to getSelTab(). Only in those cases are post
                    // contents repositioned and older pages requested.
                    if (!( activity instanceof ProfileActivity) || ((ProfileActivity)activity).getSelTab() == tab_idx) {
                        RecyclerScrollListenable listenableActivity = (RecyclerScrollListenable) activity;
                        listenableActivity.getScrollListener().onScrolled(recyclerView, dx, dy);

                        procPositionPostContents(dy);
                        loadBackData(adapter, dy, REQ_PAGECOUNT);
                    }
                }
            }
        });

        // add Post Contents Action Listener
        if (getActivity() instanceof ProfileActivity) {
            setPostContentsOnStateListener((ProfileActivity) getActivity());
            postContentsOnStateListener = (ProfileActivity) getActivity();

            addPostContentView(activity, view, R.id.layout_main);

            setGlobalYoutubeFragment(true);
        }
    }

    @Override
    protected void processResponse(APIListEvent event) {
        super.processResponse(event);

        // Reset only after the base has handled the reply, so any addItems call made during that
        // handling still sees the flag set.
        isBackLoading = false;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Gives 1 dp between rows after the first; see UserSpacingItemDecoration.
        int spacing = DisplayUtils.dpToPx(appContext, 1);
        return new UserSpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    protected String makeTag() {
        // For user 42 this gives "user:42".
        return "user:"+ user_idx;
    }

    public void onEvent(UserTabSelectedAction event) {
        // The tab key is the user index, a space, then fragment_tag. For user 42 and the tag
        // posts, it is "42 posts".
        String tag = getArguments().getString("fragment_tag");
        if (event.isMine(user_idx + " " + tag)) {

            resetScroll();

            // Only an empty tab reloads on selection. A tab already holding items keeps them.
            if (items.isEmpty()) refreshManually();

            onTabSelected();
        } else {
            onTabUnSelected();
        }
    }

    protected void resetScroll() {
        if (activity instanceof ParallaxActivity) {
            ParallaxActivity parallaxActivity = (ParallaxActivity) activity;
            // Passes the current vertical offset as the scroll delta so the parallax header
            // matches this tab's scroll position. Both host checks run independently.
            parallaxActivity.onContentScrolled(recycler_view, 0, recycler_view.getVirticalScrollOffset());
        }

        if (activity instanceof ParallaxPostContentsActivity) {
            ParallaxPostContentsActivity parallaxActivity = (ParallaxPostContentsActivity) activity;
            parallaxActivity.onContentScrolled(recycler_view, 0, recycler_view.getVirticalScrollOffset());
        }
    }

    protected void onTabSelected() {
    }

    protected void onTabUnSelected() {

    }

    @SuppressWarnings("unused")
    public void onEvent(UserUpdateEvent event) {
        refreshManually();
    }

    @Override
    protected void addItems(List<T> items) {
        // Null or empty batches add nothing, but they still fall through to the notify and the
        // listener callback.
        if (items != null && !items.isEmpty()) {
            this.items.size();
            this.items.addAll(items);
        }

        // During a back load, the full redraw is skipped unless the adapter reports that it is
        // showing loading items.
        if (adapter != null && (!isBackLoading || adapter.isLoadingItems())) {
            adapter.notifyDataSetChanged();
        }

        // The Handler is bound to the calling thread's looper. About 100 ms after the change, the
        // ProfileActivity listener receives this list and tab index.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (itemListener != null)
                    itemListener.onChanged(recycler_view, tab_idx);
            }
        }.sendEmptyMessageDelayed(0, 100);

    }

    public void onEvent (MainTitleClickedEvent event) {
        if (event.is_mine(tag_name)) {
            // Only the fragment whose tag_name matches the event reacts. It repositions the
            // post-contents binder before jumping to the top.
            repositionPostContentsBinder();

            recycler_view.scrollToPosition(0);
        }
    }

    /**
     * Linear scan that returns the first index with the given event_idx, or -1. It casts every
     * item to Post, so it only works in subclasses whose T is Post.
     */
    public int findPost(long event_idx) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = (Post) items.get(i);
            if(post.event_idx == event_idx) {
                return i;
            }
        }
        return -1;
    }

    public void onEvent(PostZzalChangeEvent event) {
        int pos = findPost(event.post.event_idx);
        if (pos >= 0) {
            ((Post)items.get(pos)).supply_name = event.post.supply_name;
            recycler_view.getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * initItemDecoration builds this with 1 dp spacing. At a density of 3, every row after the
     * first gets a 3 px bottom gap.
     */
    class UserSpacingItemDecoration extends SpacingItemDecoration {
        public UserSpacingItemDecoration(int orientation, int spacing) {
            super(orientation, spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // In vertical orientation, the first item gets a 2 px bottom gap and the others get
            // spacing. Otherwise each item gets right spacing.
            if (orientation == LinearLayoutManager.VERTICAL) {
                int pos = parent.getChildPosition(view);

                if (pos == 0) {
                    outRect.set(0, 0, 0, 2);
                } else {
                    outRect.set(0, 0, 0, spacing);
                }

            } else {
                outRect.set(0, 0, spacing, 0);
            }
        }
    }
}
