/*
 * Base for list fragments that show post cards and pick which inline video plays as the list
 * scrolls. Scroll callbacks reach procPositionPostContents, which samples scroll speed at most
 * about every 100 ms; when scrolling is slow it scans the first few visible cards for a playable
 * one and passes it to the listener set through setPostContentsOnStateListener. Whether autoplay
 * is allowed comes from a static preference that is read once and cached, combined with the
 * current network type, and this state is shared by every instance. YouTube playback runs in a
 * fragment placed in a layout that is inflated at runtime over the activity's frame. Paged
 * responses are parsed off the main thread and then appended, and a new response first clears the
 * list.
 */
package com.raltetix.core.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.BasePostContentsActivity;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPagerEx;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.more.VideoSettingActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAdapter;
import com.raltetix.mobizen.gametalk.controller.post.adapter.YoutubeFragment;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;

import java.util.List;

public abstract class PostContentsFragment<T> extends RecyclerFragment<T> implements SwipeRefreshLayout.OnRefreshListener, IPostContentsBinder {
    /**
     * Listener from the hosting activity that receives the video, YouTube, full-screen and scroll
     * calls. bindContent and restoreFullScreen call it without a null check, so it must be set
     * before they run.
     */
    protected IPostContentsBinder.OnActivityEvent postContentsOnStateListener;
    /**
     * Created when the fragment is constructed and bound to that thread's looper. It runs the
     * delayed runnables in bindContent and restoreFullScreen.
     */
    protected Handler mHandler = new Handler();

    /**
     * restoreFullScreen writes these back as the content layout's width and height. Both start at
     * 0.
     */
    protected int mVPagerRestoreWidth = 0;
    protected int mVPagerRestoreHeight = 0;
    /**
     * Created by loadYoutubeFragment. This field and layout_youtube must both be non-null before
     * hideYoutubeLayout or releaseYoutubePlayer do anything.
     */
    YoutubeFragment fragmentYoutube;
    LinearLayout layout_youtube;

    /**
     * While this is true, isAutoRun returns false whatever the network is. onEvent sets it from
     * the autorun settings action.
     */
    public static boolean isForcedAutoRunNotUse = false;
    protected boolean isGlobalYoutubeFragment = false;

