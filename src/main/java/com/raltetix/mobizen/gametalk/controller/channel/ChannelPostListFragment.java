/*
 * Shows one channel topic's posts in a RecyclerView, loading them either from the app's API
 * through Requestor or, for TWITTER topics, from a Twitter user timeline after a guest login. API
 * responses come back as events, are filtered by makeTag(), queued on a ProcessResponseLoader that
 * parses them in the background, and are then applied in onPostExecute by clearing the list on a
 * new load, setting the paging flags and appending. Tweets skip the loader: processResponseTwitter
 * converts them into Post objects and applies them the same way. Channel intro posts are fetched
 * separately and appended once, after the last page, guarded by isAddIntroPost. The onEvent
 * handlers keep the shared items list in step with edits, deletions and tab changes, and adapter
 * positions are the list index plus one.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.core.base.ui.ProcessResponseLoader;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ParallaxActivity;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.event.action.ChannelTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelIntroListEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelPostsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.PostZzalChangeEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.UserHideDeleteEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.Video;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.VideoInfo;
import com.twitter.sdk.android.core.services.StatusesService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 채널내의 토픽별 글리스트를 나타낸다.
 */
public class ChannelPostListFragment extends PostContentsFragment<Post> implements LoaderManager.LoaderCallbacks, PostEventHelper.PostChangeListener, IPostContentsBinder {


    /**
     * Argument key for the initial sort order; onCreate falls back to "date" when it is absent.
     */
    public static final String EXTRA_DEFAULT_ORDER = "default_order";

    /**
     * -1 means no channel was supplied. The value goes into every Requestor call and into
     * makeTag().
     */
    protected long channel_idx = -1;
    private String channel_name;
    /**
     * For TWITTER topics this becomes twitterId, the account argument passed to userTimeline.
     */
    private String cate_hint;

    protected long topic_idx = -1;
    private String topic_name;
    private String topic_type;

    protected PostEventHelper postEventHelper;
    /**
     * Set by onEvent(ChannelTabSelectedAction) to whether this fragment's tab is the one now
     * selected.
     */
    protected boolean is_showing = false;

    /**
     * Compared against the host's selected tab to decide whether scroll events are forwarded. Only
     * tab 0 loads automatically in onViewCreated, and -1 means the argument was missing.
     */
    protected int tab_idx;
    protected String order = "date";
    /**
     * When true, onViewCreated also requests the channel intro list; topic_idx 0 does the same.
     */
    boolean isInitLoad = false;
    /**
     * Page size for API and Twitter requests. For API topics a response shorter than this, for
     * example 13 posts, marks the last page in parsePage(int).
     */
    final int PAGE_COUNT = 20;


    @Override
    public String getScreenName() {
        // The analytics screen name is formatted from both the channel index and the topic index,
        // so each topic tab reports separately.
        return getString(R.string.ga_screen_channel_detail, channel_idx, topic_idx);
    }

