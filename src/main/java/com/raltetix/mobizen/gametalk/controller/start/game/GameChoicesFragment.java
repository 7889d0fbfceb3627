/*
 * Concrete tab fragment for the recommended, installed and best game lists, chosen by the
 * "fragment_tag" argument. It loads pages through `Requestor.getGames` and receives replies and
 * button actions as EventBus events. The installed tab chains requests until every page is loaded.
 * Done sends follow changes, while home, back and search clear state and pass the action to
 * `GameChoiceActivity`. It can also open `UserGameAddActivity` and, when that flow finishes,
 * reload and mark the newly added game as followed.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.start.game.adapter.GameAdapter;
import com.raltetix.mobizen.gametalk.event.action.GameInstallAction;
import com.raltetix.mobizen.gametalk.event.action.InstallGameButtonAction;
import com.raltetix.mobizen.gametalk.event.action.InstallGameDoneAction;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceButtonAction;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceChangeDirtyEvent;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceTabChangeEvent;
import com.raltetix.mobizen.gametalk.event.api.GameFollowChannelEvent;
import com.raltetix.mobizen.gametalk.event.api.GamesEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.GameInstallData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 추천, 설치, 베스트 게임 fragment 구현체
 *
 */
public class GameChoicesFragment extends GameChoiceRecyclerFragment {

    private boolean isDownloadGameAddButtonShowing = false;

