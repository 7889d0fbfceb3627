/*
 * Shows a user's YouTube channels as a row of thumbnails above a paged list of the selected
 * channel's videos. onCreate requests the channel list. Its event rebuilds the thumbnail row,
 * marks the thumbnail whose id equals mChannelId as selected and requests the first video page.
 * Each video reply is parsed in an AsyncTask, which stamps every post with channel data or
 * substitutes a header and an empty-list item. onPostExecute then appends the posts and stores the
 * next page token. A thumbnail tap changes mChannelId and reloads. Add and remove events set
 * mIsRefresh, and onResume then fetches the channel list again.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddCheckEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelGetEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelRemoveEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeVideosListEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.YoutubeChannel;
import com.raltetix.mobizen.gametalk.model.YoutubePost;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 유저의 유튜브 채널과 동영상 리스트를 보여주는 프래그먼트
 */
public class UserYoutubeFragment extends RecyclerFragment<YoutubePost> {

    /**
     * Tag for the channel-list and video-list requests; the add-check request uses the class name
     * instead.
     */
    public static final String TAG = "UserYoutubeFragment";
    /**
     * Selected channel; set from the arguments, by a thumbnail tap and by the add and remove
     * events.
     */
    protected String mChannelId;
    @InjectView(R.id.ll_thumbnail) @Optional
    LinearLayout ll_thumbnail;
    @InjectView(R.id.iv_youtube_plus) @Optional
    ImageView iv_youtube_plus;


    /**
     * Channels from the last channel-list reply with null entries removed; processResponse works
     * on a copy of it.
     */
    private LinkedList<YoutubeChannel> mYoutubeChannels = new LinkedList<>();
    /**
     * Thumbnail currently shown as selected, kept so the next tap can unselect it.
     */
    private RoundedImageView pre_iv_thumb;

    protected String tag;

    // 채널 추가/삭제 후 onResume 에서 채널 리스트를 다시 받기 위한 플래그
    private boolean mIsRefresh = false;


    /**
     * An empty token means the next request starts at the first page.
     */
    private String nextPageToken = "";

    protected long user_idx;

