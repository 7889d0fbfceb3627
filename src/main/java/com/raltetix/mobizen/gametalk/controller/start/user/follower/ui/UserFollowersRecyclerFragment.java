/*
 * Base for follower grids: lays out Followers in three columns, passes each scroll to the base
 * listener and to the host activity for quick-return, and blocks touches while loading. Paging
 * stops once a batch smaller than FOLLOWERS_LIST_SIZE arrives or setLastItem(true) is called,
 * because scrollBottomReached checks isLast. Follow data for a tag is fetched lazily through
 * requestChoices and onEvent, stored in the GameFollowsList singleton, and shown by refreshing the
 * requested adapter range. onFollowDestory clears that shared data and the adapter.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.GameChoiceGridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.start.game.GameFollowsList;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter.FollowerAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.data.Followers;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.FollowersEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class UserFollowersRecyclerFragment extends RecyclerFragment<Followers> {
    /**
     * Set by subclasses in initAdapter; the span lookup and notifyDataList read it.
     */
    protected FollowerAdapter adapter;
    /**
     * A batch with fewer items than this marks the last page.
     */
    protected int FOLLOWERS_LIST_SIZE = 27;

    protected GameFollowsList gameFollowsList;
    private final int LIST_SPAN_COUNT = 3;
    /**
     * Null until follow data has loaded; requestChoices uses null to decide whether to request it.
     */
    protected List<Channel.Follow> follows;
    protected String tag;
    GridLayoutManager mLayoutManager;
    /**
     * Set only by setTag(String) and kept separate from tag, which is used for event matching.
     */
    protected String seltag = "";
    protected boolean isLast = false;
    protected boolean isAddFollowers = false;

    public UserFollowersRecyclerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Shared singleton; follow data stored here outlives this fragment until
        // onFollowDestory(true) clears it.
        gameFollowsList = GameFollowsList.getInstance();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Top padding grows by getTopOffset, so items start below the tab and header area.
        recycler_view.setPadding(0, recycler_view.getPaddingTop() + getTopOffset(), 0, 0);
        // setOnScrollListener holds a single listener, so the base scrollListener is called from
        // here by hand, followed by the host's quick-return listener and the host's own dy
        // tracking.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable scrollListenable = ((RecyclerScrollListenable) activity);
                    scrollListenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }

                if (activity instanceof UserFollowerScrollListenable) {
                    UserFollowerScrollListenable scrollListenable = ((UserFollowerScrollListenable) activity);
                    scrollListenable.onScrolled(dy);
                    scrollListenable.onScrolled(recyclerView, dx, dy);
                }

            }
        });

        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while is_loading the list cannot be
                // scrolled or tapped.
                if (is_loading) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-enables paging after a refresh.
        setLastItem(false);
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        // The refresh spinner ends 20 px below the top offset.
        int top = getTopOffset() + 20;
        swipe_layout.setProgressViewOffset(false, 0, top);
    }

    protected void scrollTop() {
        recycler_view.scrollToPosition(0);
    }

    protected boolean isLastFollowersChoice() {
        // True when the shared list holds no follow entries.
        if (gameFollowsList.getFollowSize() == 0) {
            return true;
        } else {
            return false;
        }
    }

    protected Map<Long, GameFollowsList.FollowData> getFollowChangeData() {
        return gameFollowsList.getFollowChangeData();
    }


    abstract protected int getTopOffset();

    abstract protected int getBottomOffset();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_choice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        mLayoutManager = new GridLayoutManager(activity, LIST_SPAN_COUNT);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = 1;
                // Example with 5 adapter positions and the last page not reached: positions 0 to 3
                // take one column each and position 4 takes all three. The position > 1 guard
                // leaves position 1 of a two-item list at one column unless the last page is
                // reached.
                if (is_last_reached && position == adapter.getItemCount() - 1) {
                    count = LIST_SPAN_COUNT;
                } else if (position > 1 && position == adapter.getItemCount() - 1) { // 마지막 아이템은 한 줄 전체를 채운다
                    count = LIST_SPAN_COUNT;
                }
                return count;
            }
        });

        return mLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new GameChoiceGridSpacingItemDecoration();
    }


    @Override
    protected void scrollBottomReached() {
        // isLast blocks further page loads after a short or empty batch.
        if (!isLast) {
            super.scrollBottomReached();
        }
    }

    @Override
    protected void addItems(List<Followers> items) {
        int startPosition = this.items.size();
        // Null or empty input marks the last page without changing the list; for example, 10 new
        // items after 27 grows the list to 37 and marks it last, since 10 < 27.
        if (items != null && !items.isEmpty()) {
            int lastPosition = items.size();
            this.items.addAll(items);
            if (items.size() < FOLLOWERS_LIST_SIZE) {
                setLastItem(true);

            }
        } else {
            setLastItem(true);

        }
    }

    protected void setLastItem(boolean isLast) {
        this.isLast = isLast;
    }

    protected void setLastItemsView() {
    }

    @Override
    protected List<Followers> parseItems(JsonElement json) {
        return new ListModel<Followers>(Followers.class).fromJson(json);
    }

    @Override
    protected void parsePage(Response.Option option) {
    }

    /**
     * 팔로워/언팔로워 데이터 최종 결과 받고 끄는 작업
     */
    protected void onFollowDestory(boolean isAll) {
        // isAll also drops the cached follow list and the shared follow data; the adapter is
        // cleared either way.
        if (isAll) {
            if (follows != null) {
                follows.clear();
                follows = null;
            }
            gameFollowsList.clear(); // IMP 팔로우 데이터 제거
        }
        if (adapter != null) {
            adapter.clear(); // IMP 사용한 adapter 모두 해제
        }
    }

    /**
     * quick return
     */
    public interface UserFollowerScrollListenable {
        void onScrolled(int dy);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onMenuReturn();
    }

    protected void requestChoices(final int positionStart, final int itemCount) {

        // Follow data is fetched once, and the event carries the range so onEvent can refresh it
        // when the data arrives; later calls refresh the range at once.
        if (follows == null) {
            FollowersEvent event = new FollowersEvent(tag, positionStart, itemCount);
            Requestor.getGameFollow(event);
        } else {
            notifyDataList(positionStart, itemCount);
        }
    }

    public void onEvent(FollowersEvent event) {
        // Skips failures and events tagged for another list.
        if (event.response == null || !event.response.is_success() || !event.isMine(tag))
            return;

        Type resultType = new TypeToken<List<Channel.Follow>>() {
        }.getType();
        follows = new Gson().fromJson(event.response.response_data, resultType);
        gameFollowsList.setGameFollowsList(follows);
        // Events built with the two-argument constructor carry 0 and 0, so no range is refreshed
        // for them.
        notifyDataList(event.positionStart, event.itemCount);
    }

    private void notifyDataList(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Updates seltag and the adapter, not the tag used for event matching.
     */
    protected void setTag(String tag) {
        this.seltag = tag;
        if (adapter != null) {
            adapter.setTag(tag);
        }
    }
}