    /**
     * Reads the launch arguments and then picks the data source from topic_type. TWITTER switches
     * requestData to the timeline path and starts the guest login at once, and the first page
     * loads only after that login succeeds. VIDEO changes the endpoint, the parsing and the
     * decorations. Any other value uses the ordinary topic post API.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            channel_idx = args.getLong("channel_idx", -1);
            channel_name = args.getString("channel_name");
            cate_hint = args.getString("channel_cate_hint", "");
            topic_idx = args.getLong("topic_idx", -1);
            dummyHeight = args.getInt("fragment_tag_height", -1);
            keyword = args.getString("search_tag", "");
            topic_name = args.getString("topic_name", "");
            topic_type = args.getString("topic_type", "");
            tab_idx = args.getInt("tab_page_idx", -1);
            order = args.getString(EXTRA_DEFAULT_ORDER, "date");
            isInitLoad = args.getBoolean("channel_init_load", false);
        }

        // itemListener exists only under ChannelDetailActivity. addItems notifies it after each
        // append, and stays quiet under any other host.
        if (activity instanceof ChannelDetailActivity) {
            itemListener = (ChannelDetailActivity) activity;
        }

        if (topic_type.equalsIgnoreCase("TWITTER")) {
            isTwitter = true;
            twitterId = cate_hint;
            // Twitter paging uses the max-id cursor rather than the page number, but
            // event.current_page is still filled from this value.
            current_page = 1;
            loadTwitterSession();
        } else if (topic_type.equalsIgnoreCase("VIDEO")) {
            isVideo = true;
        }
    }


    @Override
    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null. This will be called between onCreate(Bundle) and onViewCreated(View, Bundle).
     * <p/>
     * A default View can be returned by calling Fragment(int) in your constructor. Otherwise, this method returns null.
     * <p/>
     * It is recommended to only inflate the layout in this method and move logic that operates on the returned View to onViewCreated(View, Bundle).
     * <p/>
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler_view.setBackgroundColor(Color.WHITE);

        // Only the first tab loads on creation; the other tabs load when ChannelTabSelectedAction
        // selects them with an empty list. Twitter only shows the spinner here, because the
        // guest-login callback issues the first request.
        if (tab_idx == 0 && items.isEmpty()) {
            if (!isTwitter) {
                refreshManually();

                // The intro list is fetched alongside the first page so it is ready when addItems
                // reaches the last page.
                if (isInitLoad || topic_idx == 0) {
                    requestChannelIntroList();
                }
            } else {
                swipe_layout.setRefreshing(true);
            }
        }
    }

    public long getTopicIdx() {
        return topic_idx;
    }

    public boolean isLoading() {
        return is_loading;
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        // The spinner is pushed below the dummy header. For example, a 300px header puts the
        // spinner's end position at 320px.
        final int header_height = dummyHeight;
        swipe_layout.setProgressViewOffset(false, 0, header_height + 20);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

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
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // The spacing is 1dp converted to pixels, and orientation 1 selects the vertical branch of
        // getItemOffsets.
        int spacing = DisplayUtils.dpToPx(appContext, 1);
        return new ChannelSpacingItemDecoration(1, spacing);
    }

    /**
     * Vertical lists get a fixed 2px gap under the first child and `spacing` under every other
     * child; any other orientation puts `spacing` on the right.
     */
    class ChannelSpacingItemDecoration extends SpacingItemDecoration {
        public ChannelSpacingItemDecoration(int orientation, int spacing) {
            super(orientation, spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (orientation == 1) {
                if (parent.getChildPosition(view) == 0) {
                    outRect.set(0, 0, 0, 2);
                } else {
                    outRect.set(0, 0, 0, spacing);
                }
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        }
    }

    /**
     * Stays null until the guest login succeeds, and until then requestTwitter does nothing.
     */
    private TwitterApiClient mTwitterApiClient;
    PostDummySpecAdapter adapter;

    protected OnItemChangedListener itemListener;
    /**
     * Height of the spacer that the adapter draws above the posts. It is read from
     * "fragment_tag_height" and changed later through updateDummyView.
     */
    int dummyHeight;
    /**
     * Parsed intro posts, kept here until the adapter reports empty or last items and then
     * appended once.
     */
    List<Post> itemsChannelIntro;
    private String twitterId = "";
    /**
     * Must be set before initViews runs, because the padding is applied only there.
     */
    boolean isTopPadding = false;

    /**
     * adapter에 뿌려지는 post를 tag로 걸러낸다.
     */
    protected String makeTag() {
        // Tags requests and filters responses. Channel 12 with topic 3 gives "channel:12 topic:3",
        // so fragments for other topics ignore each other's responses.
        return "channel:" + channel_idx +
                " topic:" + topic_idx;
    }

    public void setTopPadding(boolean isTopPadding) {
        this.isTopPadding = isTopPadding;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // The extra top padding is the tab bar height plus the channel header height, so the first
        // post starts below both.
        int header_height = (int) (getResources().getDimension(R.dimen.tab_height) + getResources().getDimension(R.dimen.channel_header_height2));

        if (isTopPadding) {
            // 상단 패딩에 헤더 높이를 더한다.
            recycler_view.setPadding(recycler_view.getPaddingLeft()
                    , recycler_view.getPaddingTop() + header_height
                    , recycler_view.getPaddingRight()
                    , recycler_view.getPaddingBottom());
        } else {
            recycler_view.setPadding(recycler_view.getPaddingLeft()
                    , recycler_view.getPaddingTop()
                    , recycler_view.getPaddingRight()
                    , recycler_view.getPaddingBottom());
        }

        // The base scrollListener sees every scroll. The parent activity gets scroll values,
        // playback positioning and next-page loading only while this fragment's tab is the
        // selected one.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollListener.onScrolled(recyclerView, dx, dy);

                // 부모 액티비티가 스크롤 리스너를 가진 경우 동일하게 동작해야 한다.
                if (activity instanceof RecyclerScrollListenable) {

                    // 부모액티비티의 탭이 실제로 선택된 상태일때만 스크롤에 대한 이벤트를 호출한다.
                    if (activity instanceof ChannelDetailActivity &&
                            ((ChannelDetailActivity) activity).getSelTab() != tab_idx) {
                        // The early return also skips procPositionPostContents(false) below, so
                        // hidden tabs never reposition their post contents.
                        return;
                    }

                    // 1. 스크롤 값을 부모 액티비티의 스크롤 리스너에 전달한다.
                    RecyclerScrollListenable listenable = (RecyclerScrollListenable) activity;
                    listenable.getScrollListener().onScrolled(recyclerView, dx, dy);

                    // 2. 스크롤링 중에 게시글 재생하고 일시정지 하도록 하자.
                    procPositionPostContents(dy);

                    // 3. 다음 창 정보 읽기 요청
                    if(!isTwitter) {
                        // Next-page loading from scrolling applies only to API topics; Twitter
                        // pages load through requestTwitter.
                        loadBackData(adapter, dy, PAGE_COUNT);
                    }
                }

                // Runs after the forwarding block whenever the host is not
                // RecyclerScrollListenable or this tab is selected.
                procPositionPostContents(false);
            }
        });