    protected UserYoutubeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mChannelId stays null and user_idx stays 0, so the channel list is
        // requested for "0".
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getString("youtube_channelid");
            user_idx = args.getLong("user_idx");
        }

        requestChannelList(new Long(user_idx).toString(), true);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {

        // Kept in a field because parsePage, addItems and addEmptyItem call the adapter directly.
        adapter = new UserYoutubeAdapter(items, 0, recycler_view);
        return adapter;
    }

    @Override
    protected List<YoutubePost> parseItems(JsonElement json) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_youtube_recycler, container, false);

        // 내 유저 정보가 아니면 채널 추가 버튼이 보여선 안되.
        if (!AccountHelper.is_me(user_idx)) {
            LinearLayout ll_youtube_plus = (LinearLayout) v.findViewById(R.id.ll_youtube_plus);
            ll_youtube_plus.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler_view.setBackgroundColor(Color.WHITE);

        // A tap first asks the server whether a channel may be added, and opens the add screen
        // only on success.
        iv_youtube_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckAddYoutubeChannel();
            }
        });
        // Loads only when the list is empty, so a recreated view that still holds posts does not
        // reload.
        if (items.isEmpty()) {
            refreshManually();
        }
    }

    // youtube 채널 추가 가능한지 얻기 위한 API 호출
    private void requestCheckAddYoutubeChannel() {
        YoutubeChannelAddCheckEvent event = new YoutubeChannelAddCheckEvent();
        // The class name is used here, not TAG, matching the isMine check in the add-check
        // handler.
        event.tag = UserYoutubeFragment.class.getName();
        Requestor.checkAddYoutubeChannel(event);
    }

    // 추가 가능한지 얻기 위한 이벤트
    public void onEvent(YoutubeChannelAddCheckEvent event) {
        if (event.isMine(UserYoutubeFragment.class.getName())) {


            // 추가할수 있으면
            if (event.isSuccess()) {
                // 추가할수 있는 페이지로 이동
                Intent intent = new Intent(activity, UserYoutubeChannelAddActivity.class);
                startActivity(intent);
            }
            // 추가할수 없으면 정보를 표시하자
            else {
                // Only response code "2921" with a message shows a toast; any other failure shows
                // nothing.
                if (event.response != null && "2921".equals(event.response.response_code)) {
                    if (event.response.response_message != null) {
                        Toast.makeText(activity, event.response.response_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 1.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    public void updateSwipeOffset(int dimen) {
        // The spinner's end offset is dimen plus 20, so dimen 100 places it at 120.
        swipe_layout.setProgressViewOffset(false, 0, dimen + 20);
    }

    @Override
    protected void requestData(boolean is_new) {
        // A new request drops the saved token so paging restarts; otherwise the token from the
        // last reply continues the list.
        if (is_new) {
            nextPageToken = "";
        }

        // REQ_PAGECOUNT is also the value parsePage compares the reply size against.
        requestVideoList(mChannelId, nextPageToken, REQ_PAGECOUNT, is_new);
    }

    /**
     * 지정한 유저의 유튜브 채널 리스트를 얻는다.
     *
     * @param user_idx 채널 리스트를 원하는 유저의 user idx
     */
    private void requestChannelList(String user_idx, boolean is_new) {
        YoutubeChannelGetEvent event = new YoutubeChannelGetEvent(is_new);
        event.tag = UserYoutubeFragment.TAG;
        Requestor.getYoutubeChannel(user_idx, event);
    }

    // 채널 리스트 얻기 이벤트
    public void onEvent(YoutubeChannelGetEvent event) {
        // Replies with another tag or no data leave the thumbnail row unchanged.
        if (event.isMine(UserYoutubeFragment.TAG) && event.response != null && event.response.response_data != null) {
            List<YoutubeChannel> youtubeChannels = new ListModel<>(YoutubeChannel.class).fromJson(event.response.response_data);
            // The row is rebuilt from scratch on every reply.
            ll_thumbnail.removeAllViews();

            if (youtubeChannels.size() > 0) {
                mYoutubeChannels = new LinkedList<>(youtubeChannels);
                // 채널 데이터가 들어오면 지정된 채널 idx 와 일치하는 것이 있는지 찾는다.

                for (int i = 0; i < mYoutubeChannels.size(); i++) {
                    final YoutubeChannel youtubeChannel = mYoutubeChannels.get(i);
                    if (youtubeChannel == null) {
                        // Null entries are removed in place, and i-- keeps the index on the
                        // element that shifted down. With [A, null, B], removal at i=1 gives [A,
                        // B], and i-- then the loop's i++ visit B at index 1. If the removal
                        // empties the list, the empty placeholder is shown instead.
                        mYoutubeChannels.remove(i);
                        if (mYoutubeChannels.size() == 0) {
                            addEmptyItem();
                            break;
                        }
                        // 채널 엘리먼트를 삭제했으니까 index를 한번 줄여준다.
                        i--;
                        continue;
                    }


                    RelativeLayout rl_thumbnail;
                    // Because nulls are removed before their index is used, the first layout
                    // always goes to the first non-null channel.
                    if (i == 0) {
                        rl_thumbnail = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_youtube_thumbnail_first, ll_thumbnail, false);
                    } else {
                        rl_thumbnail = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_youtube_thumbnail, ll_thumbnail, false);
                    }
                    final RoundedImageView iv_thumb = (RoundedImageView) rl_thumbnail.findViewById(R.id.iv_thumb);

                    iv_thumb.setImageUrl(youtubeChannel.thumbnailMedium.url);
                    rl_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 아이템들 리프레쉬 해주고 mChannelID를 클릭한 채널에 있는거로 바꿔 줘야 한다.
                            mChannelId = youtubeChannel.id;
                            if (pre_iv_thumb != null) {
                                pre_iv_thumb.setSelected(false);
                            }
                            iv_thumb.setSelected(true);
                            pre_iv_thumb = iv_thumb;
                            // Fetches the first page of the tapped channel; requestData(true)
                            // resets the token.
                            requestData(true);
                        }
                    });


                    // If no channel matches mChannelId, no thumbnail is selected, although
                    // selectYoutubeChannel then loads the first channel's videos.
                    if (!youtubeChannel.id.equals(mChannelId)) {
                        iv_thumb.setSelected(false);
                    } else {
                        pre_iv_thumb = iv_thumb;
                        iv_thumb.setSelected(true);
                    }

                    ll_thumbnail.addView(rl_thumbnail);


                }
                // 처음 아이템 가져오기
                nextPageToken = "";
                // Loads the selected channel's first page once the row is built.
                requestData(true);
            } else {
                addEmptyItem();
            }
        }

    }

    private void addEmptyItem() {
        // Replaces the channels with one placeholder channel holding a single TYPE_EMPTY_ITEM
        // post, and marks the last page reached so no more pages are loaded.
        mYoutubeChannels = new LinkedList<>();
        mYoutubeChannels.add(new YoutubeChannel());
        mYoutubeChannels.get(0).youtubePosts = new LinkedList<>();
        YoutubePost emptyItem = new YoutubePost();
        emptyItem.type = YoutubePost.TYPE_EMPTY_ITEM;
        mYoutubeChannels.get(0).youtubePosts.add(emptyItem);
        adapter.setLastPageReached(true);
        // Calls super.clear rather than the override, so nextPageToken is left as is; addItems and
        // the next call do the adapter refresh and end the loading state.
        super.clear();
        addItems(mYoutubeChannels.getFirst().youtubePosts);
        notifyItemProcessingFinished();
    }

    /**
     * 지정한 채널의 비디오 리스트 정보를 얻는다.
     *
     * @param channelId     지정한 채널 ID
     * @param token         다음 페이지를 가져오기 위한 토큰
     * @param maxResults    한번에 가져올 데이터 개수
     * @param is_new        처음 아이템을 가져오는 건지..
     */
    private void requestVideoList(String channelId, String token, int maxResults, boolean is_new) {
        // is_new becomes the event's is_new flag, which decides later whether the list is
        // cleared.
        YoutubeVideosListEvent event = new YoutubeVideosListEvent(is_new);
        // The channel id is also stored on the event along with the page request.
        event.channelId = channelId;
        event.tag = UserYoutubeFragment.TAG;
        Requestor.getYoutubeVideos(channelId, token, maxResults, event);
    }

    // 리스트 얻기 이벤트
    public void onEvent(final YoutubeVideosListEvent event) {
        if (event.isMine(UserYoutubeFragment.TAG)) {
            // Only replies carrying this fragment's tag are processed.
            processResponse(event);
        }
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        // Failed or missing replies return without changing the list.
        if (event.response == null || !event.response.is_success()) {
            return;
        }

        // Channels and the selected id are copied on the main thread, so a tap during background
        // parsing does not change what this reply is matched to.
        final LinkedList<YoutubeChannel> channels = new LinkedList<>(mYoutubeChannels);
        final String channelId = mChannelId;
        new AsyncTask<Void, Void, List<YoutubePost>>() {
            @Override
            protected List<YoutubePost> doInBackground(Void... params) {
                List<YoutubePost> youtubePosts = new ListModel<>(YoutubePost.class).fromJson(event.response.response_data);
                // 현재 채널 id에 해당하는 채널을 얻는다.
                YoutubeChannel targetChannel = selectYoutubeChannel(channels, channelId);
                // targetChannel is null only when the copied list is empty or its first entry is
                // null; the result then becomes null and onPostExecute only ends loading.
                if (null == targetChannel) {
                    // 현재 채널이 없으면 아무 작업도 하면 안된다.
                    youtubePosts = null;
                } else {
                    if (youtubePosts != null && targetChannel != null) {
                        for (YoutubePost youtubePost : youtubePosts) {
                            youtubePost.channel_name = targetChannel.title;
                            youtubePost.channel_id = targetChannel.id;
                            youtubePost.thumb_url = targetChannel.thumbnailMedium.url;
                        }
                    } else {
                        youtubePosts = new LinkedList<>();
                    }
                    // A channel without posts becomes two items, a channel header and an
                    // empty-list item.
                    if (youtubePosts.size() == 0) {
                        youtubePosts.clear();
                        // 해더 아이템과 빈 영역 아이템을 추가한다.
                        youtubePosts.add(youtubePostHeader(targetChannel));
                        youtubePosts.add(youtubePostEmpty());
                    } else {
                        // 새로 가져온 경우 첫 아이템을 표시한다.
                        if (event.is_new) {
                            // Only the first post of a new request is flagged.
                            youtubePosts.get(0).isFrist = true;
                        }
                    }
                }
                return youtubePosts;
            }

            @Override
            protected void onPostExecute(List<YoutubePost> youtubePosts) {
                super.onPostExecute(youtubePosts);
                if (youtubePosts == null) {
                    notifyItemProcessingFinished();
                } else {
                    if (event.is_new) {
                        // clear() also resets nextPageToken, which is set again below.
                        clear();
                    }
                    // The placeholder pair counts here, so an empty channel is passed as 2.
                    parsePage(youtubePosts.size());
                    addItems(youtubePosts);

                    // The token is kept only while the adapter reports more items; otherwise
                    // paging restarts from an empty token.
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
        YoutubePost emptyItem = new YoutubePost();
        emptyItem.type = YoutubePost.TYPE_YOUTUBE_EMPTY_LIST_ITEM;
        return emptyItem;
    }

    /**
     * Returns null only for a null channel; otherwise copies its id, title and thumbnail URL into
     * a TYPE_CHANNEL_HEADER_ITEM post.
     */
    private YoutubePost youtubePostHeader(YoutubeChannel targetChannel) {
        YoutubePost channelItem = null;
        if (null == targetChannel) {
            return null;
        } else {
            channelItem = new YoutubePost();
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
        }
        return channelItem;
    }

    // 지정한 id의 채널을 찾고, 없으면 첫 채널을 돌려준다.
    private YoutubeChannel selectYoutubeChannel(LinkedList<YoutubeChannel> youtubeChannels, String id) {

        // Null entries are skipped. The fallback get(0) returns the first entry even if it is
        // null.
        for (YoutubeChannel youtubeChannel : youtubeChannels) {
            if (null == youtubeChannel) {
                continue;
            }

            if (youtubeChannel.id.equals(id)) {
                return youtubeChannel;
            }
        }
        return youtubeChannels.size() > 0 ? youtubeChannels.get(0) : null;
    }

    @Override
    protected void addItems(List<YoutubePost> items) {
        // A null or empty list still notifies the adapter so the view redraws.
        if (items == null || items.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }

        this.items.size();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void parsePage(int resCount) {
        // Zero results and short pages both call notifyLastPageReached. For example, 7 posts
        // against a page count of 20 is the last page, while a full page keeps the loading item
        // on.
        if (resCount == 0) {
            notifyLastPageReached();

            adapter.setEmptyItems(true);
        } else if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();

            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
        } else {
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }

        // Runs after every branch, so the empty flag always ends false.
        adapter.setEmptyItems(false);
    }

    // 채널 추가 이벤트
    public void onEvent(YoutubeChannelAddEvent event) {
        // Only results from the add screen's tag count; the channel list is reloaded in onResume,
        // not here.
        if (event.isMine(UserYoutubeChannelAddFragment.class.getName())) {
            if (event.isSuccess() && event.youtubeChannel != null) {
                mChannelId = event.youtubeChannel.id;
                // 리프레쉬 상태로 변경 한다.
                mIsRefresh = true;
            }
        }

    }

    // 채널 삭제 성공 이벤트
    public void onEvent(YoutubeChannelRemoveEvent event) {
        // Only results from the manage screen's tag count. The selection moves to the channel
        // carried by the event, and the reload waits for onResume.
        if (event.isMine(UserYoutubeChannelManageFragment.class.getName())) {
            if (event.isSuccess()) {
                mChannelId = event.youtubeChannel.id;
                // 리프레쉬 상태로 변경 한다.
                mIsRefresh = true;
            }
        }
    }

    @Override
    protected void clear() {
        // Besides emptying the list, this also ends the loading state and resets the page token.
        super.clear();
        adapter.notifyDataSetChanged();
        notifyItemProcessingFinished();
        nextPageToken = "";
    }

    @Override
    public void onResume() {
        if (mIsRefresh) {
            // The flag is cleared before the request, so each add or remove causes one reload.
            mIsRefresh = false;
            requestChannelList(new Long(user_idx).toString(), true);
        }
        super.onResume();
    }
}
