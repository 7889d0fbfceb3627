/*
 * Shows the timeline feed: pages of posts fetched with Requestor.getFeeds, mixed with
 * recommendation and advertisement cards, and kept up to date by post and user change callbacks.
 * Each request carries a FeedsEvent, and the response comes back through onEvent(FeedsEvent) into
 * processResponse. processResponse parses it on a background AsyncTask, then on the main thread
 * fills two lists: the inherited items list of FeedPost and the feeds list of Feed wrappers that
 * the adapter displays. The static FeedPreLoader and feedEvent let a feed request start before any
 * view exists, and onViewCreated uses that result instead of refreshing. Because feeds also holds
 * recommendation and advert entries, every position used for adapter notifications is a feeds
 * index, found with findPost.
 */
package com.raltetix.mobizen.gametalk.controller.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.BasePostContentsActivity;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.DisplayFilterEvent;
import com.raltetix.mobizen.gametalk.event.api.FeedsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.PostZzalChangeEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.UserHideDeleteEvent;
import com.raltetix.mobizen.gametalk.model.AdverFeedPost;
import com.raltetix.mobizen.gametalk.model.Feed;
import com.raltetix.mobizen.gametalk.model.FeedPost;
import com.raltetix.mobizen.gametalk.model.FeedUser;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.RecommendFeed;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeedFragment extends PostContentsFragment<FeedPost> implements PostEventHelper.PostChangeListener{
    /**
     * Page size sent with every request; a response with fewer posts than this is treated as the
     * last page.
     */
    public static final int REQ_POSTCOUNT = 20;
    private FeedAdapter adapter;

    /**
     * Shared with the adapter by reference, so it must be changed before the adapter is notified;
     * positions here differ from positions in items once cards are inserted.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();

    /**
     * Static, so shared by every instance and read by FeedPreLoader; cleared in onAttach and set
     * in onViewCreated.
     */
    public static boolean isViewCreated = false;

    private PostEventHelper postEventHelper;

    /**
     * Taken from the arguments, used once to report load timing, then set to 0 so it is never
     * reported twice.
     */
    long splash_start_time;
    protected int tab_idx;

    /**
     * Records the position of the last single-item change, written just before each
     * notifyItemChanged.
     */
    int positionChange = -1;
    Random random = new Random();
    /**
     * Counts consecutive responses with zero posts; reset by any non-empty response.
     */
    int countResPostZero = 0;

    /**
     * Position recorded by onChanged(Post, boolean) and replayed in onStart; onPause resets it to
     * -1.
     */
    int positionOnChanged = -1;


    /**
     * Carries the three parsed lists from doInBackground to onPostExecute.
     */
    static class FeedResult{
        List<FeedPost> posts;
        List<RecommendFeed> recommendFeeds;
        List<AdverFeedPost> adverFeedPosts;
        FeedResult(List<FeedPost> posts, List<RecommendFeed> recommendFeeds, List<AdverFeedPost> adverFeedPosts){
            this.posts = posts;
            this.recommendFeeds = recommendFeeds;
            this.adverFeedPosts = adverFeedPosts;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, tab_idx keeps its default of 0; with arguments but no key, it becomes
        // -1.
        Bundle arg = getArguments();
        if (arg != null) {
            tab_idx = arg.getInt("tab_page_idx", -1);
            splash_start_time = arg.getLong("splash_start_time", 0L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.WHITE);
        isViewCreated = true;

        // When a preloader request was made, the stored feedEvent is processed if it has already
        // arrived; if not, no request is made here and only the refresh spinner is shown.
        if (feedPreLoader != null && feedPreLoader.isRequest()) {
            feedPreLoader = null;
            swipe_layout.setRefreshing(true);
            if (feedEvent != null)
                processResponse(feedEvent);
        } else {
            refreshManually();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reset here so a FeedPreLoader response arriving before onViewCreated is stored in
        // feedEvent. The helper registered here is unregistered in onDetach, so change callbacks
        // only arrive while attached.
        isViewCreated = false;
        postEventHelper = new PostEventHelper(this);
        postEventHelper.register();
    }

    @Override
    public void onDetach() {
        postEventHelper.unregister();
        super.onDetach();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_timeline);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public int getTopOffset() {
        // Tab bar height in pixels; used for the list's top padding and, plus 20, for the swipe
        // spinner offset.
        return (int)getResources().getDimension(R.dimen.tab_height);
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        int offset = getTopOffset() + 20;
        swipe_layout.setProgressViewOffset(true, 0, offset);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        recycler_view.setHasFixedSize(true);

        // Shifts the list content down by the tab height while keeping the existing padding.
        recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop() + getTopOffset(),
                recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());

        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (activity instanceof RecyclerScrollListenable) {
                    // When this fragment's tab is not the one selected in MainActivity, the scroll
                    // is stopped and the preview and background loading below are skipped.
                    if ((activity instanceof MainActivity) && (((MainActivity) activity).getSelTabIndex() != tab_idx)) {
                        recyclerView.stopScroll();
                        return;
                    }
                    RecyclerScrollListenable listener = (RecyclerScrollListenable) activity;
                    listener.getScrollListener().onScrolled(recyclerView, dx, dy);
                }

                // 아이템 프리뷰
                procPositionPostContents(dy);
                // 배경 load
                loadBackData(adapter, dy, REQ_POSTCOUNT);
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        });

        // 게시물 미리보기에 이벤트 핸들러 설정
        setPostContentsOnStateListener(((MainActivity) getActivity()));

        setGlobalYoutubeFragment(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bounds check keeps a stale position from pointing past the end of feeds after it
        // shrank, for example after a refresh.
        if(positionOnChanged != -1 && positionOnChanged < feeds.size()) {
            positionChange = positionOnChanged;
            recycler_view.getAdapter().notifyItemChanged(positionOnChanged);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        positionOnChanged = -1;
    }

    @Override
    protected int getLastVisibleItem() {
        // Casts to LinearLayoutManager, so the recycler must use that layout manager.
        return ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
    }


    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter gets the feeds list itself; the empty-state and last-page flags set later
        // are on this same instance.
        adapter = new FeedAdapter(feeds, this, recycler_view, swipe_layout);
        adapter.setCreatedScreenName(getString(R.string.ga_screen_timeline));
        // Turns on the path in processResponse that calls setLastDeep after repeated empty pages.
        setLastDeepCheckMode(true);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        FeedsEvent event = new FeedsEvent(is_new);
        // random.nextInt(4) + 1 yields a value from 1 to 4 inclusive, chosen anew on each request.
        Requestor.getFeeds(current_page, REQ_POSTCOUNT, random.nextInt(4) + 1, event);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // One dp converted to pixels for the vertical spacing between rows.
        int spacing_in_pixels = DisplayUtils.dpToPx(appContext, 1.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing_in_pixels);
    }

    @Override
    protected void parsePage(Response.Option option) {

    }

    @Override
    protected void processResponse(final APIListEvent event) {
        Log.i("GTag-FeedPost", "Feed processResponse(final APIListEvent event)");
        // On failure, or with no response, the current lists stay as they are and only the
        // processing state is finished.
        if (event.response == null || !event.response.is_success()) {
            Log.i("GTag-FeedPost", "Feed processResponse error : " + (event.response != null ? event.response.response_code : ""));
            notifyItemProcessingFinished();
            return;
        }

        (new AsyncTask<Void, Void, FeedResult>(){
            @Override
            protected FeedResult doInBackground(Void... params) {
                parsePage(event.response.response_option);
                List<FeedPost> posts = parseItems(event.response.response_data);
                List<RecommendFeed> recommendFeeds = parseRecommend(event.response.response_data);
                List<AdverFeedPost> advers = parseAdver(event.response.response_data);
                return new FeedResult(posts, recommendFeeds, advers);
            }

            @Override
            protected void onPostExecute(FeedResult result) {
                super.onPostExecute(result);

                // The fragment may have been detached while parsing; the result is then dropped
                // and the timing is not reported.
                if (!isAdded()) {
                    splash_start_time = 0;
                    return;
                }

                // A new (refresh) response replaces everything, so both lists are cleared before
                // the new page is added.
                if(event.is_new) {
                    clear();
                    repositionPostContentsBinder();
                }

                // The empty-state flag is decided from items after any clear, so an empty refresh
                // shows the empty state, but an empty later page does not.
                if (result.posts == null || result.posts.isEmpty()) {
                    notifyLastPageReached();
                    adapter.setLastPageReached(true);
                    if (items.size() == 0)
                        adapter.setEmptyItems(true);
                    else
                        adapter.setEmptyItems(false);
                }


                // mixFeeds must run before addItems, because addItems is what notifies the
                // adapter, and the adapter reads feeds.
                mixFeeds(result.posts, result.recommendFeeds, result.adverFeedPosts);
                addItems(result.posts);


                // Example: 20 posts keeps paging open, 13 posts marks the last page and resets the
                // counter, and 0 posts marks the last page and increments the counter.
                if(result.posts.size() == 0) {
                    notifyLastPageReached(true);
                    countResPostZero++;
                    Log.i("GTag-TRACE109","Req FeedPost : " + result.posts.size());
                }else if(result.posts.size() < REQ_POSTCOUNT) {
                    notifyLastPageReached(true);
                    countResPostZero = 0;
                }else{
                    notifyLastPageReached(false);
                    countResPostZero = 0;
                }

                // After two empty responses in a row the counter is 2, so setLastDeep(true) is
                // called when the check mode is on.
                if(countResPostZero > 1){
                    if(isLastDeepCheckMode()){
                        setLastDeep(true);
                    }
                    notifyLastPageReached(true);
                }
                isBackLoading = false;

                // Elapsed time from the splash start to the first loaded feed; skipped when
                // splash_start_time is 0.
                long cur_time = System.currentTimeMillis();

                if (splash_start_time != 0) {
                    GameDuckTracker.getInstance().userTimings(R.string.ga_category_timing_initial, R.string.ga_action_timing_loaded_timeline, R.string.ga_action_timeline, cur_time - splash_start_time);
                }

                notifyItemProcessingFinished();

                splash_start_time = 0;
            }
        }).execute();
    }

    @Override
    protected List<FeedPost> parseItems(JsonElement json) {
        // The same "event" array is parsed twice, as FeedPost and as FeedUser;
        // h_users.get(h_index) pairs them by position, so both lists must have the same length.
        JsonArray data = json.getAsJsonObject().getAsJsonArray("event");

        List<FeedPost> items = new ListModel<>(FeedPost.class).fromJson(data, 0);
        List<FeedUser> h_users = new ListModel<>(FeedUser.class).fromJson(data, 0);

        int h_index = 0;
        for (FeedPost h : items) {
            // Copies context from the FeedPost wrapper into its inner Post, so the Post alone
            // carries the timeline fields.
            h.type_event.isTimeline = true;
            h.type_event.user = h_users.get(h_index).type_event;

            if(h.from_user != null) {
                h.type_event.from_user_nickname = h.from_user.nick_name;
                h.type_event.from_user_idx = h.from_user.user_idx;
            }

            h.type_event.from_user_count = h.from_user_count;
            h.type_event.type_name = h.type_name;
            // A bookmark count of 0 falls back to marked_count.
            if(h.type_event.bookmark_count == 0)
                h.type_event.bookmark_count = h.type_event.marked_count;
            // Header type 1 for users being followed, otherwise 2.
            h.type_event.headerType = h.type_event.user.is_following() ? 1 : 2;
            h_index++;
        }

        return items;
    }

    protected List<RecommendFeed> parseRecommend(JsonElement json){
        try {
            // If "recommend" is present but is not a JSON array, Gson throws ClassCastException
            // and null is returned; mixFeeds treats null as no recommendations.
            JsonArray data = json.getAsJsonObject().getAsJsonArray("recommend");
            return new ListModel<>(RecommendFeed.class).fromJson(data, 3);
        }catch (ClassCastException e){
            return null;
        }
    }

    protected List<AdverFeedPost> parseAdver(JsonElement json){
        try {
            // Each advert is reshaped into a Post-like form so it can sit in feeds beside ordinary
            // posts; a non-array "advertise" value yields null.
            JsonArray data = json.getAsJsonObject().getAsJsonArray("advertise");
            List<AdverFeedPost> adversList = new ListModel<>(AdverFeedPost.class).fromJson(data, 4);
            if(adversList == null)
                return null;
            ArrayList<AdverFeedPost> result = new ArrayList<>();
            for(AdverFeedPost adver : adversList){
                convertAdverToFeedPost(adver);
                result.add(adver);
            }
            return result;
        }catch (ClassCastException e){
            return null;
        }
    }

    private void convertAdverToFeedPost(AdverFeedPost adver){
        if(adver != null) {

            // Replaces type_event with a fresh Post that has header type 2 and an empty User, and
            // copies the channel fields, so adver.channel must not be null.
            adver.type_event = new Post();
            adver.type_event.headerType = 2;
            adver.type_event.user = new com.raltetix.mobizen.gametalk.model.User();

            adver.type_event.channel_idx = adver.channel.channel_idx;
            adver.type_event.channel_name = adver.channel.channel_name;
            adver.type_event.channel_thumb_images = adver.channel.channel_thumb_images;

            adver.type_event.channel_desc = adver.title;

            adver.type_event.channel = adver.channel;
            adver.type_event.channel_link = adver.link;

            adver.type_event.step_data = new ArrayList<>();
            int idx = 0;
            // Each advert image becomes one step with step_idx 0, 1, 2 and so on, and type 1; the
            // same Image is stored under both "step_small" and "step".
            if (adver.advertise_images != null) {
                for (Image image : adver.advertise_images) {
                    PostContent step = new PostContent();
                    step.step_idx = idx++;
                    step.type = 1;
                    step.step_v_path = image.image_url;

                    step.step_images = new ImageMap();
                    Image stepImage = new Image(image.image_url, image.image_width, image.image_height);
                    stepImage.image_key = "cover_small";
                    stepImage.mime_type = image.mime_type;

                    step.step_images = new ImageMap();
                    step.step_images.put("step_small", stepImage);
                    step.step_images.put("step", stepImage);
                    adver.type_event.step_data.add(step);
                }
            }

            // Count taken from the built list, so an advert without images has a count of 0.
            adver.type_event.step_data_count = adver.type_event.step_data.size();

            adver.type_event.type_extra = "CHANNEL_INTRO";

        }
    }

    @Override
    protected void clear() {
        super.clear();
        lastVisibleItemPosition = 0;
        feeds.clear();
    }

    @Override
    protected void addItems(List<FeedPost> items) {

        // Null or empty pages add nothing but may still notify below.
        if(items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }

        // During background loading the full refresh is skipped unless adapter.isLoadingItems() is
        // true.
        if (isBackLoading && !adapter.isLoadingItems()) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * New posts are appended first; each card's position_index counts from the start of this
     * page's block. Example: feeds held 20, 20 posts make it 40, and a recommendation at 5 goes to
     * 40 - 20 + 5 = 25. Cards whose position_index is beyond the page's post count are dropped.
     * Each card inserted raises the index of the next card by one, because feeds.size() grows
     * while posts_size stays the same.
     */
    private void mixFeeds(List<FeedPost> posts, List<RecommendFeed> recommendFeeds, List<AdverFeedPost> adverFeedPosts){

        int posts_size = 0;
        if(posts != null){
            for(FeedPost post : posts) {
                feeds.add(new Feed(post));
            }
            posts_size = posts.size();
        }

        int recommend_size = 0;
        if(recommendFeeds == null || recommendFeeds.isEmpty()){

        }else{
            for(RecommendFeed recommend : recommendFeeds){
                if(posts_size >= recommend.position_index){
                    int index = feeds.size() - posts_size + recommend.position_index;
                    feeds.add(index, new Feed(recommend));
                    recommend_size += 1;
                }
            }
        }

        if(adverFeedPosts == null || adverFeedPosts.isEmpty()){

        }else{
            for(AdverFeedPost adver : adverFeedPosts){
                if(posts_size >= adver.position_index){
                    // recommend_size is subtracted as well, because the recommendations just
                    // inserted are part of this page's block. With one recommendation the size is
                    // 41, and an advert at 10 goes to 41 - 21 + 10 = 30.
                    int index = feeds.size() - (posts_size + recommend_size) + adver.position_index;
                    feeds.add(index, new Feed(adver));
                }
            }
        }
    }

    /**
     * Linear scan that checks only post entries and returns the first feeds index whose event_idx
     * matches, or -1.
     */
    public int findPost(long event_idx) {
        int size = feeds.size();
        for(int n=0;n<size;n++) {
            Feed feed = feeds.get(n);
            if(feed.type == Feed.TYPE_POST){
                if(feed.feedPost.type_event.event_idx == event_idx)
                    return n;
            }
        }
        return -1;
    }

    private static final int[] USER_RECOMMEND_POSITION = {1, 10, 15};


    public void onEvent(FeedsEvent event) {
        processResponse(event);
    }

    /**
     * A successful publish reloads the whole feed from the first page.
     */
    public void onEvent(PostPublishEvent event) {
        if (event.response == null || !event.response.is_success())
            return;

        refreshManually();
    }

    public void onEvent(PostZzalChangeEvent event) {
        // Only supply_name is copied onto the displayed post; nothing happens if the post is not
        // in feeds.
        int position = findPost(event.post.event_idx);
        if (position < 0)
            return;

        feeds.get(position).feedPost.type_event.supply_name = event.post.supply_name;
        positionChange = position;
        recycler_view.getAdapter().notifyItemChanged(position);
    }

    public void onEvent(PostDeleteEvent event) {
        if (event.response == null || !event.response.is_success())
            return;
    }

    public void onEvent(MainTabSelectedEvent event) {
        if (!event.is_mine(getClass().getName()))
            return;
    }

    public void onEvent(MainLogoClickedEvent event) {
        // Handled only when the event targets this class; scrolls to the top and resets the
        // content preview state.
        if (!event.is_mine(getClass().getName()))
            return;

        repositionPostContentsBinder();
        recycler_view.scrollToPosition(0);
        if (activity instanceof BasePostContentsActivity)
            ((BasePostContentsActivity) getActivity()).disableContentViewers();
    }

    public void onEvent(DisplayFilterEvent event) {

        // Only filter events tagged "save_filter" cause a refresh, and only on success.
        if (!event.isMine("save_filter"))
            return;

        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }

    public void onEvent(UserHideDeleteEvent event) {

        // Hiding a user changes which posts the server returns, so the feed is reloaded.
        if (event.response == null || !event.response.is_success())
            return;

        refreshManually();
    }

    public void onEvent(UserBlockEvent event) {

        // Same as a hide: a successful block reloads the feed.
        if (event.response == null || !event.response.is_success())
            return;

        refreshManually();
    }

    /**
     * Copies the timeline fields that parseItems set from the existing FeedPost onto the incoming
     * Post, so replacing type_event keeps them. The position always comes from findPost, so
     * feedPost is a post entry.
     */
    private void resetFromUser(Post post, int position){

        if(feeds.get(position).feedPost != null){

            FeedPost feedPost = feeds.get(position).feedPost;

            post.isTimeline = true;
            post.user = feedPost.type_event.user;

            if(feedPost.from_user != null) {
                post.from_user_nickname = feedPost.from_user.nick_name;
                post.from_user_idx = feedPost.from_user.user_idx;
            }

            post.from_user_count = feedPost.from_user_count;
            post.type_name = feedPost.type_name;
        }
    }

    @Override
    public void onChanged(Post changedPost) {
        // Replaces the displayed Post with the changed one and redraws that row.
        int position = findPost(changedPost.event_idx);
        if (position < 0)
            return;

        resetFromUser(changedPost, position);
        feeds.get(position).feedPost.type_event = changedPost;
        positionChange = position;
        recycler_view.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onChanged(Post changedPost, boolean isNeedNotify) {
        int position = findPost(changedPost.event_idx);
        // Stored before the bounds check, so a post that is not found records -1. When
        // isNeedNotify is false, the stored position lets onStart redraw the row later.
        positionOnChanged = position;
        if (position < 0)
            return;

        resetFromUser(changedPost, position);
        feeds.get(position).feedPost.type_event = changedPost;
        if(isNeedNotify) {
            positionChange = position;
            recycler_view.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onRemoved(Post removedPost) {
        int position = findPost(removedPost.event_idx);
        if (position < 0)
            return;
        // Removes from both lists: items by object match, and feeds by index.
        items.remove(feeds.get(position).feedPost);
        feeds.remove(position);
        recycler_view.getAdapter().notifyItemRemoved(position);
        recycler_view.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onUserChanged(User changedUser) {
        // Only user recommendation cards are scanned; each matching user gets the new follow state
        // and follower count, and a card is redrawn only if it contained that user.
        int size = feeds.size();
        for (int i = 0; i < size; i++) {
            Feed feed = feeds.get(i);
            if (feed.type != Feed.TYPE_USER_RECOMMEND)
                continue;

            boolean has_user = false;
            if(feed.recommendFeed == null)
                continue;

            List<User> users = (List<User>)feed.recommendFeed.recommend_list;
            for (User user : users) {
                if (user.user_idx == changedUser.user_idx) {
                    has_user = true;
                    user.follow_yn = changedUser.follow_yn;
                    user.follower_count = changedUser.follower_count;
                }
            }
            if (has_user)
                adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onCommentCountChanged(long event_idx, int comment_count) {
        int position = findPost(event_idx);
        if(position < 0)
            return;

        feeds.get(position).feedPost.type_event.comment_count = comment_count;
        // Guarded because this may be called when there is no view or adapter; the data is still
        // updated either way.
        if(recycler_view != null && recycler_view.getAdapter() != null)
            recycler_view.getAdapter().notifyItemChanged(position);
    }

    /**
     * Static state that lives on between fragment instances: the preloaded response and the
     * preloader that produced it.
     */
    public static FeedsEvent feedEvent;
    public static FeedPreLoader feedPreLoader;

    /**
     * Starting the constructor registers it on the default EventBus and stores it in
     * feedPreLoader. It handles exactly one FeedsEvent, keeping it only if no view is created yet,
     * and then unregisters. setRequest marks that a request was made, and onViewCreated checks
     * that mark.
     */
    public static class FeedPreLoader {
        boolean isRequest = false;

        public FeedPreLoader() {
            EventBus.getDefault().register(this);
            feedPreLoader = this;
        }

        public void onEvent(FeedsEvent event) {
            if(!isViewCreated){
                feedEvent = event;
            }
            EventBus.getDefault().unregister(this);
        }

        public void setRequest(boolean is_request) {
            isRequest = is_request;
        }

        public boolean isRequest() {
            return isRequest;
        }
    }

}
