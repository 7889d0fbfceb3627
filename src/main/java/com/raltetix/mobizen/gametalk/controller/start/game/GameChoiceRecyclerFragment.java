/*
 * Shared base for the grid-based game choice tabs. Each instance owns a `tag`, and it acts only
 * while that tag equals `seltag`, the currently selected tab. After each page of `Channel` items
 * is added, the user's follow list is fetched once with a `GameFollowsEvent`. The result is kept
 * in `follows` and in the shared `GameFollowsList`, then the adapter is redrawn. `followChannel`
 * splits the pending follow changes into comma-joined follow and unfollow id lists and sends them.
 * Scroll events are forwarded to the host activity.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.start.game.adapter.GameAdapter;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.GameFollowsEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 추천, 설치, 베스트 게임 fragments 들의 부모 프래그먼트 클래스 (추천, 베스트 게임 중에서 사용자가 선택하는 기능제공 )
 *
 */
public abstract class GameChoiceRecyclerFragment extends RecyclerFragment<Channel> {

    /**
     * Page size for game requests. A page that returns fewer items than this marks the list as
     * finished.
     */
    protected int GAME_LIST_SIZE = 27;

    protected GameAdapter adapter;
    protected GameFollowsList gameFollowsList;
    /**
     * `tag` names this fragment's tab and `seltag` names the selected tab. Because `seltag` starts
     * empty, `isShowing` stays false until `setTag` selects this tab.
     */
    protected String tag, seltag = "";
    /**
     * `isLast` stops further page loads in `scrollBottomReached`. `isAddGame` makes
     * `followChannel` also record new follows in the shared list.
     */
    protected boolean isLast = false, isAddGame = false, isSigned = false;
    /**
     * Null means the follow list has not been fetched yet, which makes `requestChoices` request
     * it.
     */
    protected List<Channel.Follow> follows;
    private final int LIST_SPAN_COUNT = 3;

    GridLayoutManager mLayoutManager;

    /**
     * Implemented by a host activity that wants this grid's scroll deltas.
     */
    public interface GameChoiceScrollListenable {
        void onScrolled(int dy);