    /**
     * The "pref_autorun" value is read on the first call and cached until onEvent invalidates it.
     * "2" allows Wi-Fi or mobile data, "1" allows only Wi-Fi, and any other value disables
     * autoplay. For example, with "1" on mobile data the result is false. With no app context or
     * no active network the method returns false and leaves the static isAutoRun field unchanged.
     */
    public static boolean isAutoRun() {
        boolean ret = false;

        if(!PostContentsFragment.isForcedAutoRunNotUse && GameDuckApp.getContext() != null) {
            ConnectivityManager cm = (ConnectivityManager) GameDuckApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if(activeNetwork != null) {
                if(!PostContentsFragment.isValidAutoRunType) {
                    // If the preference was never stored, "1" is used, so the default allows only
                    // Wi-Fi.
                    mAutorunType = PreferenceStorage.getInstance().get("pref_video", "pref_autorun", "1");
                    isValidAutoRunType = true;
                }

                if(mAutorunType.equals("2")) {
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        PostContentsFragment.isAutoRun = true;
                    } else {
                        PostContentsFragment.isAutoRun = false;
                    }
                } else if(mAutorunType.equals("1")) {
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ) {
                        PostContentsFragment.isAutoRun = true;
                    } else {
                        PostContentsFragment.isAutoRun = false;
                    }
                } else {
                    PostContentsFragment.isAutoRun = false;
                }
                // The result is also kept in the static isAutoRun field, so it reflects the last
                // network check.
                ret = PostContentsFragment.isAutoRun;
            }
        }
        return ret;
    }

    /**
     * Clearing isValidAutoRunType makes the next isAutoRun call read the preference again, so a
     * changed setting takes effect without restarting.
     */
    public void onEvent(VideoSettingActivity.AutorunSettingAction action) {
        isValidAutoRunType = false;
        isForcedAutoRunNotUse = action.isForcedAutoRunNotUse;
    }

    /**
     * Only isAutoRun writes these three statics: the last computed result, whether the cached
     * preference is current, and the cached preference string, which stays empty until the first
     * read.
     */
    private static boolean isAutoRun = true;
    private static boolean isValidAutoRunType = false;
    private static String mAutorunType = "";

    /**
     * scrollY adds up the absolute value of every dy. oldScrollY holds that total at the last
     * speed sample, and checkedTime holds the time of that sample in milliseconds.
     */
    protected long scrollY = 0;
    protected long oldScrollY = 0;
    protected long checkedTime = 0;

    /**
     * Returns true once more than 100 ms have passed since checkedTime. Because checkedTime starts
     * at 0, the first call always passes.
     */
    protected boolean isCheckScrollSpeed() {
        boolean ret = false;

        if(System.currentTimeMillis() - checkedTime > 100) {
            ret = true;
        }
        return ret;
    }

    /**
     * The touch state is static, so every instance and every view passed to isClick shares a
     * single gesture in progress.
     */
    static int startX = -1;
    static int startScrollX = 0;
    static int touchDetectVal = -1;
    static int gap = 0;
    static long startToucTime = 0;

    /**
     * 클릭 이벤트 검출 함수
     * @param ev
     * @return 클릭이면 true를 리턴.
     */
    public static boolean isClick(View v, MotionEvent ev) {
        // Only ACTION_UP can return true, and only when the net horizontal movement is under 5 dp
        // and the press lasted under 300 ms. Vertical movement is not measured.
        boolean ret = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                gap = 0;

                startToucTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                //gap을 구한다.
                gap += (int) (ev.getX() - startX);
                // Moving startX forward makes each move add only its own delta, so back-and-forth
                // motion cancels. For example, moves of +3 px and then -2 px leave gap at 1.
                startX = (int) ev.getX();

                break;
            case MotionEvent.ACTION_UP:
                if(Math.abs(gap) < DisplayUtils.dpToPx(v.getContext(), 5) && (System.currentTimeMillis() - startToucTime) < 300) {
                    ret = true;
                }
                break;
        }
        return ret;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
    }

    protected boolean isBackLoading = false;
    /**
     * Prefetches the next page while scrolling down, once the first visible position passes
     * items.size() - (pageCount*2 + 10). For example, with 50 items and pageCount 10 the threshold
     * is 20, so a first visible position of 21 triggers the load. current_page is incremented
     * before requestData(false). After that, no prefetch fires until isBackLoading is set back to
     * false.
     */
    protected void loadBackData(BaseArrayAdapter adapter, int dy, int pageCount) {
        if(dy == 0) return;
        if(adapter == null) return;
        if(items == null || items.size() == 0) return;
        // The cast requires the recycler view to use a GridLayoutManager.
        int first = ((GridLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();

        if(!isBackLoading) {
            if(!is_loading && adapter.isLastItems() == false) {
                if(dy > 0) {
                    if( items.size() - (pageCount * 2 + 10)  < first ) {
                        current_page++;
                        requestData(false);
                        isBackLoading = true;
                    }
                }
            }
        }
    }

    /**
     * Limit in dp on how far the list may scroll between two speed samples for autoplay to still
     * be tried.
     */
    protected final int SCROLL_SPEED_LIMMIT = 40;
    /**
     * Highest last-visible position reported to the tracker. It starts at 1 and clear resets it.
     */
    protected int lastVisibleItemPosition = 1;
    @Override
    protected void processResponse(final APIListEvent event) {
        // On success, parseItems runs in the background and the items are applied on the main
        // thread. They are applied only if the fragment is still added, so a detached fragment
        // gets no list changes.
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<T>>() {
                @Override
                protected List<T> doInBackground(Void... params) {
                    List<T> items;
                    items = parseItems(event.response.response_data);
                    return items;
                }

                @Override
                protected void onPostExecute(List<T> items) {
                    super.onPostExecute(items);
                    if (isAdded()) {
                        // A new response empties the list and asks the listener to refresh before
                        // the page's items are added.
                        if (event.is_new) {
                            PostContentsFragment.this.clear();
                            repositionPostContentsBinder();
                        }
                        // The page state is updated from the response option first and then from
                        // the item count, before the items are added.
                        PostContentsFragment.this.parsePage(event.response.response_option);
                        PostContentsFragment.this.parsePage(items.size());

                        PostContentsFragment.this.addItems(items);
                        PostContentsFragment.this.notifyItemProcessingFinished();
                    }
                }
            }.execute();


        } else {
            // A failed load that was not a new request undoes the current_page increment made
            // before the request, such as the one in loadBackData. Finished is still signalled
            // either way.
            if (!event.is_new) current_page--;
            notifyItemProcessingFinished();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        int lastVisible = getLastVisibleItem();
        // Only a deeper position than before is reported, so each list load logs its maximum
        // depth, which clear resets.
        if(lastVisible > lastVisibleItemPosition) {
            lastVisibleItemPosition = lastVisible;
            GameDuckTracker.getInstance().event(getString(R.string.ga_category_post_position), getScreenName(), "", lastVisibleItemPosition);
        }
    }

    @Override
    public void setGlobalYoutubeFragment(boolean isGlobalYoutubeFragment) {
        this.isGlobalYoutubeFragment = isGlobalYoutubeFragment;
    }

    @Override
    public void setPostContentsOnStateListener(IPostContentsBinder.OnActivityEvent postContentsOnStateListener) {
        this.postContentsOnStateListener = postContentsOnStateListener;
        // With a non-null listener, every activity event hides the YouTube layer and pauses video.
        // The pause event also releases the YouTube player. Passing null stores null and registers
        // nothing.
        if(postContentsOnStateListener != null) {
            postContentsOnStateListener.setOnActivityListener(new BasePostContentsActivity.OnActivityListener() {
                @Override
                public void onActivity(int type) {
                    hideYoutubeLayout();
                    pauseVideoContents();

                    if(type == BasePostContentsActivity.ONACTIVIYT_PAUSE) {
                        releaseYoutubePlayer();
                    }
                }
            });
        }
    }

    /**
     * True only until the first procPositionPostContents call, which also schedules one extra
     * delayed scroll notification.
     */
    boolean isFirstTime = true;
    @Override
    public void addPostContentView(Activity activity, final View view, int layout_parent_id) {

    }

    @Override
    public void runtimeCreateYoutubeLayout(final View hangerView, int layout_parent_id) {
        // Uses the activity field, and the frame found by layout_parent_id must be a FrameLayout.
        FrameLayout layout_main = (FrameLayout) activity.findViewById(layout_parent_id);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // This is the display width, which serves as the base size. The layout height is 16:9 of
        // it, so a 1080 px width gives 607 px.
        int maxHeight = display.getWidth();
        int height = (int) (maxHeight * 0.5625f);

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        fParams.setMargins((int)MathUtils.dipToPixels(appContext, 0), 0, (int)MathUtils.dipToPixels(appContext, 0), 0);

        layout_youtube = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_youtube, layout_main, false);
        // The layout must be in the hierarchy before loadYoutubeFragment, because the transaction
        // targets R.id.layout_youtube.
        layout_main.addView(layout_youtube, fParams);

        loadYoutubeFragment();
    }

    @Override
    public void loadYoutubeFragment() {
        // Each call creates a new YoutubeFragment and replaces whatever is in R.id.layout_youtube.
        // FragmentTransaction.commit runs asynchronously, so the fragment is not attached when
        // this method returns.
        fragmentYoutube = new YoutubeFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout_youtube, fragmentYoutube);
        ft.commit();
    }

    /**
     * Cards most recently chosen for inline video and for YouTube. Autoplay and the click handlers
     * set them, and hideYoutubeLayout clears the YouTube one.
     */
    BasePostCard mPostCardVideo;
    BasePostCard mPostCardYoutube;

    @Override
    public void hideYoutubeLayout() {
        if(layout_youtube != null && fragmentYoutube != null) {
            // In order: the card is forgotten, the screen is forced to portrait, the listener is
            // told YouTube mode is off, the player is stopped, and the layout is hidden.
            mPostCardYoutube = null;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            postContentsOnStateListener.setYoutubeMode(false, null, "", false);

            fragmentYoutube.stop();

            layout_youtube.setVisibility(View.GONE);
        }
    }

    @Override
    public void releaseYoutubePlayer() {
        if(layout_youtube != null && fragmentYoutube != null) {
            fragmentYoutube.release();
        }
    }

    @Override
    public void pauseVideoContents() {
    }

    /**
     * A card counts as active when its content bottom lies below a top margin and its adjusted top
     * lies above the screen height. YouTube content needs a bottom above 10 dp and a top below the
     * screen height. Other content needs a bottom above 60 dp and a top under screen height plus
     * 45 dp. For example, at density 3 the non-YouTube bottom threshold is 180 px. An empty
     * step_data never counts.
     */
    private boolean isActivePositionY(BasePostCard postCard) {
        boolean ret = false;
        if(postCard == null) return ret;
        if(postCard.getPost().step_data.size() <= 0) return ret;

        int maxHeight = DisplayUtils.getScreenHeight(activity);
        if(postCard.getPost().step_data.get(0).isYouTubeVideo()) {
            if(postCard.getContentBottom() > MathUtils.dipToPixels(activity, 10) &&
                    postCard.getContentTop() + MathUtils.dipToPixels(activity, 0) < maxHeight) {
                ret = true;
            }
        } else {
            if(postCard.getContentBottom() > MathUtils.dipToPixels(activity, 60) &&
                    postCard.getContentTop() + MathUtils.dipToPixels(activity, -45) < maxHeight) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    protected void clear() {
        super.clear();
        // Resetting lastVisibleItemPosition lets a freshly loaded list report its depth from the
        // start again.
        lastVisibleItemPosition = 1;
    }

    private void procAutoPlayVideo() {
        // Nothing happens unless autoplay is currently allowed by the preference and network.
        if(!isAutoRun()) return;
        if(getRecyclerView() == null) return;

        BasePostCard selPostCard = null;
        BasePostCard bufferPostCard = null;

        int first = ((GridLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();

        if(getRecyclerView() == null) return;
        if(getRecyclerView().getLayoutManager() == null) return;

        // At most 4 positions are checked, starting at the first visible one. The first qualifying
        // card becomes the selection, the second becomes the buffer, and the scan stops once both
        // are found.
        final int ITEM_COUNT = 4;
        int pos = first;
        for(int i = 0; i < ITEM_COUNT; i++) {
            int index = pos + i;

            View view = ((GridLayoutManager) getRecyclerView().getLayoutManager()).findViewByPosition(index);
            if(view == null) continue;
            // Only children that are BasePostCard views can be picked. Positions without a
            // laid-out view are skipped.
            if(view instanceof BasePostCard) {
                BasePostCard postCard = (BasePostCard) view;

                if(postCard == null) continue;
                if(isPostContentAutoRun(postCard.getPost()) == false ) continue;

                if(isActivePositionY(postCard)) {
                    if(selPostCard == null) {
                        selPostCard = postCard;
                    } else if(bufferPostCard == null) {
                        bufferPostCard = postCard;
                    }

                    if(selPostCard != null && bufferPostCard != null) {
                        break;
                    }
                }
            }
        }

        if(postContentsOnStateListener != null) {
            // Only a selected card whose first content is not YouTube is handled. If no card
            // qualifies, the listener receives nothing.
            if(selPostCard != null) {
                PostContent content = selPostCard.getPost().step_data.get(0);
                if(content.isYouTubeVideo()) {
                    return;
                }

                mPostCardVideo = selPostCard;
                // mPostCardVideo is updated even when there is no video file or URL. setVideoMode
                // is called only when video_file is set and its URL is non-empty.
                if (content.video_file != null && content.video_file.video_url.length() > 0) {
                    postContentsOnStateListener.setVideoMode(true, selPostCard, bufferPostCard, content, content.video_file.video_url, isAutoRun());
                }
            }
        }
    }

    /**
     * 외부에서 요청 한 경우 이 함수가 호출 된다.
     * @param isAutoRun true 이면 자동 재생을 먼저 처리한다.
     */
    public void procPositionPostContents(boolean isAutoRun) {
        // Autoplay runs first without the speed throttle. The dy 0 pass then notifies the
        // listener, and it never triggers autoplay because that requires a non-zero dy.
        if(isAutoRun) procAutoPlayVideo();
        procPositionPostContents(0);
    }

    boolean isFullScreen = false;
    @Override
    public void procPositionPostContents(final int dy) {
        // While full screen is active, all scroll processing is skipped, including the listener
        // notification.
        if(isFullScreen) return;

        if(getContext() == null) return;
        scrollY += Math.abs(dy);

        // About every 100 ms, the distance scrolled since the last sample is compared with 40 dp.
        // For example, at density 2 the limit is 80 px, so 50 px of scrolling in the window tries
        // autoplay. oldScrollY moves only at these samples.
        if(isCheckScrollSpeed()) {
            checkedTime = System.currentTimeMillis();
            if((Math.abs(scrollY-oldScrollY)) < DisplayUtils.dpToPx(getContext(), SCROLL_SPEED_LIMMIT)) {
                if(dy != 0) {
                    procAutoPlayVideo();
                }
            }
            oldScrollY = scrollY;
        }

        if(postContentsOnStateListener != null) {
            postContentsOnStateListener.onRecyclerScrooll(getRecyclerView(), dy);

            // On the first call, the same dy is sent again after 100 ms.
            if(isFirstTime) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postContentsOnStateListener.onRecyclerScrooll(getRecyclerView(), dy);
                    }
                },100);
            }
        }
        // Cleared even when no listener is set, so the delayed repeat can only happen on the very
        // first call.
        isFirstTime = false;
    }

    /**
     * 컨텐츠들에 padding / margine 을 여부에 따라 재조정한다.
     * @param isMulti
     * @param pageCount
     */
    @Override
    public void setMultiPagerPadding(final View parentView, final View view, final boolean isMulti, int pageCount) {
        // Views that are not a ViewPager, and parents without layout_multi_content, are left
        // unchanged. A left margin of 10 dp is always applied to the badge first.
        if(view instanceof ViewPager) {
            ViewPager vp_covers = (ViewPager) view;

            LinearLayout layout_multi = (LinearLayout) parentView.findViewById(R.id.layout_multi_content);
            TextView tv_multi = (TextView) parentView.findViewById(R.id.tv_multi);

            if(layout_multi != null) {
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) layout_multi.getLayoutParams();
                params.setMargins((int)MathUtils.dipToPixels(activity, 10),0,0,0);

                layout_multi.setLayoutParams(params);
                // For several pages, side padding with clipToPadding off lets neighbouring pages
                // show at the edges, and the badge displays pageCount. tv_multi must exist in this
                // case.
                if (isMulti) {
                    int padding = (int) getResources().getDimension(R.dimen.post_view_padding_page_ex);
                    int margine = (int)getResources().getDimension(R.dimen.post_view_margin_page_ex);

                    vp_covers.setPadding(padding,0, padding,0);
                    vp_covers.setClipToPadding(false);
                    vp_covers.setPageMargin(margine);

                    layout_multi.setVisibility(View.VISIBLE);
                    tv_multi.setText(String.valueOf(pageCount));
                } else {
                    // For a single page, padding and page margin are zero, clipping is on and the
                    // badge is hidden.
                    int padding = (int) getResources().getDimension(R.dimen.post_view_padding_content_left);
                    vp_covers.setPadding((int)MathUtils.dipToPixels(appContext, 0),0, (int)MathUtils.dipToPixels(appContext, 0),0);
                    vp_covers.setClipToPadding(true);
                    vp_covers.setPageMargin(0);
                    layout_multi.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the container height to the tallest content scaled to the display width, capped at that
     * width. Images and RS videos use the small image's height/width ratio, YouTube uses 0.5625,
     * and anything else gives 0. For example, with a 1080 px width, an 800x600 image gives 810. A
     * 600x900 image gives 1620, which is capped to 1080.
     */
    public static void setContentMaxHeight(Post post, ViewGroup layout) {
        if(post == null) return;
        if(post.step_data.size() <= 0) return;

        // Starting from MATCH_PARENT (-1) means any positive content height replaces it.
        int ret = ViewGroup.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        int maxHeight = display.getWidth();
        // For Twitter posts the base width loses twice the Twitter padding, and only the first
        // content is measured.
        if (post.is_twitter()) {
            int padding = (int) layout.getContext().getResources().getDimension(R.dimen.post_view_padding_page_twitter);
            maxHeight = maxHeight - (padding * 2);
        }

        int loop = 0;
        for (PostContent content : post.step_data) {
            int contentHeight = ViewGroup.LayoutParams.MATCH_PARENT;

            float ratio = 0;


            if (post.is_twitter() && loop > 0) {
                break;
            }

            if (content.isImage() || content.isRsVideo()) {
                // Without a small image the ratio stays 0, so that content adds no height.
                if (content.getStepSamllImage() != null) {
                    ratio = (float) content.getStepSamllImage().image_height / (float) content.getStepSamllImage().image_width;
                }
            } else if (content.isYouTubeVideo()) {
                ratio = 0.5625f;
            }

            contentHeight = (int) (maxHeight * ratio);

            if (contentHeight > ret) {
                ret = contentHeight;
            }
            loop++;
        }

        if(ret > maxHeight) {
            ret = maxHeight;
        }

        ViewGroup.LayoutParams paramsPager = layout.getLayoutParams();
        // A result of 0 or less means no content gave a usable height, so a fixed 260 dp is used
        // instead.
        if(ret <= 0) {
            paramsPager.height = (int) MathUtils.dipToPixels(layout.getContext(), 260);
            layout.setLayoutParams(paramsPager);
        } else {
            paramsPager.height =  ret;
            layout.setLayoutParams(paramsPager);
        }
    }


    /**
     * 자동 재생 하지 않는 post content type
     * - 이미지형
     * - 유튜브
     * @param post
     * @return
     */
    private boolean isPostContentAutoRun(Post post) {
        // Only the first step decides this: the post autoplays only if that step is an RS video.
        // An empty step_data returns false.
        boolean ret = false;
        if(post == null) return ret;
        if(post.step_data.size() <= 0) return ret;

        if(post.step_data.get(0).isRsVideo()) {
            ret = true;
        }

        return ret;
    }

    /**
     * 컨텐츠 바인딩 공통 부분
     * @param post
     * @param postCard
     * @param position
     */
    @Override
    public void bindContent(Post post,final BasePostCard postCard, final int position) {
        // Returns silently unless the card is a PostCardBasic with contents and a pager that has
        // an adapter. On each bind, the card is registered with the listener and the adapter's
        // click listener is replaced, so a reused card gets current handlers.
        if(post == null) return;
        if(postCard == null) return;

        if(!(postCard instanceof PostCardBasic)) return;
        if(post.step_data_count <= 0) return;

        RsViewPager rsViewPager = ((PostCardBasic) postCard).getViewPager();

        if(rsViewPager == null) return;
        if(rsViewPager.getAdapter() == null) return;

        postContentsOnStateListener.bindPostCard(postCard);

        ((PostcardPagerAdapter) rsViewPager.getAdapter()).setOnClickContentListener(new PostcardPagerAdapter.OnClickContent() {
            @Override
            public void onClickVideo(final BasePostCard postCard, PostContent content, String videoUrl) {
                mPostCardVideo = postCard;
                // A tapped video starts with no buffer card and with the autorun flag false.
                postContentsOnStateListener.setVideoMode(true, postCard, null, content, videoUrl, false);
            }

            @Override
            public void onClickYoutube(final BasePostCard postCard, PostContent content, String videoId) {
                mPostCardYoutube = postCard;
                // The order is: notify a zero scroll, turn custom font wrap off, enter YouTube
                // mode, and turn wrap back on 2 seconds later through mHandler.
                postContentsOnStateListener.onRecyclerScrooll(getRecyclerView(), 0);
                postContentsOnStateListener.setEnableCustomFontWrap(false);
                postContentsOnStateListener.setYoutubeMode(true, postCard, videoId, false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postContentsOnStateListener.setEnableCustomFontWrap(true);
                    }
                },2000);
            }

            @Override
            public void onClickMore(PostContent content) {

            }
        });
    }

    @Override
    public void restoreFullScreen(View view) {
        // The view must be a FrameLayout that contains R.id.layout_back and R.id.vp_contents.
        FrameLayout layout_contents = (FrameLayout) view;
        FrameLayout layout_back = (FrameLayout) view.findViewById(R.id.layout_back);
        RsViewPagerEx rsViewPager = (RsViewPagerEx) view.findViewById(R.id.vp_contents);

        layout_back.setBackgroundColor(0x00000000);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        postContentsOnStateListener.setActionBarShow(true);
        postContentsOnStateListener.setFullScreenMode(false);

        view.getContext().getResources().getDisplayMetrics();

        FrameLayout.LayoutParams paramsLayout =
                (FrameLayout.LayoutParams) layout_contents.getLayoutParams();

        // Restores the size kept in mVPagerRestoreWidth and mVPagerRestoreHeight, which are 0
        // unless they have been set.
        paramsLayout.width = mVPagerRestoreWidth;
        paramsLayout.height = mVPagerRestoreHeight;
        layout_contents.setLayoutParams(paramsLayout);

        rsViewPager.setPagingEnabled(true);
        // Padding is reapplied from the page count: more than one page uses the multi-page layout.
        setMultiPagerPadding(layout_contents, rsViewPager, rsViewPager.getAdapter().getCount() > 1, rsViewPager.getAdapter().getCount());
        View decorView = activity.getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
        // Clearing isFullScreen lets procPositionPostContents run again.
        isFullScreen = false;

        // Scrolls the list by one pixel now and once more after 25 ms.
        recycler_view.smoothScrollBy(0,1);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler_view.smoothScrollBy(0,1);
            }
        }, 25);
    }

    @Override
    public void repositionPostContentsBinder() {
        // Called when a new first page arrives, so the listener can refresh.
        if(postContentsOnStateListener != null) {
            postContentsOnStateListener.onRefresh();
        }
    }

    /**
     * Parses the same JSON twice, once as posts and once as users, and pairs them by index so post
     * i gets user i. The user list must be at least as long as the post list.
     */
    protected List<Post> parsePost(JsonElement json) {
        List<Post> posts;
        ListModel<Post> listPostModel = new ListModel<>(Post.class);

        posts = listPostModel.fromJson(json, 0);

        List<User> users;
        ListModel<User> listUserModel = new ListModel<>(User.class);
        users = listUserModel.fromJson(json, 0);

        int loop = 0;
        for(Post post : posts) {
            User user = users.get(loop);
            post.user = user;
            loop++;
        }

        return posts;
    }
    
}
