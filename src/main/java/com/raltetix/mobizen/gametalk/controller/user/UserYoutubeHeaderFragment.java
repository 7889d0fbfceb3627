/*
 * Shows the YouTube videos of a user's registered channels as one scrolling list in a profile tab.
 * A data request first fetches the channel list. It then requests videos for each channel: 15 when
 * there is one channel, 3 each when there are several. Video responses are parsed on a background
 * thread and attached to their channel. Only when every channel has answered is the shared items
 * list rebuilt, paging state set and the first channel's next-page token stored for later loads.
 * Adding or removing a channel elsewhere sets a flag that reloads the channel list on the next
 * resume.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.action.UserTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelGetEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelRemoveEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeVideosListEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.YoutubeChannel;
import com.raltetix.mobizen.gametalk.model.YoutubePost;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserYoutubeHeaderFragment extends RecyclerFragment<YoutubePost> implements ProfileActivity.IProfileItemList {

    public static final String TAG = "UserYoutubeHeaderFragment";

    /**
     * Page size when the user has exactly one channel; the load-more path in requestData also uses
     * it, and parsePage compares against it to decide whether another page may exist.
     */
    public static final int MAX_ITEMS_NUMBER_OF_ONLY_CHANNEL = 15;
    /**
     * Videos requested per channel when several channels are shown; these lists are never paged
     * further.
     */
    public static final int MAX_ITEMS_NUMBER_OF_MULTI_CHANNEL = 3;

    public static final String PREF_NAME = "pref_youtube";
    public static final String PREF_POST_GUIDE = "post_guide";

    protected String tag;
    protected long user_idx;
    protected UserYoutubeHeaderAdapter adapter;
    protected UserContentsFragment.OnItemChangedListener itemListener;
    protected String tag_name;
    protected int dummyHeight;
    protected int tab_idx;
    /**
     * Channels in display order, each holding its own youtubePosts; the event handlers fill them
     * and addItemsAll flattens them into items.
     */
    private List<YoutubeChannel> mYoutubeChannels = new LinkedList<>();
    private final Object mObject = new Object();
    private boolean mIsSetMainHeader = false;
    private boolean mIsSetChannelItem = false;
    /**
     * Set by channel add or remove events and consumed in onResume, so the reload happens once
     * when the user returns to this screen.
     */
    private boolean mIsRefresh = false;
    /**
     * An empty string means no further page; requestData(false) then does nothing.
     */
    private String nextPageToken = "";

    @Override
    public String getScreenName() {
        return "유저채널>YouTube";
    }

    /**
     * Reads the host arguments with -1 defaults for missing numbers; the item listener is kept
     * only when the host is a ProfileActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_idx = bundle.getLong("user_idx", -1);
            dummyHeight = bundle.getInt("fragment_tag_height", -1);
            tab_idx = bundle.getInt("tab_page_idx", -1);
            tag_name = bundle.getString("fragment_tag_name");
            if (activity instanceof ProfileActivity) {
                itemListener = (ProfileActivity) activity;
            }
        }
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);

        recycler_view.setPadding(
                recycler_view.getPaddingLeft(),
                recycler_view.getPaddingTop(),
                recycler_view.getPaddingRight(),
                recycler_view.getPaddingBottom()
        );

        // Scroll events go to the base listener first, then to the activity's listener, but only
        // if the activity accepts them and, for ProfileActivity, this tab is the selected one.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable == false) {
                    return;
                }

                // 실제 스크롤이 있는 곳은 이 스크롤 제어 Tab이 아닌, 상위 액티비티 이기 때문에, 해당 페이지가 보이는 상태가 아닐 경우에는, RecyclerScrollListenable에 접근을 차단한다.
                if (activity instanceof ProfileActivity) {
                    if (((ProfileActivity) activity).getSelTab() != tab_idx) {
                        return;
                    }
                }

                RecyclerScrollListenable listenable = (RecyclerScrollListenable) activity;
                listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    protected void processResponse(APIListEvent event) {
        super.processResponse(event);


    }


    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new UserYoutubeHeaderAdapter(
                items, dummyHeight, recycler_view, user_idx
        );
        return adapter;
    }

    /**
     * Returns nothing because items arrive through the onEvent handlers below, not through
     * base-class parsing.
     */
    @Override
    protected List<YoutubePost> parseItems(JsonElement response_data) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recycler_view.setBackgroundColor(Color.WHITE);

        // Loads only on the first view creation; a recreated view that still holds items keeps
        // them.
        if (items.isEmpty()) {
            refreshManually();
        }
    }

    public void refreshManually(String keyword) {

    }

    public void refreshManually(String keyword, ArrayList<String> order) {

    }

    @Override
    public void refreshManually(String keyword, String order) {
    }

    @Override
    public void refreshManually(int positionY, String keyword, String order) {
    }

    @Override
    public void refreshManually(int positionY, String order) {
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // One dp converted to pixels for the gap between rows, so the spacing looks the same on
        // every screen density.
        int item_spacing = DisplayUtils.dpToPx(appContext, 1.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, item_spacing);
    }

    /**
     * Resizes the adapter's spacer row and moves the pull-to-refresh spinner 20 px below it; a
     * header height of 300 puts the spinner's end position at 320.
     */
    @Override
    public void updateDummyView(int newHeight) {
        adapter.setDummyHeight(newHeight);
        recycler_view.getAdapter().notifyDataSetChanged();

        swipe_layout.setProgressViewOffset(false, 0, newHeight + 20);
    }

    @Override
    public void updatePageInfo(ProfileActivity.PageInfo page_info) {

    }

    @Override
    public void updateSwipeOffset(int offset) {
        swipe_layout.setProgressViewOffset(false, 0, offset + 20);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * A new load starts from the channel list; a load-more request fetches the next page of the
     * first channel only, using the stored token.
     */
    @Override
    protected void requestData(boolean is_new) {
        if (is_new) {
            requestChannelList(new Long(user_idx).toString(), is_new);
        } else {
            if (!TextUtils.isEmpty(nextPageToken)) {
                // The first channel's list is replaced so that onPostExecute, which appends
                // youtubePost lists on non-new loads, adds only the freshly fetched page.
                mYoutubeChannels.get(0).youtubePosts = new ArrayList<>();
                requestVideoList(mYoutubeChannels.get(0).id, nextPageToken, MAX_ITEMS_NUMBER_OF_ONLY_CHANNEL, is_new);
            }
        }
    }

    /**
     * Makes the event tag per user; user 42 gives "UserYoutubeHeaderFragment42", so responses
     * meant for another profile's instance are ignored.
     */
    private String TAG() {
        return TAG + user_idx;
    }

    @SuppressWarnings("unused")
    private void requestChannelList(String user_idx, boolean is_new) {
        YoutubeChannelGetEvent event = new YoutubeChannelGetEvent(is_new);
        event.tag = TAG();
        Requestor.getYoutubeChannel(user_idx, event);
    }

    @SuppressWarnings("unused")
    public void onEvent(YoutubeChannelGetEvent event) {
        if (!event.isMine(TAG())) {
            return;
        }
        // A missing response body leaves the current list untouched.
        if (event.response == null || event.response.response_data == null) {
            return;
        }

        if (event.is_new) {
            // Resets only paging state; the items themselves are rebuilt later by addItemsAll once
            // all video responses are in.
            clear();
        }

        List<YoutubeChannel> youtubeChannels = new ListModel<>(YoutubeChannel.class).fromJson(event.response.response_data);
        if (youtubeChannels.size() > 0) {
            mYoutubeChannels = youtubeChannels;
            for (int i = 0; i < mYoutubeChannels.size(); i++) {
                YoutubeChannel youtubeChannel = mYoutubeChannels.get(i);
                if (youtubeChannel == null) {
                    // Null entries are removed in place and i is stepped back so the element that
                    // shifts into slot i is not skipped: [null, A] becomes [A], and A is then
                    // handled at index 0.
                    mYoutubeChannels.remove(i);
                    if (mYoutubeChannels.size() == 0) {
                        addEmptyItem();
                        return;
                    } else {
                        i--;
                    }
                    continue;
                }
                youtubeChannel.youtubePosts = new ArrayList<>();
                // The non-null channels are counted inside the loop.
                // A list reduced to one channel therefore gets the 15-item paged request.
                if (countChannels() == 1) {
                    requestVideoList(youtubeChannel.id, "", MAX_ITEMS_NUMBER_OF_ONLY_CHANNEL, event.is_new);
                } else {
                    requestVideoList(youtubeChannel.id, "", MAX_ITEMS_NUMBER_OF_MULTI_CHANNEL, event.is_new);
                }
            }
        } else {
            // The server returned no channels, so an empty placeholder is shown instead.
            addEmptyItem();
        }
    }

    private int countChannels() {
        int count = 0;
        for (YoutubeChannel youtubeChannel : mYoutubeChannels) {
            if (youtubeChannel != null) {
                count++;
            }
        }
        return count;
    }

    private void addEmptyItem() {
        // The owner sees a placeholder channel with one empty-item post and no further paging.
        // Other viewers get an empty list, and parsePage(0) marks the adapter as empty.
        if (AccountHelper.is_me(user_idx)) {
            mYoutubeChannels = new LinkedList<>();
            mYoutubeChannels.add(new YoutubeChannel());
            mYoutubeChannels.get(0).youtubePosts = new LinkedList<>();

            YoutubePost post = new YoutubePost();
            post.type = YoutubePost.TYPE_EMPTY_ITEM;
            mYoutubeChannels.get(0).youtubePosts.add(post);
            adapter.setLastPageReached(true);

            super.clear();
            addItems(mYoutubeChannels.get(0).youtubePosts);
            notifyItemProcessingFinished();
        } else {
            super.clear();
            addItems(new LinkedList<YoutubePost>());
            notifyItemProcessingFinished();

            parsePage(0);
        }
    }

    private void requestVideoList(String channel_id, String pageToken, int maxResults, boolean is_new) {
        YoutubeVideosListEvent event = new YoutubeVideosListEvent(is_new);
        event.channelId = channel_id;
        event.tag = TAG();
        Requestor.getYoutubeVideos(channel_id, pageToken, maxResults, event);
    }

    @SuppressWarnings("unused")
    public void onEvent(final YoutubeVideosListEvent event) {
        if (!event.isMine(TAG())) {
            return;
        }
        if (event.response == null || event.response.response_data == null) {
            return;
        }
        if (!event.isSuccess()) {
            return;
        }

        // Parsing and channel updates run off the main thread; onPostExecute then publishes the
        // result on the main thread.
        new AsyncTask<Void, Void, YoutubeChannel>() {
            @Override
            protected YoutubeChannel doInBackground(Void... params) {
                List<YoutubePost> youtubePosts = new ListModel<>(YoutubePost.class).fromJson(event.response.response_data);
                // The channel is found by the id recorded when the request was made; if it is no
                // longer in the list, the response is dropped.
                YoutubeChannel targetChannel = selectYoutubeChannel(mYoutubeChannels, event.channelId);
                if (targetChannel == null) {
                    return null;
                }

                // Stepping i back after a removal keeps the next post from being skipped, the same
                // way the channel loop does.
                for (int i = 0; youtubePosts.size() > i; i++) {
                    YoutubePost youtubePost = youtubePosts.get(i);
                    if (youtubePost == null) {
                        youtubePosts.remove(i);
                        i--;
                    }
                }

                //채널 이름, 아이디, 썸네일 주소는 채널정보로부터 얻는다.
                if (youtubePosts != null && targetChannel != null) {
                    for (YoutubePost youtubePost : youtubePosts) {
                        if (youtubePost != null) {
                            youtubePost.channel_name = targetChannel.title;
                            youtubePost.channel_id = targetChannel.id;
                            youtubePost.thumb_url = targetChannel.thumbnailMedium.url;
                        }
                    }
                } else {
                    youtubePosts.clear();
                }

                // A channel with no videos is shown as a header plus an empty-list marker, and
                // isEmptyVideos makes addItemsAll place it after the channels that have videos.
                if (youtubePosts.size() == 0) {
                    targetChannel.youtubePosts.clear();
                    targetChannel.youtubePosts.add(youtubePostHeader(targetChannel));
                    targetChannel.youtubePosts.add(youtubePostEmpty());
                    targetChannel.isEmptyVideos = true;
                } else {
                    if (event.is_new) {
                        // Marks the first post of a fresh load; onPostExecute uses it on the first
                        // channel to set isFristOfFirst.
                        youtubePosts.get(0).isFrist = true;
                    }
                    targetChannel.youtubePosts.addAll(youtubePosts);
                    targetChannel.isEmptyVideos = false;
                }

                // Lets isFinishLoadVideos hold publishing until every channel has answered. With
                // three channels, the first two responses only update their channels, and the
                // third triggers the rebuild.
                targetChannel.isLoadVideos = true;

                return targetChannel;
            }

            @Override
            protected void onPostExecute(YoutubeChannel youtubeChannel) {
                super.onPostExecute(youtubeChannel);
                if (youtubeChannel == null) {
                    return;
                }

                if (isFinishLoadVideos()) {
                    if (mYoutubeChannels.get(0).youtubePosts.get(0).isFrist && event.is_new) {
                        mYoutubeChannels.get(0).youtubePosts.get(0).isFristOfFirst = true;
                    }
                    // Paging is decided from this channel's list size. A channel with no videos
                    // holds the header and empty marker, so it reports 2.
                    parsePage(youtubeChannel.youtubePosts.size());
                    if (event.is_new) {
                        // A new load rebuilds the whole list in channel order; a later page only
                        // appends the first channel's fresh posts.
                        addItemsAll();
                    } else {
                        addItems(youtubeChannel.youtubePosts);
                    }

                    // The token is kept only while the adapter is not at the end; otherwise it is
                    // blanked so that load-more stops.
                    if (!adapter.isLastItems()) {
                        nextPageToken = event.response.nextPageToken;
                    } else {
                        nextPageToken = "";
                    }

                    notifyItemProcessingFinished();
                }
            }
        }.execute();
    }

    private YoutubePost youtubePostEmpty() {
        YoutubePost channelItem = new YoutubePost();
        channelItem.type = YoutubePost.TYPE_YOUTUBE_EMPTY_LIST_ITEM;
        return channelItem;
    }

    /**
     * Builds the row that names a channel, copying its id, title and medium thumbnail, with empty
     * strings when no channel is given.
     */
    private YoutubePost youtubePostHeader(YoutubeChannel targetChannel) {
        YoutubePost channelItem = new YoutubePost();
        channelItem.type = YoutubePost.TYPE_CHANNEL_HEADER_ITEM;
        channelItem.thumbnailMedium = new YoutubePost.ImageUrl();
        if (targetChannel != null) {
            channelItem.id = targetChannel.id;
            channelItem.title = targetChannel.title;
            channelItem.thumbnailMedium.url = targetChannel.thumbnailMedium.url;
        } else {
            channelItem.id = "";
            channelItem.title = "";
            channelItem.thumbnailMedium.url = "";
        }
        return channelItem;
    }

    @SuppressWarnings("unused")
    public void onEvent(UserTabSelectedAction event) {
        Bundle bundle = getArguments();
        String tag = bundle.getString("fragment_tag");
        if (!event.isMine(user_idx + " " + tag)) {
            return;
        }
    }

    /**
     * Returns the first non-null channel whose id equals channel_id, or null when none matches;
     * each channel's id must be non-null for the comparison.
     */
    private YoutubeChannel selectYoutubeChannel(List<YoutubeChannel> youtubeChannels, String channel_id) {
        for (YoutubeChannel youtubeChannel : youtubeChannels) {
            if (youtubeChannel != null) {
                if (youtubeChannel.id.equals(channel_id)) {
                    return youtubeChannel;
                }
            }
        }
        return null;
    }

    /**
     * 채널 순서대로 영상을 items에 다시 채웁니다.
     * 영상이 없는 채널은 뒤에 둡니다.
     */
    protected synchronized void addItemsAll() {
        if (mYoutubeChannels == null) {
            return;
        }
        // Channels A with 3 videos, B with none and C with 2 give A1–A3, C1, C2, then B's header
        // and empty-marker rows.
        items.clear();
        for (YoutubeChannel youtubeChannel : mYoutubeChannels) {
            if (youtubeChannel != null) {
                if (!youtubeChannel.isEmptyVideos) {
                    items.addAll(youtubeChannel.youtubePosts);
                }
            }
        }
        for (YoutubeChannel youtubeChannel : mYoutubeChannels) {
            if (youtubeChannel != null) {
                if (youtubeChannel.isEmptyVideos) {
                    items.addAll(youtubeChannel.youtubePosts);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addItems(List<YoutubePost> items) {
        // The adapter is refreshed even when there is nothing to add, so a finished but empty load
        // still redraws.
        if (items == null || items.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        } else {
            int current_size = this.items.size();
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Null channels are skipped; a null channel list counts as not finished, while a list with no
     * non-null channels counts as finished.
     */
    private boolean isFinishLoadVideos() {
        if (mYoutubeChannels == null) {
            return false;
        }
        for (YoutubeChannel youtubeChannel : mYoutubeChannels) {
            if (youtubeChannel == null) {
                continue;
            }
            if (!youtubeChannel.isLoadVideos) {
                return false;
            }
        }
        return true;
    }

    /**
     * 페이지네이션에 대해서 따로 처리를 해줘야해요...
     * 1. 채널이 1개만 있는데, 그 안에서 로딩하는 부분에서 제한이 있는부분과
     * 2. 1개 초과의 채널 목록 중 로딩이 끝났는지의 부분을 더 체크할 필요가 있는것.
     *
     * @param resCount 불러온 영상 개수
     */
    @Override
    protected void parsePage(int resCount) {
        //1. 채널이 1개인 경우일때,
        if (mYoutubeChannels.size() == 1) {
            //1.1 불러온 개수가 0개일때.
            if (resCount == 0) {
                // No videos at all: the adapter shows its empty state, and paging is left open.
                adapter.setEmptyItems(true);
                adapter.setLastPageReached(false);
                is_last_reached = false;
            } else {
                if (resCount > 0 && resCount < MAX_ITEMS_NUMBER_OF_ONLY_CHANNEL) { //2 0보다는 크지만, 불러오는 최대아이템개수보다는 작을경우.
                    //리스트의 끝으로 설정.
                    adapter.setLastPageReached(true);
                    // For example, 9 of a possible 15 videos ends the list, and 15 keeps it open
                    // for another page.
                    is_last_reached = true;
                } else if (resCount > 0 && resCount == MAX_ITEMS_NUMBER_OF_ONLY_CHANNEL) { //3 0보다는 크지만, 불러오는 최대아이템 개수만큼 로드한경우
                    adapter.setLastPageReached(false);
                    is_last_reached = false;
                }
                adapter.setEmptyItems(false);
            }
        } else { //2. 채널이 1개 초과인경우,
            //2.1 모든 채널의 불러온 개수가 0개일때.
            if (resCount == 0) {
                adapter.setEmptyItems(true);
                adapter.setLastPageReached(false);
                is_last_reached = false;
            } else {
                // When called from onPostExecute this condition always holds, because that call
                // runs only after isFinishLoadVideos returns true, so several channels always end
                // the list there.
                if (resCount > 0 && isFinishLoadVideos()) { //2.2 불러온 개수가 0보단크지만, 모든 채널의 로딩이 끝났을 경우.
                    //리스트의 끝으로 설정.
                    adapter.setLastPageReached(true);
                    is_last_reached = true;
                } else if (resCount > 0 && !isFinishLoadVideos()) { //2.3 아직 모든 채널로딩이 끝나지 않았을 경우.
                    adapter.setLastPageReached(false);
                    is_last_reached = false;
                }
                adapter.setEmptyItems(false);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(YoutubeChannelAddEvent event) {
        // Only add events tagged by the channel-add screen count; a successful event that returns
        // a channel schedules a reload for the next resume.
        if (!event.isMine(UserYoutubeChannelAddFragment.class.getName())) {
            return;
        }
        if (!event.isSuccess()) {
            return;
        }
        if (event.youtubeChannel == null) {
            //추가된 채널이 없을경우 일때.
        } else {
            mIsRefresh = true;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(YoutubeChannelRemoveEvent event) {
        // Any successful removal from the channel-manage screen schedules a reload on the next
        // resume.
        if (!event.isMine(UserYoutubeChannelManageFragment.class.getName())) {
            return;
        }
        if (!event.isSuccess()) {
            return;
        }
        mIsRefresh = true;
    }


    /**
     * Resets only the paging counters and leaves items as they are.
     */
    @Override
    protected void clear() {
        is_last_reached = false;
        current_page = 1;
    }

    @Override
    public void onResume() {
        // On the user's own profile, the adapter is given the account's index rather than the one
        // passed in the arguments.
        if (activity instanceof MyProfileActivity) {
            adapter.setUserIdx(AccountHelper.getMyIdx());
        }
        // The flag is cleared before the request so the reload runs once, as a new load that
        // rebuilds every channel.
        if (mIsRefresh) {
            mIsRefresh = false;
            requestChannelList(new Long(user_idx).toString(), true);
        }
        super.onResume();
    }

}