        // getActivity() must be a ChannelDetailActivity here, otherwise this cast throws
        // ClassCastException.
        postContentsOnStateListener = (ChannelDetailActivity) getActivity();    // 액티비티가 리스너가 된다.

        setPostContentsOnStateListener(postContentsOnStateListener);
        addPostContentView(activity, view, R.id.layout_main);
        setGlobalYoutubeFragment(true);
    }


    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter gets the fragment's own items list, so later adds and removes on items show
        // after a notify call, with no copy made.
        adapter = new PostDummySpecAdapter(items, dummyHeight, this, recycler_view);
        adapter.setChannelPage(true);

        adapter.setCreatedScreenName(getScreenName());

        return adapter;
    }

    public void updateDummyView(int height) {
        // Resizes the header spacer, rebinds every row and moves the spinner to height + 20 so it
        // clears the new header.
        adapter.setDummyHeight(height);
        recycler_view.getAdapter().notifyDataSetChanged();
        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }

    public void updateSwipeOffset(int height) {

        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }


    /**
     * 채널 소개글 리스트를 요청한다.
     */
    private void requestChannelIntroList() {
        // The event carries this fragment's tag so that only onEvent(ChannelIntroListEvent) in the
        // matching fragment consumes the reply.
        ChannelIntroListEvent event = new ChannelIntroListEvent();
        event.tag = makeTag();

        Requestor.getChannelIntroList(channel_idx, event);
    }

    /**
     * 트위터를 위한 토큰을 받아온다.
     */
    private void loadTwitterSession() {
        // Twitter data needs a guest session first. On success the API client is stored and the
        // first page is requested with is_new set to true; on failure the loading indicator is
        // ended.
        final TwitterCore twitterCore = TwitterCore.getInstance();

        twitterCore.logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
                mTwitterApiClient = TwitterCore.getInstance().getApiClient();
                requestTwitter(true);
            }

            @Override
            public void failure(TwitterException e) {
                notifyItemProcessingFinished();
            }
        });

    }

    protected boolean isTwitter = false;
    protected boolean isVideo = false;

    /**
     * Pages back through the timeline by max id. On a follow-up request with mLastTweetId 1000,
     * maxId is 999, so the oldest tweet already shown is excluded. A new request passes null,
     * which asks for the newest tweets.
     */
    public void requestTwitter(final boolean is_new) {
        if (mTwitterApiClient != null) {
            final ChannelPostsEvent event = new ChannelPostsEvent(is_new);
            event.tag = makeTag();
            event.current_page = current_page;

            StatusesService statusesService = mTwitterApiClient.getStatusesService();
            statusesService.userTimeline(null, twitterId, PAGE_COUNT, null, !is_new && mLastTweetId > 0 ? mLastTweetId - 1 : null, null, null, null, null, new Callback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> listResult) {
                    processResponseTwitter(event, listResult.data);
                }

                @Override
                public void failure(TwitterException exception) {
                    notifyItemProcessingFinished();

                    exception.printStackTrace();
                }
            });
        }
    }


    /**
     * Static, so one search keyword is shared by every instance of this fragment; it is sent with
     * every API post request.
     */
    public static String keyword = "";

    /**
     * Twitter ignores order and keyword. API topics send page, order and keyword, and video topics
     * also leave out topic_idx.
     */
    @Override
    protected void requestData(boolean is_new) {
        if (isTwitter) {
            requestTwitter(is_new);
        } else {
            ChannelPostsEvent event = new ChannelPostsEvent(is_new);
            event.tag = makeTag();
            event.current_page = current_page;
            event.order = order;

            if (isVideo) {
                Requestor.getChannelVideoPosts(PAGE_COUNT, channel_idx, order, current_page, keyword, event);
            } else {
                Requestor.getChannelPosts(PAGE_COUNT, channel_idx, topic_idx, order, current_page, keyword, event);
            }

        }
    }

    /**
     * Same as requestData(boolean), except that it uses the keyword passed in rather than the
     * static field. onRefresh goes through this overload.
     */
    protected void requestData(boolean is_new, String keyword) {
        if (isTwitter) {
            requestTwitter(is_new);
        } else {
            ChannelPostsEvent event = new ChannelPostsEvent(is_new);
            event.tag = makeTag();
            event.current_page = current_page;
            event.order = order;

            if (isVideo) {
                Requestor.getChannelVideoPosts(PAGE_COUNT, channel_idx, order, current_page, keyword, event);
            } else {
                Requestor.getChannelPosts(PAGE_COUNT, channel_idx, topic_idx, order, current_page, keyword, event);
            }

        }
    }


    @Override
    protected List<Post> parsePost(JsonElement json) {
        List<Post> items;

        if (isVideo) {
            items = new ListModel<Post>(Post.class).fromJson(json, 0);
            List<User> users = new ListModel<User>(User.class).fromJson(json, 0);
            int loop = 0;
            for (Post post : items) {
                post.topic_type = "CHANNEL_VIDEO";
                post.user = users.get(loop);
                loop++;
            }

        } else {
            items = super.parsePost(json);
        }

        return items;
    }

    /**
     * Intro posts are marked CHANNEL_INTRO and given an empty step_data list when none came back.
     * They are appended at once only if the list has already ended; otherwise addItems appends
     * them once the last page arrives.
     */
    public void onEvent(ChannelIntroListEvent event) {
        if (event.isMine(makeTag())) {
            Log.i("GTag-Channel_Intro", "onEvent(ChannelIntroListEvent event) : " + event.response);
            if (event.response != null && event.response.is_success()) {
                itemsChannelIntro = parseItems(event.response.response_data);
                if (itemsChannelIntro == null) {
                    itemsChannelIntro = new ArrayList<Post>();
                }
                for (Post inPost : itemsChannelIntro) {
                    inPost.type_extra = "CHANNEL_INTRO";
                    if (inPost.step_data == null) {
                        inPost.step_data = new ArrayList<PostContent>();
                    }
                }
                if (adapter.isEmptyItems() || adapter.isLastItems()) { // 서버로 부터 더 이상 값이 없을때
                    if (!isAddIntroPost && itemsChannelIntro != null) {
                        items.addAll(itemsChannelIntro);
                        isAddIntroPost = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Responses tagged for this fragment go through processResponse, which hands them to the
     * loader.
     */
    public void onEvent(ChannelPostsEvent event) {

        if (event.isMine(makeTag())) {
            processResponse(event);
        }
    }

    long mOldestTwitterId = 0;
    final int PAGE_COUNT_TWITTER = 20;
    /**
     * Overwritten by each converted tweet, so after a page it holds the id of that page's final
     * tweet, which requestTwitter uses as the max-id cursor.
     */
    long mLastTweetId = 0;
    boolean isRequestTwitter = false;

    /**
     * Maps a tweet onto the Post fields the adapter renders: header type 1, the author's profile
     * image, a "Twitter" team name with a bundled bitmap, the parsed dates, one step per media
     * item and the text. Null input leaves the post untouched.
     */
    private void convertTweetToPost(Tweet tweet, Post post) {

        if (tweet == null || post == null) return;

        mLastTweetId = tweet.id;

        post.headerType = 1;

        post.nick_name = tweet.user.name;

        post.user = new User();
        post.user.nick_name = tweet.user.name;
        post.user.user_images = new ImageMap();

        final Image image = new Image(tweet.user.profileImageUrl);
        image.image_key = "user_profile_thumb";
        image.mime_type = "image/*";

        post.user.user_images.put("user_profile_thumb", image);

        image.image_key = "user_profile";
        image.image_id = "twitter";
        post.user.user_images.put("user_profile", image);


        post.user.my_team_logo = null;
        post.user.my_team_name = "Twitter";
        post.user.my_team_twitter = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_profile_twitter);

        post.channel_name = channel_name;

        post.topic_idx = 1;
        post.topic_name = topic_name;

        post.publish_yn = "Y";

        // Twitter's createdAt format, for example "Wed Aug 27 13:08:45 +0000 2008". Locale.US
        // makes English day and month names parse on any device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

        Date myDate = null;
        try {
            myDate = dateFormat.parse(tweet.createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        post.publish_date = myDate.getTime();
        post.update_date = myDate.getTime();

        post.step_data = new ArrayList<PostContent>();

        int i = 0;
        if(tweet.extendedEtities !=null) {
            for (MediaEntity obj : tweet.extendedEtities.media) {

                PostContent paramDetail = new PostContent();
                paramDetail.step_idx = i;

                String video_url = "";

                // Video media becomes type 2, with the first variant whose URL contains "m3u8" (an
                // HLS playlist) preferred and the first variant used otherwise. Anything else
                // becomes type 1 and points at the media URL.
                if (obj.type.contains("video")) {
                    paramDetail.type = 2;

                    for (VideoInfo.Variant variant : obj.videoInfo.variants) {
                        if (variant.url.contains("m3u8")) {
                            video_url = variant.url;
                            break;
                        }
                    }

                    if (video_url.length() <= 0)
                        video_url = obj.videoInfo.variants.get(0).url;

                    paramDetail.step_v_path = video_url;

                    paramDetail.video_file = new Video();
                    paramDetail.video_file.thumbnail_url = obj.mediaUrl;
                    paramDetail.video_file.video_url = video_url;

                } else {
                    paramDetail.type = 1;
                    paramDetail.step_v_path = obj.mediaUrl;
                    paramDetail.step_images = new ImageMap();
                }

                // Every media item, video or image, gets its small-size image under both
                // "step_small" and "step". The fresh ImageMap replaces the empty one set in the
                // image branch.
                final Image imageContent = new Image(obj.mediaUrl, obj.sizes.small.w, obj.sizes.small.h);
                imageContent.image_key = "cover_small";
                imageContent.mime_type = "image/*";

                paramDetail.step_images = new ImageMap();
                paramDetail.step_images.put("step_small", imageContent);

                paramDetail.step_images.put("step", imageContent);

                post.step_data.add(paramDetail);

                i++;
            }
        }

        if(tweet.entities!=null && tweet.entities.media!=null) {
            int lenUrl = tweet.entities.media.get(0).url.length();
            int startIndex = tweet.text.indexOf(tweet.entities.media.get(0).url);
            if(startIndex >= tweet.text.length() - lenUrl){
                String twitterText = tweet.text.substring(0, startIndex);
                post.supply_desc = twitterText;
            }else{
                post.supply_desc = tweet.text;
            }
        }else {
            post.supply_desc = tweet.text;
        }

        // Matches the number of media steps, and is 0 when the tweet has no extended entities.
        post.step_data_count = post.step_data.size();

        post.isTwitter = true;
        post.twitter_yn = "Y";

        post.type_extra = "CHANNEL_INTRO";
    }


    /**
     * Applies a tweet page the way onPostExecute applies an API page. A new load clears the list
     * and resets isAddIntroPost so intro posts can be appended again at the end. The final notify
     * ends the loading indicator even when the fragment is no longer added.
     */
    protected void processResponseTwitter(ChannelPostsEvent event, List<Tweet> tweets) {
        final List<Post> items = new ArrayList<>();
        for (Tweet inTweet : tweets) {
            Post post = new Post();
            convertTweetToPost(inTweet, post);

            items.add(post);
        }

        if (isAdded()) {
            if (event.is_new) {
                clear();
                isAddIntroPost = false; // 인트로 글이 초기화 됬음..
                repositionPostContentsBinder();
            }

            parsePage(items.size());
            addItems(items);

            notifyItemProcessingFinished();

            isBackLoading = false;
        }
        notifyItemProcessingFinished();
    }

    @Override
    protected void parsePage(int resCount) {
        if (resCount == 0) {
            adapter.setEmptyItems(true);
        } else {
            adapter.setEmptyItems(false);
        }

        if (isTwitter) {
            if (resCount == 0) {
                adapter.setLastPageReached(true);
            }
        } else {
            if (resCount < PAGE_COUNT) {
                adapter.setLastPageReached(true);
            }
        }
    }

    @Override
    protected void parsePage(Response.Option option) {
        super.parsePage(option);

        if (!option.has_more_page(current_page)) {
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    /**
     * 탭 선택 이벤트가 이 프래그먼트의 것이면 목록과 스크롤 위치를 갱신한다.
     */
    public void onEvent(ChannelTabSelectedAction event) {

        // Each tab compares the selection against its own "fragment_tag" argument. The selected
        // tab loads if it is empty and reports its current scroll offset to the parallax host, so
        // the shared header matches this list.
        String tag = getArguments().getString("fragment_tag");
        is_showing = event.isMine(tag);
        if (is_showing) {
            if (items.isEmpty()) {
                refreshManually();
            }
            if (activity instanceof ParallaxActivity) {
                ParallaxActivity parallaxActivity = (ParallaxActivity) activity;
                parallaxActivity.onContentScrolled(recycler_view, 0.0f, recycler_view.getVirticalScrollOffset());
            }

            if (activity instanceof ParallaxPostContentsActivity) {
                ParallaxPostContentsActivity parallaxActivity = (ParallaxPostContentsActivity) activity;
                parallaxActivity.onContentScrolled(recycler_view, 0.0f, recycler_view.getVirticalScrollOffset());
            }
        }
    }

    /**
     * Linear search by event_idx that returns the first matching index, or -1 when none matches.
     */
    public int findPost(long event_idx) {

        for (int i = 0, size = items.size(); i < size; i++) {
            Post post = items.get(i);

            if (post.event_idx == event_idx) {
                return i;
            }
        }

        return -1;
    }

    public void onEvent(PostZzalChangeEvent event) {

        int position = findPost(event.post.event_idx);

        if (position >= 0) {
            Post post = items.get(position);

            post.supply_name = event.post.supply_name;

            // Adapter positions are the list index plus one because of the leading dummy row.
            recycler_view.getAdapter().notifyItemChanged(position + 1);
        }
    }

    /**
     * Stores the keyword and the order, places the spinner at positionY + 10 and then reloads.
     */
    public void refreshManually(int positionY, String keyword, String order) {

        this.keyword = keyword;
        this.order = order;

        swipe_layout.setProgressViewOffset(false, 0, positionY + 10);

        refreshManually(keyword, order);
    }


    public void refreshManually(int positionY, String order) {

        this.order = order;

        swipe_layout.setProgressViewOffset(false, 0, positionY + 10);

        refreshManually(keyword, order);
    }

    /**
     * Posting to swipe_layout delays setRefreshing until the view's message queue runs, which lets
     * the spinner show. Without a layout the data still reloads, just with no spinner.
     */
    public void refreshManually(final String keyword, final String order) {

        this.keyword = keyword;

        this.order = order;

        if (swipe_layout != null) {

            swipe_layout.post(new Runnable() {
                @Override
                public void run() {

                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword);
                }
            });
        } else {
            onRefresh(keyword);
        }
    }

    public void refreshManually(final String keyword) {

        if (swipe_layout != null) {

            swipe_layout.post(new Runnable() {
                @Override
                public void run() {

                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword);
                }
            });
        } else {
            onRefresh(keyword);
        }
    }

    /**
     * While is_loading is set, further refreshes are dropped. A refresh starts again at page 1
     * with is_new true, so its response clears the list.
     */
    private void onRefresh(String keyword) {
        if (!is_loading) {
            is_loading = true;

            current_page = 1;

            requestData(true, keyword);
        }
    }


    /**
     * Sends the intro list and the loader's background parsing through the same video-aware
     * parsePost.
     */
    @Override
    protected List<Post> parseItems(JsonElement json) {
        return parsePost(json);
    }

    @Override
    public void onChanged(Post post) {

        if (items != null) {
            int position = items.indexOf(post);

            if (position >= 0) {

                if (isVideo) {
                    post.step_data = items.get(position).step_data;
                    post.step_data_count = items.get(position).step_data_count;
                }
                items.set(position, post);   // id 값을 기준으로 비교해서 같은 것을 찾는다.

                if (recycler_view != null)
                    recycler_view.getAdapter().notifyItemChanged(position + 1);
            }
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {

        if (items != null) {
            int position = items.indexOf(post);
            if (position >= 0) {
                if (isVideo) {
                    post.step_data = items.get(position).step_data;
                    post.step_data_count = items.get(position).step_data_count;
                }
                items.set(position, post);   // id 값을 기준으로 비교해서 같은 것을 찾는다.

                if (isNeedNotify) {
                    recycler_view.getAdapter().notifyItemChanged(position + 1);
                }
            }
        }
    }

    @Override
    protected void addItemDecorations() {
        // Video topics get no item decorations.
        if (!isVideo) {
            super.addItemDecorations();
        }
    }

    @Override
    public void onCommentCountChanged(long event_idx, int comment_count) {
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                Post post = items.get(i);

                if (post.event_idx == event_idx) {
                    post.comment_count = comment_count;

                    int pos = (post.position >= 0) ? post.position : i;
                    if (recycler_view.getAdapter() != null)
                        recycler_view.getAdapter().notifyItemChanged(pos + 1);
                }
            }
        }
    }    // onCommentCountChanged

    /**
     * Removes the matching post and rebinds the whole list.
     */
    @Override
    public void onRemoved(Post post) {
        if (items != null) {

            int position = items.indexOf(post);
            if (position >= 0) {
                items.remove(position);

                recycler_view.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives the parallax host this list's current offset, the same way tab selection does.
     */
    protected void resetScroll() {
        if (activity instanceof ParallaxActivity) {
            ParallaxActivity parallaxActivity = (ParallaxActivity) activity;
            parallaxActivity.onContentScrolled(recycler_view, 0.0f, recycler_view.getVirticalScrollOffset());
        }

        if (activity instanceof ParallaxPostContentsActivity) {
            ParallaxPostContentsActivity parallaxActivity = (ParallaxPostContentsActivity) activity;
            parallaxActivity.onContentScrolled(recycler_view, 0.0f, recycler_view.getVirticalScrollOffset());
        }
    }


    @Override
    public void onUserChanged(User user) {

    }


    /**
     * Any successful publish in this channel reloads this list, whatever topic the new post
     * belongs to.
     */
    public void onEvent(PostPublishEvent event) {

        if (event.response != null && event.response.is_success()) {

            if (event.post.channel_idx == channel_idx) {
                refreshManually();
            }
        }
    }

    /**
     * Removes the deleted post when it belongs to this channel and is found in the list by
     * equality.
     */
    public void onEvent(PostDeleteEvent event) {

        if (event.response != null && event.response.is_success()) {

            if (event.post.channel_idx == channel_idx) {

                int position = items.indexOf(event.post);

                if (position >= 0) {

                    items.remove(position);

                    recycler_view.getAdapter().notifyItemRemoved(position);
                    recycler_view.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Makes sure intro posts are appended once per list load; it is reset whenever a new load
     * clears the list.
     */
    boolean isAddIntroPost = false;

    @Override
    protected void addItems(List<Post> items) {

        if (items != null && !items.isEmpty()) {

            int oldSize = this.items.size();

            this.items.addAll(items);
        }

        if (adapter.isEmptyItems() || adapter.isLastItems()) { // 서버로 부터 더 이상 값이 없을때
            if (itemsChannelIntro != null && !isAddIntroPost) {
                this.items.addAll(itemsChannelIntro);
                isAddIntroPost = true;

                // The intro posts now fill the list, so it is no longer reported as empty.
                adapter.setEmptyItems(false);
            }
        }

        if (!isBackLoading || adapter.isLoadingItems()) {
            adapter.notifyDataSetChanged();
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (itemListener != null) {
                    itemListener.onChanged(recycler_view, tab_idx);
                }
            }
        };

        // 약간 딜레이 줬다가 호출한다.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    public String getOrder() {
        return order;
    }

    /**
     * Matches the clicked title against topic_name, then resets the post-content binder and jumps
     * to the top.
     */
    public void onEvent(MainTitleClickedEvent event) {
        if (event.is_mine(topic_name)) {
            repositionPostContentsBinder();
            recycler_view.scrollToPosition(0);
        }
    }

    /**
     * Receives the list and tab index after each append; onCreate casts ChannelDetailActivity to
     * this type.
     */
    public interface OnItemChangedListener {
        void onChanged(RecyclerView recyclerView, int tab_idx);
    }

    /**
     * A successful hide or delete of a user's content reloads the list from the server.
     */
    public void onEvent(UserHideDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }

    /**
     * A successful block also reloads the list from the server.
     */
    public void onEvent(UserBlockEvent event) {
        if (event.response != null && event.response.is_success()) {
            refreshManually();
        }
    }

    /**
     * A static counter that gives each fragment instance its own loader id in the activity's
     * LoaderManager; onDestroy later destroys the loader by that id.
     */
    private static int loaderId = 0;
    private Loader loader = null;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // processResponse needs this loader. Successful responses that arrive before it exists are
        // not processed.
        this.loader = getActivity().getLoaderManager().initLoader(loaderId++, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (loader != null && getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            loader = null;
        }
        super.onDestroy();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Parsing runs in doInBackground, which is synchronized. onPostExecute applies the result
        // the same way processResponseTwitter does, and only while the fragment is added.
        ProcessResponseLoader loader = new ProcessResponseLoader(getContext()) {
            @Override
            public synchronized List doInBackground(APIListEvent event) {
                return parseItems(event.response.response_data);
            }

            @Override
            public void onPostExecute(APIListEvent event, List items) {
                if (isAdded()) {
                    if (event.is_new) {
                        clear();
                        isAddIntroPost = false; // 인트로 글이 초기화 됬음..
                        repositionPostContentsBinder();
                    }
                    // The server option is applied first and the item count second, so a page
                    // shorter than PAGE_COUNT still marks the last page.
                    parsePage(event.response.response_option);
                    parsePage(items.size());
                    addItems(items);

                    notifyItemProcessingFinished();

                    isBackLoading = false;
                }
            }
        };
        return loader;
    }

    /**
     * Left empty because results are applied in the loader's onPostExecute, not through this
     * callback.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * A successful event is queued on the loader and forceLoad starts the background parse. A
     * failed or missing response ends the loading indicator straight away.
     */
    @Override
    protected void processResponse(APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            if(this.loader != null && this.loader instanceof ProcessResponseLoader) {
                ProcessResponseLoader processResponseLoader = (ProcessResponseLoader) this.loader;
                processResponseLoader.addEvent(event);
                this.loader.forceLoad();
            }
        } else {
            notifyItemProcessingFinished();
        }
    }

}