    /**
     * Returning false vetoes the click. In add-game mode, touching a game while no game is
     * followed shows a warning instead.
     */
    private GameAdapter.OnGameAddEventListener onGameAddEventListener = new GameAdapter.OnGameAddEventListener() {
        @Override
        public boolean onGameClickEvent(Channel item) {
            boolean result = true;
            if (isLastGameChoice() && isAddGame) {
                showWarningDialog(R.string.game_edit_warning);
                result = false;
            }
            return result;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "fragment.args" turns on add-game mode, and "isSignup" marks the sign-up flow.
        isAddGame = getArguments().getBoolean("fragment.args");
        isSigned = getArguments().getBoolean("isSignup");
        setTag();
        isDownloadGameAddButtonShowing = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selects the starting tab, recommend during sign-up and installedGame otherwise, then
        // loads it.
        if (isSigned) seltag = "recommend";
        else {
            seltag = "installedGame";
        }
        refreshManually();

    }
    @Override
    public String getScreenName() {
        // Picks the screen name from the tag and, for recommend and best, from the sign-up flag.
        // Other tags fall back to the base name.
        return "installedGame".equalsIgnoreCase(tag) ? getString(R.string.ga_screen_more_gamemanage_installed):
                "recommend".equalsIgnoreCase(tag) ? isSigned ? getString(R.string.ga_screen_register_game_choice_recommend) : getString(R.string.ga_screen_more_gamemanage_recommend) :
                        "best".equalsIgnoreCase(tag) ? isSigned ? getString(R.string.ga_screen_register_game_choice_best) : getString(R.string.ga_screen_more_gamemanage_best) : super.getScreenName();
    }
    private void setTag() {
        // `tag` is taken from the arguments only once.
        if (tag == null) tag = getArguments().getString("fragment_tag");
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        if (tag.equals("installedGame")) {
            // Replaces the padding set by the base class, so the top offset is not counted twice.
            // The installed tab also reserves space at the bottom.
            recycler_view.setPadding(0, getTopOffset(), 0, getBottomOffset());
        } else {
            recycler_view.setPadding(0, getTopOffset(), 0, 0);
        }
    }

    @Override
    protected int getTopOffset() {
        // Tab bar height plus header height.
        return getResources().getDimensionPixelSize(R.dimen.tab_height) + getResources()
                .getDimensionPixelSize
                        (R.dimen.game_choise_header_height);
    }

    @Override
    protected int getBottomOffset() {
        // Nonzero only for the installed tab, as the sum of the two add-game dimensions and the
        // header height.
        return tag.equals("installedGame") ? getResources().getDimensionPixelSize(R
                .dimen.game_choice_user_game_add_height) + getResources().getDimensionPixelSize(R
                .dimen.game_choice_user_game_add_button_height) + getResources()
                .getDimensionPixelSize
                        (R.dimen.game_choise_header_height) : 0;
    }


    @Override
    protected void setLastItem(boolean isLast) {
        super.setLastItem(isLast);
    }

    @Override
    protected void setLastItemsView() {
    }

    /**
     * Every tab fragment receives this action, so only the selected one reacts. Home and back drop
     * all follow state; search clears only the adapter and keeps the fetched follows.
     */
    public void onEvent(GameChoiceButtonAction action) {
        if (isShowing()) {
            switch (action.type) {
                case GameChoiceButtonAction.BUTTON_EVENT_HOME:
                case GameChoiceButtonAction.BUTTON_EVENT_BACK:
                    onFollowDestory(true);
                    // The adapter is released unless the fragment is in add-game mode.
                    if (!isAddGame) adapter.release();
                    ((GameChoiceActivity) getActivity()).onButtonEvent(action);

                    break;
                case GameChoiceButtonAction.BUTTON_EVENT_DONE:
                    followChannel(action);
                    break;
                case GameChoiceButtonAction.BUTTON_EVENT_SEARCH:
                    onFollowDestory(false);
                    ((GameChoiceActivity) getActivity()).onButtonEvent(action);
                    break;
            }
        }
    }

    /**
     * In add-game mode, changes are sent as they are. Otherwise at least one followed game is
     * required, or a warning is shown.
     */
    public void followChannel(GameChoiceButtonAction event) {
        if (isShowing()) {
            Map<Long, GameFollowsList.FollowData> list = getFollowChangeData();
            if (isAddGame) {
                GameFollowChannelEvent action = new GameFollowChannelEvent(event);
                followChannel(action, list, true);
            } else {
                if (gameFollowsList.getFollowGameSize() > 0) {
                    GameFollowChannelEvent action = new GameFollowChannelEvent(event);
                    followChannel(action, list, true);

                } else {
                    showWarningDialog(R.string.game_choice_warning);
                }
            }
        }
    }

    /**
     * Records whether the last `followChannel` call sent requests.
     * `onEvent(GameFollowChannelEvent)` reads it to decide whether to post a `ChannelFollowEvent`.
     */
    boolean renewal = false;


    @Override
    protected boolean followChannel(APIEvent event, Map<Long, GameFollowsList.FollowData> list, boolean isDone) {
        renewal = false;
        if (isShowing()) {
            // Progress is shown first. When nothing was sent, the reply is produced locally: a
            // `GameFollowChannelEvent` is finished at once and any other event is posted to the
            // bus directly.
            showProgress(0);
            renewal = super.followChannel(event, list, isDone);
            if (!renewal) {
                if (event instanceof GameFollowChannelEvent) {
                    onEventLocal((GameFollowChannelEvent) event);
                } else {
                    EventBus.getDefault().post(event);
                }
            }
        }
        return renewal;
    }

    /**
     * Completes a done action that needed no network call, with the same steps as the bus handler
     * minus the `ChannelFollowEvent`.
     */
    private void onEventLocal(GameFollowChannelEvent event) {
        if (isShowing()) ((GameChoiceActivity) getActivity()).onButtonEvent(event.action);
        onFollowDestory(true);
        dismissProgress();
    }

    /**
     * Runs for follow and unfollow replies. The follow state is cleared and progress dismissed
     * even when this tab is no longer showing.
     */
    synchronized public void onEvent(GameFollowChannelEvent event) {
        if (renewal) {
            ChannelFollowEvent followEvent = new ChannelFollowEvent();
            EventBus.getDefault().post(followEvent);
        }
        if (isShowing()) {
            ((GameChoiceActivity) getActivity()).onButtonEvent(event.action);
        }
        onFollowDestory(true);
        dismissProgress();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter is built on the fragment's own `items` list.
        adapter = new GameAdapter(appContext, activity.getSupportFragmentManager()
                , items, R.layout
                .layout_game_choice);
        adapter.setOnGameAddEventListener(onGameAddEventListener);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        // Hidden tabs other than recommend finish processing right away without a request.
        if (isShowing() || tag.equals("recommend")) {
            GamesEvent gamesEvent = new GamesEvent(is_new, tag);
            String packages = GameChoiceCommand.getInstance().getPackageNames(appContext);

            // The installed tab sends the installed package names; if there are none it asks
            // without a package filter.
            if (packages != null && tag.equals("installedGame")) {
                Requestor.getGames(current_page, GAME_LIST_SIZE, tag, packages, gamesEvent);
            } else Requestor.getGames(current_page, GAME_LIST_SIZE, tag, null, gamesEvent);
        } else {
            notifyItemProcessingFinished();
        }

    }

    /**
     * Same request as `requestData` but without the visibility check. The installed tab uses it to
     * chain page loads.
     */
    protected void requestForce(boolean is_new) {
        GamesEvent gamesEvent = new GamesEvent(is_new, tag);
        String packages = GameChoiceCommand.getInstance().getPackageNames(appContext);

        if (packages != null && tag.equals("installedGame")) {
            Requestor.getGames(current_page, GAME_LIST_SIZE, tag, packages, gamesEvent);
        } else Requestor.getGames(current_page, GAME_LIST_SIZE, tag, null, gamesEvent);
    }

    public void onEvent(GameChoiceTabChangeEvent event) {

        isDownloadGameAddButtonShowing = false;

        // Every fragment updates `seltag`, so only the newly selected one passes the check below.
        if (event.getTag() != null) setTag(event.getTag());
        if (isShowing() && adapter != null) {
            scrollTop();
            isLast = false;
            onFollowDestory(false);
            // Cached items are only redrawn; an empty tab loads from scratch.
            if (items.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                refreshManually();
            }
        }
    }

    public void onEvent(GameChoiceChangeDirtyEvent event) {
        if (isShowing() && adapter != null) {
            refreshManually();
        }
    }

    public void onEvent(GamesEvent event) {
        if (event.isMine(tag)) {
            if (event.response != null && event.response.is_success()) {
                // The installed tab loads every page, while the other tabs load one page at a
                // time.
                if (tag.equals("installedGame")) {
                    processAllItemsResponse(event);
                } else {
                    processResponse(event);
                }
            } else {
                // For a follow-up page request, steps `current_page` back by one so the next
                // attempt asks for the same page.
                if (!event.is_new) current_page--;
                notifyItemProcessingFinished();
                Toast.makeText(getActivity(), R.string.game_choice_error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void processAllItemsResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            // Parses in the background, then applies the result on the main thread. It does so
            // only if the fragment is still added.
            new AsyncTask<Void, Void, List<Channel>>() {
                @Override
                protected List<Channel> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<Channel> items) {
                    super.onPostExecute(items);
                    if (isAdded()) {
                        if (event.is_new) clear();
                        parsePage(event.response.response_option);
                        parsePage(items.size());

                        addItems(items);

                        // Keeps requesting pages until one is short. Example: 27 items fetch the
                        // next page, while 12 items finish loading.
                        if (!isLast) {
                            current_page++;
                            requestForce(false);
                        } else {
                            notifyItemProcessingFinished();
                        }
                    }

                }
            }.execute();
        } else {
            notifyItemProcessingFinished();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // Example: 27 items keep paging open, while 26 or fewer mark the last page in the base
        // class, the adapter and `isLast`.
        if (resCount < GAME_LIST_SIZE) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            setLastItem(true);
        } else {
            adapter.setLastPageReached(false);
            setLastItem(false);
        }
    }

    @Override
    protected void parsePage(Response.Option option) {

    }

    /**
     * Set when the add-game flow returns a package name, so the reload can mark that game as
     * followed.
     */
    boolean isNeedAddGameCheck = false;
    String newAddGamePackagename = "";

    @Override
    protected void addItems(List<Channel> items) {
        super.addItems(items);
        if (isNeedAddGameCheck) {
            for (Channel item : items) {
                // Only the first package name of each game is compared. A match is recorded as
                // followed in the shared list.
                if (item.package_names.get(0).equals(newAddGamePackagename)) {
                    GameFollowsList.getInstance().updateFollow(item.channel_idx, true, item.channel_type);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();
    }

    /**
     * Opens the add-game screen with the package names of the games loaded so far, and clears any
     * pending added-game check.
     */
    public void onEvent(InstallGameButtonAction event) {
        if (isShowing()) {
            isNeedAddGameCheck = false;
            newAddGamePackagename = "";
            Intent intent = new Intent(getActivity(), UserGameAddActivity.class);
            intent.putExtra("data", new GameInstallAction(getInstallGameList()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Acts only for the installed tab with a package list, and it does not check whether the tab
     * is showing. It clears the items and reloads as a new request.
     */
    public void onEvent(InstallGameDoneAction event) {
        GamesEvent gamesEvent = new GamesEvent(true, tag);
        String packages = GameChoiceCommand.getInstance().getPackageNames(appContext);

        if (packages != null && tag.equals("installedGame")) {
            clear();
            if (event.packagename.length() > 0) {
                isNeedAddGameCheck = true;
                newAddGamePackagename = event.packagename;
            }
            Requestor.getGames(current_page, GAME_LIST_SIZE, tag, packages, gamesEvent);
        }
    }

    /**
     * Returns null when this tab is not showing.
     */
    private List<GameInstallData> getInstallGameList() {
        List<GameInstallData> list = null;
        if (isShowing()) {
            list = new ArrayList<>();
            for (Channel item : items) list.add(new GameInstallData(item.getPackageName()));
        }
        return list;
    }
}