        void onMenuReturn();

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public interface UserGameAddBtnShowListenable {
        boolean onGameAddButtonShowing(boolean isShowing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The singleton keeps follow states shared across all tab fragments.
        gameFollowsList = GameFollowsList.getInstance();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Adds the subclass top offset to the existing top padding so the first grid row starts
        // below that offset.
        recycler_view.setPadding(0, getTopOffset() + recycler_view.getPaddingTop(), 0, 0);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Forwards to the base scroll listener first. The two activity checks are
                // independent, so an activity implementing both interfaces receives every
                // callback.
                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable scrollListenable = (RecyclerScrollListenable) activity;
                    scrollListenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }

                if (activity instanceof GameChoiceScrollListenable) {
                    GameChoiceScrollListenable scrollListenable = (GameChoiceScrollListenable) activity;

                    scrollListenable.onScrolled(dy);
                    scrollListenable.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning `is_loading` consumes touches while a load is running, which blocks
                // interaction with half-loaded rows.
                return is_loading;
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clearing `isLast` lets paging resume after a pull-to-refresh.
        setLastItem(false);
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        // The refresh spinner comes to rest 20 px below the top offset, so it appears under the
        // padded area.
        int topOffset = getTopOffset() + 20;
        swipe_layout.setProgressViewOffset(false, 0, topOffset);
    }

    protected abstract int getTopOffset();

    protected abstract int getBottomOffset();


    protected void scrollTop() {
        recycler_view.scrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
                int spanSize = 1;
                // Only the last position can span all 3 columns. It always does once the last page
                // is reached; otherwise only when its position is above 1. For example, with 10
                // items position 9 spans 3, but with 2 items and no last page, position 1 spans 1.
                if (is_last_reached && position == adapter.getItemCount() - 1) {
                    spanSize = LIST_SPAN_COUNT;
                } else if (position > 1 && position == adapter.getItemCount() - 1) {
                    spanSize = LIST_SPAN_COUNT;
                }
                return spanSize;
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
        // Loads the next page only while more pages exist and this tab is selected.
        if (!isLast && isShowing()) {
            super.scrollBottomReached();
        }
    }

    @Override
    protected void addItems(List<Channel> items) {
        // The recommend tab may add items while hidden, so its data is ready when selected.
        if (isShowing() || tag.equals("recommend")) {
            // `refreshIndex` is the position where the new items begin. Example: 27 items loaded,
            // so the new page starts at 27.
            int refreshIndex = this.items.size(), contentSize = 0;
            if (items != null && !items.isEmpty()) {
                contentSize = items.size();
                this.items.addAll(items);
                // A short page, like an empty one, marks the list as finished.
                if (items.size() < GAME_LIST_SIZE) {
                    setLastItem(true);
                }
            } else {
                setLastItem(true);
            }
            // Outside edit mode, the range passed on covers one extra position past the new items.
            if (adapter.isEditMode()) {
                requestChoices(refreshIndex, contentSize);
            } else {
                requestChoices(refreshIndex, contentSize + 1);
            }

        }
    }

    protected void setLastItem(boolean isLast) {
        this.isLast = isLast;
    }

    protected void setLastItemsView() {
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        return new ListModel<>(Channel.class).fromJson(json);
    }

    @Override
    protected void parsePage(Response.Option option) {

    }

    /**
     * With `isAll`, the fetched follows and the shared list are dropped as well, so the next
     * `requestChoices` fetches them again; otherwise only the adapter is cleared.
     */
    protected void onFollowDestory(boolean isAll) {
        if (isAll) {
            if (follows != null) {
                follows.clear();
                follows = null;
            }
            gameFollowsList.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Without a follow list, requests it with this tab's tag and the new item range, and the reply
     * arrives in `onEvent(GameFollowsEvent)`. With one, only redraws.
     */
    protected void requestChoices(int refreshIndex, int contentSize) {
        if (isShowing()) {
            if (follows == null) {
                GameFollowsEvent followsEvent = new GameFollowsEvent(tag, refreshIndex, contentSize);
                Requestor.getGameFollow(followsEvent);

            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * `isMine(tag)` skips replies meant for other tab fragments. The payload is parsed with Gson
     * into a list of `Channel.Follow` through a `TypeToken`.
     */
    public void onEvent(GameFollowsEvent event) {
        if (isShowing()) {
            if (event.response != null && event.response.is_success()) {
                if (event.isMine(tag)) {
                    Type listType = new TypeToken<List<Channel.Follow>>() {
                    }.getType();
                    follows = new Gson().fromJson(event.response.response_data, listType);
                    gameFollowsList.setGameFollowsList(follows);

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void showWarningDialog(@StringRes int resId) {
        if (isShowing()) {
            GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getActivity());
            builder.setTitle(R.string.tab_title_notification);
            builder.setMessage(resId);
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            GameDuckDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * True when the shared list holds zero followed games.
     */
    protected boolean isLastGameChoice() {
        return gameFollowsList.getFollowGameSize() == 0;
    }

    protected Map<Long, GameFollowsList.FollowData> getFollowChangeData() {
        return gameFollowsList.getFollowChangeData();
    }

    /**
     * Example: a map of {5: renewal, 8: not renewal} sends unfollow "8," and follow "5,", with the
     * trailing comma kept. Both requests carry the same action, with "J2" during sign-up and null
     * otherwise. Returns true whenever this tab is showing and the map is not empty.
     */
    protected boolean followChannel(APIEvent action, Map<Long, GameFollowsList.FollowData> map, boolean isDone) {
        boolean result = false;
        if (isShowing() && map.size() > 0) {
            StringBuilder updateChannelIdxs = new StringBuilder();
            StringBuilder deleteChannelIdxs = new StringBuilder();
            boolean isSignup = false;

            if (activity instanceof GameChoiceActivity) {
                isSignup = ((GameChoiceActivity) activity).isSignup();
            }

            for (Map.Entry<Long, GameFollowsList.FollowData> entry : map.entrySet()) {
                Long channelId = entry.getKey();
                if (entry.getValue().isRenewal) {
                    if (isAddGame) {
                        gameFollowsList.newFollowPut(channelId);
                    }
                    updateChannelIdxs.append(channelId).append(",");
                } else {
                    deleteChannelIdxs.append(channelId).append(",");
                }
            }
            if (!deleteChannelIdxs.toString().isEmpty()) {
                Requestor.unfollowChannels(deleteChannelIdxs.toString(), isSignup ? "J2" : null, action);
            }
            if (!updateChannelIdxs.toString().isEmpty()) {
                Requestor.followChannels(updateChannelIdxs.toString(), isSignup ? "J2" : null, action);
            }
            result = true;
        }
        return result;
    }

    /**
     * Changes the selected tab (`seltag`), not this fragment's own `tag`, which turns `isShowing`
     * on or off.
     */
    protected void setTag(String tag) {
        seltag = tag;
        if (adapter != null) adapter.setTag(tag);
    }

    protected boolean isShowing() {
        return tag.equals(seltag);
    }

}
