/*
 * Shows one channel: a cover/info header pager, ranking and follower stats, rolling user-rank
 * images and tags, and a tab pager of per-category post lists or dictionary pages. onCreate takes
 * the channel JSON from the intent, or a channel id from a link URI, then requests the full
 * channel; the only early exit is when no id can be read. Each ChannelEvent response re-runs
 * onChannelReady. The first response that carries categories builds the tabs, which waits until a
 * layout listener has measured the header height. channel, adapter, selected_position and
 * mChannelHeaderHeight are shared with the quickReturnHelper from the base class, which keeps
 * header scrolling in step with the current tab. EventBus handlers react to channel, follow, post
 * and egg-gift responses.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.BaseRecActivity;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.base.ViewTools;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.ChannelTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelPostsEvent;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.GameFollowCountEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.GameInstallData;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.util.PackageManagerUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.channel.ChannelBindable;
import com.raltetix.mobizen.gametalk.view.channel.ChannelCoverView;
import com.raltetix.mobizen.gametalk.view.channel.ChannelInfoView;
import com.raltetix.mobizen.gametalk.view.channel.UserRankingAniView;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.utils.Log;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelDetailActivity extends ParallaxPostContentsActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, RecyclerScrollListenable, ChannelPostListFragment.OnItemChangedListener {

    public static final String EXTRA_CHANNEL_PAGEIDX = "channel_pageidx";
    public static final String EXTRA_SEARCH_TAG = "search_tag";

    public static final String TRANSITION_THUMB = "transition_thumb";
    public static final String TRANSITION_COVER = "transition_cover";
    /**
     * Static, so it is shared by every instance of this screen. Each instance also keeps the
     * receiver it registered; onDestroy unregisters that one and clears this field if it still
     * holds it.
     */
    static BroadcastReceiver broadcastReceiver;
    /**
     * The receiver this instance registered itself, so onDestroy can unregister its own receiver
     * even after the static field has been replaced by another instance.
     */
    private BroadcastReceiver registeredReceiver;

    @InjectView(R.id.iv_channel_cover)
    AsyncImageView iv_channel_cover;

    @InjectView(R.id.header_pager)
    RsViewPager header_pager;

    @InjectView(R.id.header_page_indicator)
    CirclePageIndicator header_page_indicator;

    @InjectView(R.id.tv_install)
    TextView tv_install;

    @InjectView(R.id.tab_pager)
    RsViewPager tab_pager;

    @InjectView(R.id.tab_pager_strip)
    SlidingTabLayout tab_pager_strip;

    @InjectView(R.id.channel_header)
    View channel_header;

    @InjectView(R.id.tv_channelrankingdesc)
    TextView tv_channelrankingdesc;

    @InjectView(R.id.tv_channelname)
    TextView tv_channelname;

    @InjectView(R.id.tv_rank)
    TextView tv_rank;

    @InjectView(R.id.statbar)
    LinearLayout statbar;

    @InjectView(R.id.btn_following)
    FrameLayout btn_following;

    @InjectView(R.id.tv_user_stat_following)
    TextView tv_user_stat_following;

    @InjectView(R.id.tv_channeldesc)
    TextView tv_channeldesc;

    @InjectView(R.id.layout_roller)
    FrameLayout layout_roller;
    @InjectView(R.id.layout_userrank)
    RelativeLayout layout_userrank;


    @InjectView(R.id.et_search_ready)
    EditText et_search_ready;
    @InjectView(R.id.btn_search_ready)
    ImageButton btn_search_ready;

    @InjectView(R.id.layout_search_edit)
    RelativeLayout layout_search_edit;
    @InjectView(R.id.et_search)
    EditText et_search;
    @InjectView(R.id.btn_delete)
    ImageButton btn_delete;

    @InjectView(R.id.btn_cancel)
    ImageButton btn_cancel;

    @InjectView(R.id.layout_slidingtab)
    LinearLayout layout_slidingtab;
    @InjectView(R.id.btn_order)
    ImageButton btn_order;
    @InjectView(R.id.layout_channel_header)
    LinearLayout layout_channel_header;

    @InjectView(R.id.layout_search_tag)
    LinearLayout layout_search_tag;
    @InjectView(R.id.tsw_search_tag)
    TextSwitcher tsw_search_tag;

    @InjectView(R.id.btn_post_create)
    @Optional
    ImageButton imgTopButton;

    /**
     * Channel id used as the request tag in requestChannel and matched again in
     * onEvent(ChannelEvent).
     */
    private long index;
    private Channel channel;
    /**
     * Numeric channel kind. It is read from the intent, then overwritten in onChannelReady from
     * channel_type: SYSTEM 7000, SPONSOR 5000, COMMUNITY 6000, USER 8000, CURATION 9000. Types
     * 7000 and 9000 hide the stats header, and 7000 also drops the total tab.
     */
    private int type;

    private BaseFragmentPagerAdapter adapter;
    /**
     * Position of the current tab. It is saved under gametalk:selected_tab, restored in onCreate,
     * and updated in onPageSelected.
     */
    private int selected_position = 0;

    /**
     * Taken from EXTRA_SEARCH_TAG and may be null; the TextUtils.isEmpty checks cover that. It is
     * copied into the tab arguments and cleared once the search box has been prefilled.
     */
    private String searchTag = "";
    /**
     * Category id of the tab to open first. The default -1, or any value of 0 or less, means no
     * tab is preselected.
     */
    private long pageIdx = -1;

    /**
     * Tab position whose category id equals pageIdx, found while pages are built. It stays -1 when
     * no category matches, and then no jump happens.
     */
    int selectTabIdx = -1;

    private boolean hasAllTab = false;


    /**
     * Measured header height in px. It stays 0 until the layout listener sees the header taller
     * than minHeaderHeight, and tab building waits for it.
     */
    int mChannelHeaderHeight;
    /**
     * 236 dp in px, set in onChannelReady. Header heights at or below this count as not yet laid
     * out.
     */
    int minHeaderHeight;

    ExpandAnimation toScaleSearch;

    /**
     * Set by procGiftEgg and consumed on the next onResume, which shows the gift dialog and clears
     * it.
     */
    private User giftEggUser = null;

    /**
     * Does nothing while channel is null. The topic id of the current tab is passed only when that
     * tab exists and is a post list; otherwise topic_idx stays -1 and is left out of the intent.
     */
    @OnClick(R.id.btn_post_create)
    void onCreatePost() {
        if (channel != null) {
            long topic_idx = -1;
            // The count check keeps selected_position inside the adapter's pages, and
            // isAvailChannelPostListFragment ensures the cast below cannot fail.
            if( adapter != null && adapter.getCount() > selected_position && isAvailChannelPostListFragment(selected_position) ) {
                ChannelPostListFragment fragment = (ChannelPostListFragment) adapter.getFragmentItem(selected_position);

                if (fragment != null) {
                    topic_idx = fragment.getTopicIdx();
                }
            }

            Intent intent = new Intent(this, PostEditActivity.class);
            intent.putExtra("channel_idx", channel.channel_idx);
            intent.putExtra("channel_name", channel.channel_name);
            if (topic_idx > -1) {
                intent.putExtra("topic_idx", topic_idx);
            }

            //
            // 토픽리스트를 append해준다.
            String string = Channel.ChannelCategory.gson().toJson(channel.channel_categories);
            // The editor receives the category list as JSON, keyed by the ChannelCategory class
            // name.
            intent.putExtra(Channel.ChannelCategory.class.getName(), string);


            startActivity(intent);
        }
    }

    /**
     * Opens the channel's app when it can be launched, otherwise its store page through a market
     * URI. Nothing happens when the package name is null.
     */
    @OnClick(R.id.tv_install)
    void onInstall() {

        if (channel.getPackageName() != null) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, which selects the store branch.
            Intent intent = getPackageManager().getLaunchIntentForPackage(channel.getPackageName());

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + channel.getPackageName()));

                startActivity(intent);
            }
        }
    }

    /**
     * Reports the fragment's screen name to the tracker; a null fragment is skipped.
     */
    private void sendGAScreen(BaseFragment fragment) {
        if (fragment != null) {
            GameDuckTracker.getInstance()
                    .screen(fragment.getScreenName());
        }
    }

    /**
     * Reports whichever tab the pager currently shows. It does nothing before initTab has created
     * the adapter, which is the case on the first onResume for a channel without categories yet.
     */
    public void sendGAScreenToCurrentPage() {

        if (adapter != null && tab_pager != null) {
            BaseFragmentPagerAdapter.Page page = adapter.getPage(tab_pager.getCurrentItem());

            if (page.fragment != null) {
                sendGAScreen((BaseFragment) page.fragment);
            }
        }
    }

    /**
     * Restores the saved tab, reads the extras, and builds the channel either from the intent JSON
     * or from an id in the link URI. It then fetches the full channel from the server, and
     * registers the package receiver when a package name is already known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            selected_position = savedInstanceState.getInt("gametalk:selected_tab");
        }

        String string = getIntent().getStringExtra(Channel.class.getName());
        type = getIntent().getIntExtra("channel_type", 0);
        searchTag = getIntent().getStringExtra(EXTRA_SEARCH_TAG);
        pageIdx = getIntent().getLongExtra(EXTRA_CHANNEL_PAGEIDX, -1);

        if (!TextUtils.isEmpty(string)) {
            channel = Channel.gson().fromJson(string, Channel.class);
        }

        if (channel != null) {
            index = channel.channel_idx;
            // Clearing the categories of the intent copy makes onChannelReady skip tab setup,
            // because that needs categories. Tabs are therefore built only from the server
            // response.
            channel.channel_categories.clear();
            onChannelReady();
        } else {
            // 사용자가 링크로 채널을 접속한 경우.
            long idx = fetchIdx();
            // fetchIdx gives -1 when the URI has no numeric last segment; the screen then closes
            // and no request is made.
            if (idx < 0) {
                onChannelFetchFail();
                return;
            } else {
                //
                // 모든 데이터는 서버로부터 채널 정보를 가져온다.
                channel = new Channel();
                channel.channel_idx = idx;
                index = idx;
            }
        }




        requestChannel();

        // Only a non-empty package name gets the install/remove receiver.
        if(isValidPackagename()) {
            broadcastReceiver(channel.getPackageName());
        }
    }

    /**
     * Types 7000 and 9000 hide the stats, follow, ranking and roller views. The ranking
     * description becomes INVISIBLE rather than GONE, so it still takes up its space in the
     * layout.
     */
    private void setHeaderViewVisibility(int type) {

        if (type != 7000 &&
                type != 9000) {


            statbar.setVisibility(View.VISIBLE);
            btn_following.setVisibility(View.VISIBLE);
            tv_user_stat_following.setVisibility(View.VISIBLE);
            layout_userrank.setVisibility(View.VISIBLE);
            layout_roller.setVisibility(View.VISIBLE);

            tv_channelrankingdesc.setVisibility(View.VISIBLE);

        } else {
            statbar.setVisibility(View.GONE);
            btn_following.setVisibility(View.GONE);
            tv_user_stat_following.setVisibility(View.GONE);
            layout_userrank.setVisibility(View.GONE);
            layout_roller.setVisibility(View.GONE);
            tv_channelrankingdesc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only for a loaded channel whose package name is non-null and non-empty.
     */
    private boolean isValidPackagename() {
        boolean ret = false;

        if (channel != null &&
                channel.getPackageName() != null &&
                channel.getPackageName().length() > 0) {
            ret = true;
        }

        return ret;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * A new intent is passed to the superclass only; the channel on screen is not reloaded from
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("gametalk:selected_tab", selected_position);
    }

    /**
     * Parses the last path segment of the intent's data URI as the channel id. A null URI, a
     * missing segment or a non-numeric segment all end in the catch, and the method returns -1.
     */
    private long fetchIdx() {
        long idx = -1;

        Uri uri = getIntent().getData();

        try {
            String path = uri.getLastPathSegment();
            idx = Long.parseLong(path);
        } catch (Exception e) {

        }

        return idx;
    }

    /**
     * Closes the screen and plays the shared-element return transition if one is set.
     */
    private void onChannelFetchFail() {
        supportFinishAfterTransition();
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_channel_detail);
    }


    /**
     * Hands the header, tab strip and their parents to the base-class fields that drive parallax
     * and quick-return scrolling, then adds the content views.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // Gives the header pager the shared-element name TRANSITION_THUMB, so an activity
        // transition can animate into it.
        ViewCompat.setTransitionName(header_pager, TRANSITION_THUMB);

        layout_parent_id = R.id.layout_main;

        selTabLayout = tab_pager_strip;
        parent_pager_strip = layout_slidingtab;
        parent_header_layout = layout_channel_header;

        layout_parent_header = layout_channel_header;

        addContentViews();
    }

    @Override
    protected View getQuickReturnView() {
        return layout_slidingtab;
    }


    @Override
    protected int getQuickReturnHeight() {
        return (int) getResources().getDimension(R.dimen.tab_height);
    }

    /**
     * Returns the tab height plus the profile header height, minus the action bar height. For
     * example 48 + 200 − 56 gives 192 px.
     */
    @Override
    protected int getMinHeaderTranslation() {
        ActionBar actionbar = getSupportActionBar();
        // minROW height + tabstrip height - actionbar height

        return getTopHeaderHeight() - actionbar.getHeight();
    }

    private int getTopHeaderHeight() {
        return (int) (getResources().getDimension(R.dimen.tab_height) + getResources().getDimension(R.dimen.profile_header_height));
    }

    /**
     * Stores the header's vertical offset and passes it on to the base class.
     */
    @Override
    public void onTranslationY(int currentMotionY, float translationY, RecyclerView recyclerView) {
        //
        // Header has just returned to the top: recompute the swipe refresh offsets.
        if (translationY == 0 && mTranslateY != translationY) {
            // When the offset comes back to 0 from another value, btn_order is at its resting
            // place on screen again, so the swipe-refresh offsets are measured again.
            updateSwipeOffset();
        }

        mTranslateY = translationY;
        // The return offset is set again from the action bar height on every call.
        quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());

        procSuperTranslation(currentMotionY, translationY, recyclerView);
    }

    /**
     * Fades the header pager and the install button against the title. 191.25 is 0.75 × 255, so
     * alpha 0 gives 1, alpha 95.6 gives about 0.5, and alpha 191.25 gives 0.
     */
    @Override
    protected void setTitleAlpha(int alpha) {
        super.setTitleAlpha(alpha);

        if(header_pager != null && tv_install != null)
        {
            float alphaf = 1-alpha / 191.25F;
            ViewCompat.setAlpha(header_pager, alphaf);
            ViewCompat.setAlpha(tv_install, alphaf);
        }

        // The title click listener is attached once, the first time a title is present. A click
        // brings the header back and posts MainTitleClickedEvent with the current tab's tag.
        if (!TextUtils.isEmpty(getSpanTitle()) && !isCreateActionBarClickLister) {
            isCreateActionBarClickLister = true;


            ViewTools.findActionBarTitle(getWindow().getDecorView()).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            quickReturnHelper.manualReturn();

                            BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);
                            MainTitleClickedEvent evt = new MainTitleClickedEvent(page.tag);
                            EventBus.getDefault().post(evt);
                        }

                    }
            );
        }
    }

    /**
     * Guards the one-time attach of the action bar title click listener.
     */
    boolean isCreateActionBarClickLister = false;

    private void initPages() {
        getSupportActionBar().setElevation(0);

    }

    /**
     * Number of tabs. initTab sets a provisional value, setTabContent counts it again from 0 while
     * adding pages, and updateSwipeOffset uses it as its loop bound.
     */
    private int PAGE_COUNT = 5;

    /**
     * Created on the main thread, so the waiting thread's message runs setTabContent on the UI
     * thread.
     */
    Handler handlerInitTab = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setTabContent();
        }
    };

    /**
     * Creates the pager adapter, then builds the tabs now if the header height is already known,
     * or later once it is. isInitTab is set first so that onChannelReady does not start this
     * again.
     */
    private void initTab() {

        isInitTab = true;
        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);

        // Provisional count: one tab per category plus the total tab. setTabContent recounts it.
        PAGE_COUNT = channel.channel_categories.size() + 1;

        if (mChannelHeaderHeight <= 0) {
            waitOnLayoutForTabContent();
        } else {
            setTabContent();
        }


    }

    /**
     * Checks every 100 ms until the header is measured taller than minHeaderHeight, then runs
     * setTabContent. The thread stops without it if the screen is destroyed first.
     */
    private void waitOnLayoutForTabContent() {

        // Polls mChannelHeaderHeight, which the UI thread writes. Sending through handlerInitTab
        // moves the tab setup back onto the UI thread.
        new Thread() {
            int loop = 0;

            @Override
            public void run() {
                try {
                    while (!isDestroy) {
                        if (mChannelHeaderHeight > 0) {
                            handlerInitTab.sendEmptyMessage(0);
                            return;
                        }

                        sleep(100);
                        loop++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds the tab pages: an optional total tab first, then one page per category in list order.
     * Each page gets its position as tab_page_idx and the measured header height as
     * fragment_tag_height.
     */
    private void setTabContent() {
        PAGE_COUNT = 0;
        // Clears the static search keyword shared by all ChannelPostListFragment instances before
        // the new tabs are created.
        ChannelPostListFragment.keyword = "";

        Bundle args = new Bundle();
        args.putLong("channel_idx", channel.channel_idx);
        args.putLong("topic_idx", 0);
        args.putString("topic_name", getResources().getString(R.string.tab_title_total));
        args.putInt("fragment_tag_height", mChannelHeaderHeight);
        // The total tab always takes position 0 and uses topic_idx 0.
        args.putInt("tab_page_idx", PAGE_COUNT);

        if (!TextUtils.isEmpty(searchTag)) {
            args.putString(ChannelDetailActivity.EXTRA_SEARCH_TAG, searchTag);
        }


        // The total tab is left out for type 7000 and when isSponserChannel is true. Example: a
        // USER channel with 3 categories gets the total tab at 0 and categories at 1–3, so
        // PAGE_COUNT ends at 4. A 7000 channel with the same categories gets them at 0–2, and
        // PAGE_COUNT ends at 3.
        if (type != 7000 && !channel.isSponserChannel()) {
            PAGE_COUNT++;

            BaseFragmentPagerAdapter.Page totalPage = new BaseFragmentPagerAdapter.Page(getResources().getString(R.string.tab_title_total),
                    getResources().getString(R.string.tab_title_total), ChannelPostListFragment.class, args);
            adapter.addPage(totalPage);


            hasAllTab = true;
        }

        for (Channel.ChannelCategory channelCategory : channel.channel_categories) {
            Bundle categoryArgs = new Bundle();
            categoryArgs.putLong("channel_idx", channel.channel_idx);
            categoryArgs.putString("channel_name", channel.channel_name);
            categoryArgs.putLong("topic_idx", channelCategory.cate_idx);


            categoryArgs.putString("topic_name", channelCategory.cate_name);
            categoryArgs.putString("topic_type", channelCategory.channel_category_type);
            categoryArgs.putString("default_order", channelCategory.default_order_by);
            categoryArgs.putInt("tab_page_idx", PAGE_COUNT);
            categoryArgs.putInt("fragment_tag_height", mChannelHeaderHeight);
            categoryArgs.putString("channel_cate_hint", channelCategory.hint);

            // When pageIdx names this category, its position is remembered and the fragment is
            // told, through channel_init_load, to load at start.
            if (pageIdx > 0) {
                if (channelCategory.cate_idx == pageIdx) {
                    selectTabIdx = PAGE_COUNT;
                    categoryArgs.putBoolean("channel_init_load", true);
                }
            }

            if (!TextUtils.isEmpty(searchTag)) {
                categoryArgs.putString(ChannelDetailActivity.EXTRA_SEARCH_TAG, searchTag);
            }

            BaseFragmentPagerAdapter.Page page;

            // Categories of type UNIT get a dictionary page; every other type gets a post list.
            if (channelCategory.channel_category_type.equals("UNIT")) {

                page = new BaseFragmentPagerAdapter.Page(channelCategory.cate_name,
                        channelCategory.cate_name, ChannelDictionaryFragment.class, categoryArgs);

            } else {
                page = new BaseFragmentPagerAdapter.Page(channelCategory.cate_name,
                        channelCategory.cate_name, ChannelPostListFragment.class, categoryArgs);
            }

            adapter.addPage(page);

            PAGE_COUNT++;
        }

        tab_pager.setAdapter(adapter);
        // The off-screen limit is one less than the page count, so every tab keeps its fragment.
        // For 4 pages the limit is 3.
        tab_pager.setOffscreenPageLimit(adapter.getCount() - 1);


        // The jump to the preselected tab is posted 100 ms later. Auto scroll on the tab strip is
        // switched on only around that single setCurrentItem call.
        if (pageIdx > 0 && selectTabIdx >= 0) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab_pager_strip.setAutoScrollX(true);
                    tab_pager.setCurrentItem(selectTabIdx);
                    tab_pager_strip.setAutoScrollX(false);

                }
            }, 100);

        }

        tab_pager.setPagingEnabled(false);
        // The quick-return scroll distance is the header height minus the tab strip height; for
        // example 600 − 120 gives 480 px. createHistoryData then makes one history slot per tab.
        quickReturnHelper.setHeaderView(channel_header, mChannelHeaderHeight - layout_slidingtab.getHeight());
        quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());
        quickReturnHelper.createHistoryData(PAGE_COUNT);

        initPagerStrip();

    }

    /**
     * Updates the install button text, because the app may have been installed or removed while
     * the screen was away. It then reports the current screen and shows a pending gift dialog
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (channel != null &&
                channel.getPackageName() != null &&
                channel.getPackageName().length() > 0) {
            if (IntentUtils.isExistPackage(this, channel.getPackageName())) {
                tv_install.setText(getString(R.string.action_apprun));
            } else {
                tv_install.setText(getString(R.string.action_install));
            }
        }

        sendGAScreenToCurrentPage();


        if (giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }
    }

    public int getSelTab() {
        return selected_position;
    }

    /**
     * Wires the strip to the pager, makes this activity the page-change and touch listener, and
     * styles the strip. It then moves to the restored selected_position.
     */
    private void initPagerStrip() {
        tab_pager_strip.setCustomTabView(R.layout.layout_tab_runtime, android.R.id.title, false);
        tab_pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.channel_theme_bg));
        tab_pager_strip.setOnPageChangeListener(this);
        tab_pager_strip.setViewPager(tab_pager);

        tab_pager_strip.setDividerColors(getResources().getColor(R.color.seoul_dark_line));
        tab_pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.channel_theme_tab_pos));
        tab_pager_strip.setOnCusTouchListener(this);
        tab_pager_strip.setTitleColor(getResources().getColor(R.color.channel_theme_tab_font), getResources().getColor(R.color.white));
        tab_pager_strip.setBackgroundResource(R.color.channel_theme_bg);


        // After recreation, the saved tab is reselected and the quick-return history is switched
        // to it.
        if (tab_pager.getCurrentItem() != selected_position) {
            tab_pager.setCurrentItem(selected_position, true);
            quickReturnHelper.setHistoryIndex(selected_position);
        }

        updateOrderButton(getCurrentFragment());
        // onTouch returns false, so these views still handle their own touches and clicks.
        // et_search is registered twice with the same listener.
        tv_user_stat_following.setOnTouchListener(this);
        tab_pager_strip.setOnTouchListener(this);
        btn_order.setOnTouchListener(this);
        et_search.setOnTouchListener(this);
        tsw_search_tag.setOnTouchListener(this);
        layout_search_tag.setOnTouchListener(this);
        et_search_ready.setOnTouchListener(this);
        et_search.setOnTouchListener(this);
        btn_search_ready.setOnTouchListener(this);
        btn_delete.setOnTouchListener(this);
        btn_cancel.setOnTouchListener(this);

        et_search_ready.setTextColor(getResources().getColor(R.color.channel_theme_search_font));
        et_search.setTextColor(getResources().getColor(R.color.channel_theme_search_font));

    }

    /**
     * Shows the sort button with the icon for the fragment's current order: "date" gets the recent
     * icon, any other order the popular icon. A null page leaves the button unchanged.
     */
    private void updateOrderButton(ChannelPostListFragment page) {
        if (page != null) {
            btn_order.setVisibility(View.VISIBLE);
            if ("date".equals(page.getOrder())) {
                btn_order.setImageResource(R.drawable.btn_post_array_recently);
            } else {
                btn_order.setImageResource(R.drawable.btn_post_array_popular);
            }
        }
    }

    /**
     * Null when there is no adapter yet, or when the current tab is not a post list.
     */
    private ChannelPostListFragment getCurrentFragment() {

        return adapter != null && isAvailChannelPostListFragment(selected_position)
                ? ((ChannelPostListFragment) adapter.getFragmentItem(selected_position))
                : null;
    }

    /**
     * Runs for the intent copy and again for each server response. It maps channel_type to type,
     * fills the header, and registers the header layout listener only once. Tabs, the ranking
     * roller and tag rolling are set up the first time categories are present.
     */
    private void onChannelReady() {
        //
        // 채널 데이터가 완전이 쎄팅된 후에야 테이블이 쎄팅된다.

        if (channel.channel_type.equalsIgnoreCase("SYSTEM")) {
            type = 7000;
        } else if (channel.channel_type.equalsIgnoreCase("SPONSOR")) {
            type = 5000;
        } else if (channel.channel_type.equalsIgnoreCase("COMMUNITY")) {
            type = 6000;
        } else if (channel.channel_type.equalsIgnoreCase("USER")) {
            type = 8000;
        } else if (channel.channel_type.equalsIgnoreCase("CURATION")) {
            type = 9000;
        }

        setHeaderViewVisibility(type);

        setTitle(channel.channel_name);

        iv_channel_cover.setImage(channel.getCover());

        // A new HeaderPagerAdapter is set on every call, so both header pages bind the channel
        // object current at that moment.
        header_pager.setAdapter(new HeaderPagerAdapter());
        header_page_indicator.setViewPager(header_pager);


        initPages();
        supportInvalidateOptionsMenu();

        if (IntentUtils.isExistPackage(this, channel.getPackageName())) {
            tv_install.setText(getString(R.string.action_apprun));
        } else {
            tv_install.setText(getString(R.string.action_install));
        }

        minHeaderHeight = (int) MathUtils.dipToPixels(this, 236);

        channel.setUserRankingImage();
        channel.setTagArray();


        // Added only once, so the repeated calls from each ChannelEvent do not stack up listeners.
        if (!isHeaderLayoutListenerAdded) {
        isHeaderLayoutListenerAdded = true;
        ViewTreeObserver observer = layout_channel_header.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {


                // The first height above minHeaderHeight is recorded, and the tab-setup wait ends
                // on it.
                if (layout_channel_header.getHeight() > minHeaderHeight && !isInitHeaderLayout) {
                    mChannelHeaderHeight = layout_channel_header.getHeight();
                    isInitHeaderLayout = true;
                }

                // Later height changes move the quick-return header and pass the new height to
                // updateDummyView on every created post-list and dictionary page.
                if (layout_channel_header.getHeight() > minHeaderHeight && isInitHeaderLayout && mChannelHeaderHeight != layout_channel_header.getHeight()) {


                    mChannelHeaderHeight = layout_channel_header.getHeight();

                    quickReturnHelper.setHeaderView(channel_header, mChannelHeaderHeight - layout_slidingtab.getHeight());

                    if (adapter.getPages() != null && adapter.getPages().size() > selected_position) {
                        for (int i = 0; i < adapter.getPages().size(); i++) {

                            if (isAvailChannelPostListFragment(i)) {
                                ChannelPostListFragment fragment = (ChannelPostListFragment) adapter.getFragmentItem(i);

                                fragment.updateDummyView(mChannelHeaderHeight);
                            } else if (isAvailChannelDictionaryFragment(i)) {
                                ChannelDictionaryFragment fragment = (ChannelDictionaryFragment) adapter.getFragmentItem(i);

                                fragment.updateDummyView(mChannelHeaderHeight);
                            }
                        }
                    }
                }

            }
        });
        }


        // Categories are empty for the intent copy, so this branch runs on the first server
        // response that has categories. isInitTab keeps it from running again on later responses.
        if (channel.channel_categories.size() > 0 && !isInitTab) {

            if (channel.isSponserChannel()) {
                layout_userrank.setVisibility(View.GONE);
            } else {
                layout_userrank.setVisibility(channel.user_ranking_images.size() > 0 ? View.VISIBLE : View.GONE);
            }

            if (channel.tags.size() > 0) {
                threadTagRolling();
            }

            initTab();
            setViewContent();
            // A search tag from the intent fills the search box once and is then cleared.
            if (!TextUtils.isEmpty(searchTag)) {
                fakeOnSearchReady();
                searchTag = "";
            }
        }

        // The header texts are refreshed on every call, for example after a follow change is
        // refetched and follow_count moves.
        updateViewContent();

        sendGAScreenToCurrentPage();
    }


    /**
     * A rank icon exists only for ranks 1–9; any other rank leaves the channel name without an
     * icon. The change badge shows the absolute rise with an up or down arrow, and is hidden at 0.
     * For example, a rise of −3 shows "3" with the down icon.
     */
    private void updateViewContent() {
        tv_channelrankingdesc.setText(channel.user_ranking_description);
        tv_channelname.setText(channel.channel_name);
        if (getRankingResID(channel.ranking) != 0)
            tv_channelname.setCompoundDrawablesWithIntrinsicBounds(getRankingResID(channel.ranking), 0, 0, 0);

        if (getFluctuationResID(channel.rise) != 0) {
            tv_rank.setVisibility(View.VISIBLE);
            tv_rank.setText(String.valueOf(Math.abs(channel.rise)));
            tv_rank.setCompoundDrawablesWithIntrinsicBounds(getFluctuationResID(channel.rise), 0, 0, 0);
        } else {
            tv_rank.setVisibility(View.GONE);
        }

        tv_user_stat_following.setText(String.valueOf(channel.follow_count));


        tv_channeldesc.setText(channel.channel_desc);
    }

    /**
     * Runs once, during tab setup. It fills the same header texts as updateViewContent, then
     * installs the click handlers, the roller animations, the search controls and the game action
     * button.
     */
    private void setViewContent() {
        tv_channelrankingdesc.setText(channel.user_ranking_description);
        tv_channelname.setText(channel.channel_name);
        if (getRankingResID(channel.ranking) != 0)
            tv_channelname.setCompoundDrawablesWithIntrinsicBounds(getRankingResID(channel.ranking), 0, 0, 0);

        if (getFluctuationResID(channel.rise) != 0) {
            tv_rank.setVisibility(View.VISIBLE);
            tv_rank.setText(String.valueOf(Math.abs(channel.rise)));
            tv_rank.setCompoundDrawablesWithIntrinsicBounds(getFluctuationResID(channel.rise), 0, 0, 0);
        } else {
            tv_rank.setVisibility(View.GONE);
        }

        tv_user_stat_following.setText(String.valueOf(channel.follow_count));
        // Opens the follower list in DefaultFragmentActivity by passing the fragment class name
        // and its arguments as extras.
        tv_user_stat_following.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelDetailActivity.this, DefaultFragmentActivity.class);

                Bundle args = new Bundle();
                args.putLong("channel_idx", channel.channel_idx);

                intent.putExtra("fragment.name", ChannelUserFollowerListFragment.class.getName());
                intent.putExtra("fragment.args", args);
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_channel_follower, channel.channel_name));

                startActivity(intent);
            }
        });

        tv_channeldesc.setText(channel.channel_desc);


        // When a fade-in ends, only the current roller view stays visible and the next swap is
        // scheduled 3 s later. After the first swap the roller keeps cycling through this
        // listener.
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.userrank_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                for (int i = 0; i < rollCount; i++) {
                    if (i == currentAniIndex) {
                        rollingViews.get(currentAniIndex).setVisibility(View.VISIBLE);
                    } else
                        rollingViews.get(i).setVisibility(View.INVISIBLE);
                }
                handleAnimate.sendEmptyMessageDelayed(0, 3000);
            }

        });

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.userrank_fade_out);


        // Ranking images are grouped in threes, one roller view per group, rounded up. For
        // example, 7 images give 3 views starting at images 0, 3 and 6. Only the first view starts
        // visible.
        if (type != 7000 && channel.user_ranking_images.size() > 0) {
            int len = channel.user_ranking_images.size() / 3;
            if (channel.user_ranking_images.size() % 3 > 0)
                len++;

            rollCount = len;
            for (int i = 0; i < channel.user_ranking_images.size(); i += 3) {

                UserRankingAniView view = new UserRankingAniView(this, (i / 3) * 3);
                view.bindChannel(channel);
                if (i != 0) view.setVisibility(View.INVISIBLE);

                layout_roller.addView(view);
                rollingViews.add(view);
            }
            // With more than one view, a one-off handler starts the first swap after 3 s. fadeIn's
            // end listener then schedules every later swap through handleAnimate.
            if (len > 1) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        rollingViews.get(currentAniIndex).startAnimation(fadeOut);
                        currentAniIndex = NEXT_ROLL_IDX();
                        rollingViews.get(currentAniIndex).startAnimation(fadeIn);
                    }
                }.sendEmptyMessageDelayed(0, 3000);
            }
        }

        et_search_ready.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        et_search_ready.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // Only the search action does anything, passing the typed text to
                // procOnSearchReady. Returning false leaves the editor's default handling in
                // place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:      // 검색 버튼 동작
                        procOnSearchReady(et_search_ready.getText().toString());
                        break;
                    case EditorInfo.IME_ACTION_DONE:      // 입력 완료 버튼 동작

                        break;
                    case EditorInfo.IME_ACTION_SEND:      // 전송 버튼 동작
                        break;
                }

                return false;
            }
        });


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:      // 검색 버튼 동작
                        procOnSearchReady(et_search.getText().toString());
                        break;
                    case EditorInfo.IME_ACTION_DONE:      // 입력 완료 버튼 동작

                        break;
                    case EditorInfo.IME_ACTION_SEND:      // 전송 버튼 동작
                        break;
                }

                return false;
            }
        });

        btn_search_ready.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While the rolling tag row is showing, the tag currently on screen is searched
                // instead of the typed text.
                procOnSearchReady(layout_search_tag.getVisibility() == View.VISIBLE ? TAG_CURRENT() : et_search_ready.getText().toString());
            }
        });

        et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                et_search.setText("");

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                procOnCancel();

            }
        });


        btn_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the sort order between "date" and "best", but only when the current tab
                // is a post list that is not already loading. The fragment receives the screen y
                // of the button's bottom edge; for example, a top at 400 px and a height of 96
                // give 496.
                quickReturnHelper.readyNewItems();

                if (isAvailChannelPostListFragment(selected_position)) {
                    ChannelPostListFragment fragment = (ChannelPostListFragment) adapter.getFragmentItem(selected_position);


                    // 실행중이면 soft-reset 안 한다.
                    if (!fragment.isLoading()) {


                        int[] location = new int[2];
                        btn_order.getLocationOnScreen(location);

                        int y = location[1];


                        fragment.refreshManually(btn_order.getHeight() + y,
                                "date".equals(fragment.getOrder()) ? "best" : "date");

                        updateOrderButton(fragment);

                    }
                }
            }
        });

        // Grows the search box to full width around its center over 700 ms.
        toScaleSearch = new ExpandAnimation(0f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        toScaleSearch.setDuration(700);

        // Tapping the tag switcher or the tag row opens an empty search box.
        tsw_search_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                procOnSearchReady();
            }
        });

        layout_search_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                procOnSearchReady();
            }
        });

        // When the channel has a package name, the action button shows "run" if the package is
        // installed, and that starts procRecord. Otherwise it shows "install", which calls
        // procInstall.
        if (channel.getPackageName().length() > 0) {
            layout_game_action.setVisibility(View.VISIBLE);

            if (IntentUtils.isExistPackage(this, channel.getPackageName())) {
                layout_game_action.setBackgroundResource(R.drawable.bg_btn_game_run);
                iv_game_action.setVisibility(View.GONE);

                tv_game_action.setTextColor(getResources().getColor(R.color.channel_game_run_font));
                iv_game_action.setVisibility(View.GONE);
                tv_game_action.setText(getString(R.string.channel_game_run));
                layout_game_action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        procRecord();
                    }
                });
            } else {
                layout_game_action.setBackgroundResource(R.drawable.bg_btn_game_install);
                iv_game_action.setVisibility(View.VISIBLE);
                tv_game_action.setTextColor(getResources().getColor(R.color.channel_game_install_font));
                tv_game_action.setText(getString(R.string.channel_game_install));
                layout_game_action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        procInstall();
                    }
                });
            }

        }
    }

    /**
     * These three optional views can be null when the layout does not contain them.
     */
    @Optional
    @InjectView(R.id.layout_game_action)
    LinearLayout layout_game_action;


    @Optional
    @InjectView(R.id.iv_game_action)
    ImageView iv_game_action;


    @Optional
    @InjectView(R.id.tv_game_action)
    TextView tv_game_action;

    /**
     * Once btn_order has called readyNewItems, the next item change reported by a tab resets that
     * tab's quick-return state.
     */
    @Override
    public void onChanged(RecyclerView recyclerView, int tab_idx) {
        if (quickReturnHelper.isReadyNewItems()) {

            quickReturnHelper.resetNewItems(recyclerView, tab_idx);
        }
    }

    /**
     * Gives every created page, as its swipe-refresh offset, the screen y just below btn_order.
     * Positions with no page yet are skipped by the availability checks.
     */
    private void updateSwipeOffset() {
        int[] location = new int[2];
        btn_order.getLocationOnScreen(location);

        for (int i = 0; i < PAGE_COUNT; i++) {
            if (isAvailChannelPostListFragment(i)) {
                ChannelPostListFragment fragment = (ChannelPostListFragment) adapter.getFragmentItem(i);
                fragment.updateSwipeOffset(location[1] + btn_order.getHeight());
            } else if (isAvailChannelDictionaryFragment(i)) {
                ChannelDictionaryFragment fragment = (ChannelDictionaryFragment) adapter.getFragmentItem(i);
                fragment.updateSwipeOffset(location[1] + btn_order.getHeight());
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Switches the quick-return state to the new tab's history, posts ChannelTabSelectedAction
     * with the page tag, and adjusts the sort button: shown for post lists, hidden for
     * dictionaries. It then reports the screen and notifies the activity listener.
     */
    @Override
    public void onPageSelected(int position) {
        selected_position = position;

        quickReturnHelper.initVariables();
        quickReturnHelper.setHistoryIndex(position);
        quickReturnHelper.setHistoryData(selected_position);

        if( adapter != null ) {

            BaseFragmentPagerAdapter.Page page = adapter.getPage(position);
            ChannelTabSelectedAction event = new ChannelTabSelectedAction(page.tag);
            EventBus.getDefault().post(event);


            if (isAvailChannelPostListFragment(selected_position)) {
                ChannelPostListFragment fragment = (ChannelPostListFragment) adapter.getFragmentItem(selected_position);
                updateOrderButton(fragment);
            }
            else if(isAvailChannelDictionaryFragment(selected_position)) {

                btn_order.setVisibility(View.GONE);
            }

            // page.fragment may still be null for a page that has not been created; sendGAScreen
            // skips null.
            sendGAScreen((BaseFragment) page.fragment);
        }


        if (mActivityListener != null) {
            mActivityListener.onActivity(ONACTIVIYT_TAB_CHANGED);
        }

        disableContentViewers();


    }

    /**
     * On every scroll, the title alpha follows the quick-return helper's value for the current
     * tab.
     */
    @Override
    public void onContentScrolled(RecyclerView recyclerView, float currentDeltaX, float deltaY) {
        super.onContentScrolled(recyclerView, currentDeltaX, deltaY);
        if (quickReturnHelper != null)
            setTitleAlpha(quickReturnHelper.getActionBarAlpha(selected_position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The event tag is the channel id, so onEvent(ChannelEvent) can use isMine to ignore responses
     * meant for other channel screens.
     */
    private void requestChannel() {

        ChannelEvent event = new ChannelEvent();
        event.tag = String.valueOf(index);
        Requestor.getChannel(index, event);
    }

    /**
     * Replaces channel with the first element of the response array. System channels hide the
     * stats views here as well. A null parse closes the screen, and a failed request is ignored.
     */
    public void onEvent(ChannelEvent event) {
        Log.i("GTag-FeedPost", "Channel onEvent");
        Log.ij("GTag-FeedPost", String.valueOf(event.response));
        if (event.isSuccess()) {
            if (event.isMine(String.valueOf(index))) {
                JsonElement jsonElement = event.response.response_data.getAsJsonArray().get(0);
                channel = Channel.gson().fromJson(jsonElement, Channel.class);
                if (channel != null) {
                    if (channel.isSystemChannel()) {
                        statbar.setVisibility(View.GONE);
                        btn_following.setVisibility(View.GONE);
                        tv_user_stat_following.setVisibility(View.GONE);
                        layout_userrank.setVisibility(View.GONE);
                        layout_roller.setVisibility(View.GONE);
                        tv_channelrankingdesc.setVisibility(View.INVISIBLE);
                    }

                    onChannelReady();
                } else {
                    onChannelFetchFail();
                }
            }
        }
    }

    /**
     * isDestroy stops the tab-wait and tag threads at their next check. The static field is
     * cleared only while it still points to this instance's receiver. super.onDestroy runs even if
     * unregistering throws.
     */
    @Override
    protected void onDestroy() {
        isDestroy = true;
        try {
            if (registeredReceiver != null) {
                if (broadcastReceiver == registeredReceiver) {
                    broadcastReceiver = null;
                }
                unregisterReceiver(registeredReceiver);
                registeredReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Last header translation seen by onTranslationY, used to spot the return to 0.
     */
    float mTranslateY = 0;

    /*******************************************
     * user rank images
     *******************************************/
    int currentAniIndex = 0;
    int rollCount = 3;

    /**
     * Advances the field and wraps around. With rollCount 3 the order is 0, 1, 2, 0.
     */
    private int NEXT_ROLL_IDX() {
        currentAniIndex++;

        if (currentAniIndex + 1 > rollCount) {
            currentAniIndex = 0;
        }

        return currentAniIndex;
    }

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Fades the current roller view out and the next one in. Each fadeIn end schedules this again.
     */
    Handler handleAnimate = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            rollingViews.get(currentAniIndex).startAnimation(fadeOut);
            currentAniIndex = NEXT_ROLL_IDX();
            rollingViews.get(currentAniIndex).startAnimation(fadeIn);
        }
    };

    float mBeforeGetY = 0;

    /**
     * Returns false, so the touch is not consumed and the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stays -1 until tag rolling starts; threadTagRolling checks it so that rolling starts only
     * once.
     */
    int mTagRollingIndex = -1;
    boolean isInitHeaderLayout = false;
    boolean isHeaderLayoutListenerAdded = false;
    boolean isInitTab = false;

    /**
     * One view per group of ranking images, in order, indexed by currentAniIndex.
     */
    List<View> rollingViews = new ArrayList<View>(0);

    /**
     * Returns an empty string when no tags are rolling.
     */
    private String TAG_CURRENT() {
        String ret = "";

        // The rolling thread moves mTagRollingIndex, so the result is whichever tag is current at
        // the moment of the call.
        if (tags.size() > 0) {
            ret = tags.get(mTagRollingIndex);
        }

        return ret;
    }

    private void procOnCancel() {
    }

    private void procOnSearchReady(String msg) {
    }

    /**
     * Opens an empty search box by playing the expand animation tagged SCALE_SEARCH_NONE.
     */
    private void procOnSearchReady() {
        btn_cancel.setVisibility(View.INVISIBLE);

        et_search.setText("");
        et_search.setSelection(0);

        toScaleSearch.type = ExpandAnimation.SCALE_SEARCH_NONE;
        layout_search_edit.startAnimation(toScaleSearch);
    }

    /**
     * Plays the same expand animation, tagged SCALE_SEARCH_KEYWORD, with the box prefilled with
     * searchTag and the cursor at its end.
     */
    private void fakeOnSearchReady() {
        btn_cancel.setVisibility(View.INVISIBLE);
        et_search.setText(searchTag);
        et_search.setSelection(searchTag.length());

        toScaleSearch.type = ExpandAnimation.SCALE_SEARCH_KEYWORD;
        layout_search_edit.startAnimation(toScaleSearch);
    }

    /**
     * 0 means no icon; callers hide the badge when they get 0.
     */
    private int getFluctuationResID(int fluctuation) {
        int ret = 0;

        if (fluctuation > 0) {
            ret = R.drawable.img_icon_game_fluctuation_up;
        } else if (fluctuation < 0) {
            ret = R.drawable.img_icon_game_fluctuation_down;
        }

        return ret;
    }


    /**
     * Ranks 1–9 map to their icons. Any other rank, 0 or 10 and above included, returns 0.
     */
    private int getRankingResID(int ranking) {
        int ret = 0;

        switch (ranking) {
            case 1:
                ret = R.drawable.img_icon_game_rank_1;
                break;
            case 2:
                ret = R.drawable.img_icon_game_rank_2;
                break;
            case 3:
                ret = R.drawable.img_icon_game_rank_3;
                break;
            case 4:
                ret = R.drawable.img_icon_game_rank_4;
                break;
            case 5:
                ret = R.drawable.img_icon_game_rank_5;
                break;
            case 6:
                ret = R.drawable.img_icon_game_rank_6;
                break;
            case 7:
                ret = R.drawable.img_icon_game_rank_7;
                break;
            case 8:
                ret = R.drawable.img_icon_game_rank_8;
                break;
            case 9:
                ret = R.drawable.img_icon_game_rank_9;
                break;
        }

        return ret;
    }

    /**
     * True only when a channel is loaded and is_follow_botton is true; it decides whether a follow
     * menu item appears.
     */
    private boolean isFollowBotton() {
        boolean ret = false;

        if (channel != null && channel.is_follow_botton()) {
            ret = true;
        }

        return ret;
    }


    private Menu menu;

    /**
     * Keeps the menu for updateMenuButton, and inflates subscribe or unsubscribe according to the
     * current follow state. supportInvalidateOptionsMenu calls rebuild it after each follow
     * change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (isFollowBotton()) {
            if (!channel.is_following())
                getMenuInflater().inflate(R.menu.subscribe, menu);
            else
                getMenuInflater().inflate(R.menu.unsubscribe, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Called by the package receiver: an install swaps the download item for record, a removal
     * swaps record for download. It does nothing before the menu exists.
     */
    private void updateMenuButton(boolean isExist) {
        if (menu != null) {
            if (isExist) {
                menu.removeItem(R.id.menu_download);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.record, menu);
            } else {
                menu.removeItem(R.id.menu_record);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.download, menu);
            }
        }
    }


    /**
     * Counts the installed packages of the channel. More than one opens a picker with all of the
     * channel's package names, exactly one starts recording that game directly, and none does
     * nothing.
     */
    private void procRecord() {

        List<GameInstallData> listGame = getInstallPackage();

        if (listGame.size() > 1 ) {
            String[] packages = new String[channel.package_names.size()];
            channel.package_names.toArray(packages);

            ChannelGameSelectDialog dialog = new ChannelGameSelectDialog();
            Bundle args = new Bundle();
            args.putLong("channel_idx", channel.channel_idx);
            args.putStringArray("packagenames", packages);

            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), ChannelGameSelectDialog.class.getName());
        }
        else if( listGame.size() == 1) {
            GameDuckTracker.getInstance().event(
                    getString(R.string.ga_category_channel_game_record),
                    getString(R.string.ga_action_channel_game_record),
                    getString(R.string.ga_action_channel_index, channel.channel_idx));

            procRecordWidget(false, false, false, new BaseRecActivity.ChannelInfo(listGame.get(0).packageName, listGame.get(0).channel_idx));
        }
    }

    /**
     * Reports the download, then starts ConfirmPackageService with the package name, the channel
     * id and a store intent for that package. This method hands the store intent to the service
     * and does not start it itself.
     */
    private void procInstall() {

        Requestor.gameDownload(channel.game_idx, null);

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + channel.getPackageName() + "&referrer=utm_source%3DGameDuck%26utm_medium%3DDownload%26utm_term%3D100M%252Bdownload%26utm_content%3Dinfo%2540mail.example%26utm_campaign%3DGameDuck"));


        Intent service = new Intent();
        service.setClass(currentActivity, ConfirmPackageService.class);

        service.putExtra("service_package_name", channel.getPackageName());
        service.putExtra("channel_idx", channel.channel_idx);
        service.putExtra("service_install_intent", installIntent);

        startService(service);
    }

    /**
     * Both follow items only send GameFollowCountEvent. Whether to follow or unfollow is decided
     * in onEvent(GameFollowCountEvent).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_subscribe:
            case R.id.menu_unsubscribe: {
                GameFollowCountEvent event = new GameFollowCountEvent();
                Requestor.getGameFollow(event);
            }
            break;
            case R.id.menu_download: {
                procInstall();
            }
            break;

            case R.id.menu_record: {
                procRecord();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private List<GameInstallData> getInstallPackage() {
        String[] packages = new String[channel.package_names.size()];
        channel.package_names.toArray(packages);

        return PackageManagerUtils.getGameInstallData(this, channel.channel_idx, packages);
    }


    /**
     * True when the list holds an entry with this channel's id; it stops at the first match.
     */
    private boolean isFollowed(List<Channel.Follow> follows) {
        boolean ret = false;

        for (Channel.Follow follow : follows) {
            if (follow.channel_idx == channel.channel_idx) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Parses the user's followed channels and counts those of type GAME. If this is a GAME
     * channel, is followed, and at most one followed channel is a game, a warning is shown instead
     * of a request. Example: follows of types GAME (this channel) and USER count 1, so a warning
     * is shown. Otherwise the follow state is toggled.
     */
    public void onEvent(GameFollowCountEvent event) {
        if (event.response != null) {
            if (event.response.is_success()) {
                Type listType = new TypeToken<List<Channel.Follow>>() {
                }.getType();
                List<Channel.Follow> follows = new Gson().fromJson(event.response.response_data, listType);
                if (follows == null) {
                    Toast.makeText(getApplicationContext(), R.string.media_editor_error, Toast.LENGTH_SHORT).show();
                } else {
                    List<String> gameFollower = new ArrayList<>();

                    for (int i = 0; i < follows.size(); i++) {
                        if (follows.get(i).channel_type.equals("GAME")) {
                            gameFollower.add("GAME");
                        }
                    }

                    if (gameFollower.size() <= 1
                            && isFollowed(follows)
                            && channel.channel_type.equals("GAME")) {
                        channel.follow_yn = "N";
                        showWarningDialog(R.string.game_edit_warning);
                    } else {
                        ChannelFollowEvent accountFollow = new ChannelFollowEvent();
                        accountFollow.tag = String.valueOf(channel.channel_idx);
                        // The request asks for the opposite of follow_yn and stores that value in
                        // reqFollow, which the ChannelFollowEvent handler copies back on success.
                        if (StringUtils.getStringToBoolean(channel.follow_yn)) {
                            accountFollow.reqFollow = "N";
                            Requestor.unfollowChannel(channel.channel_idx, accountFollow);
                        } else {
                            accountFollow.reqFollow = "Y";
                            Requestor.followChannel(channel.channel_idx, accountFollow);
                        }
                    }
                }
            }
        }
    }

    private void showWarningDialog(@StringRes int resId) {
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
        builder.setTitle(R.string.tab_title_notification);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        final GameDuckDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * On success, stores the requested state, rebuilds the menu, shows a follow or unfollow toast,
     * and refetches the channel so the header counts update.
     */
    public void onEvent(ChannelFollowEvent event) {
        if (event.isMine(String.valueOf(channel.channel_idx))) {
            if (event.response != null && event.response.is_success()) {
                channel.follow_yn = event.reqFollow;
                supportInvalidateOptionsMenu();

                if (channel.is_following()) {
                    Toast.makeText(getApplicationContext()
                            , R.string.toast_channel_follow, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext()
                            , R.string.toast_channel_unfollow, Toast.LENGTH_SHORT).show();
                }

                requestChannel();
            }
        }
    }

    /**
     * Runs on the main thread and puts the tag sent by the rolling thread into the switcher.
     */
    Handler handlerTagRolling = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            tsw_search_tag.setText((String) msg.obj);
        }
    };
    /**
     * Copy of channel.tags that the rolling thread and TAG_CURRENT read.
     */
    public List<String> tags = new ArrayList<String>();

    /**
     * Starts once, while mTagRollingIndex is below 0. It copies the tags, sets up the switcher's
     * views and animations, then starts a thread that shows one tag every 3 s until destroy.
     */
    private void threadTagRolling() {

        if (channel.tags.size() > 0 && mTagRollingIndex < 0 && !isDestroy) {
            tags.clear();
            for (String tag : channel.tags) {
                tags.add(tag);
            }
            mTagRollingIndex = 0;

            tsw_search_tag.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {

                    // create new textView with a touch listener and the theme text color
                    TextView myText = (TextView) LayoutInflater.from(ChannelDetailActivity.this).inflate(R.layout.layout_textview, null);

                    myText.setOnTouchListener(ChannelDetailActivity.this);
                    myText.setTextColor(getResources().getColor(R.color.channel_theme_search_font));

                    return myText;
                }
            });

            // Declare in and out animations and load them using AnimationUtils class
            Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_rolling);
            Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_rolling);

            // set the animation type to textSwitcher
            tsw_search_tag.setInAnimation(in);
            tsw_search_tag.setOutAnimation(out);
        } else {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                while (true && !isDestroy) {
                    try {

                        Message msg = new Message();
                        msg.obj = tags.get(mTagRollingIndex);
                        handlerTagRolling.sendMessage(msg);


                        sleep(3000);


                        // Wraps after the last tag, so 3 tags show 0, 1, 2, 0 and so on.
                        if (mTagRollingIndex + 1 == tags.size()) {
                            mTagRollingIndex = 0;
                            continue;
                        }
                        mTagRollingIndex++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    boolean isDestroy = false;

    /**
     * Listens for package broadcasts on the "package" scheme and updates the menu only for this
     * channel's package, compared case-insensitively. The receiver is kept in both fields for
     * onDestroy.
     */
    private void broadcastReceiver(String packagename) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // For package broadcasts, the scheme-specific part of the data URI is the package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                String action = intent.getAction();

                if (action == Intent.ACTION_PACKAGE_ADDED && packageName.equalsIgnoreCase(packagename)) {
                    updateMenuButton(true);
                } else if (action == Intent.ACTION_PACKAGE_REMOVED && packageName.equalsIgnoreCase(packagename)) {
                    updateMenuButton(false);
                }
            }
        };

        registerReceiver(broadcastReceiver, intentFilter);
        registeredReceiver = broadcastReceiver;
    }

    /**
     * The first page-1 posts response is only noted. A later page-1 response whose tag ends with
     * the character 0 refetches the channel.
     */
    boolean isLoadChannel = false;

    public void onEvent(ChannelPostsEvent event) {
        if (event.current_page == 1 && !isLoadChannel) {
            isLoadChannel = true;
        } else if (event.current_page == 1 && isLoadChannel && event.tag.substring(event.tag.length() - 1, event.tag.length()).equals("0")) {
            requestChannel();
        }
    }

    /**
     * Hides the post button and the tab strip. The header becomes INVISIBLE so it keeps its space.
     */
    @Override
    public void setFullScreenMode(boolean isFullScreen) {
        super.setFullScreenMode(isFullScreen);


        imgTopButton.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        tab_pager_strip.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        layout_channel_header.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * isAvailFrame is checked first, so the type check only runs on a page that exists.
     */
    private boolean isAvailChannelPostListFragment(int position) {
        boolean ret = false;

        if (adapter != null && adapter.isAvailFrame(position)) {
            Fragment fragmentPage = adapter.getFragmentItem(position);

            if (fragmentPage instanceof ChannelPostListFragment) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same check as for post lists, for dictionary pages.
     */
    private boolean isAvailChannelDictionaryFragment(int position) {
        boolean ret = false;

        if (adapter != null && adapter.isAvailFrame(position)) {
            Fragment fragmentPage = adapter.getFragmentItem(position);

            if (fragmentPage instanceof ChannelDictionaryFragment) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Only stores the user; the dialog opens on the next onResume.
     */
    @Override
    public void procGiftEgg(User user) {
        giftEggUser = user;
    }

    /**
     * Handles only this screen's own requests. On success it shows the count, tracks the gift, and
     * subtracts the count from AccountHelper.my_egg_count; on failure it shows the server message.
     */
    public void onEvent(EggGiftEvent event) {
        if (event.isMine(ChannelDetailActivity.class.getName())) {
            if (event.response != null) {
                if (event.isSuccess()) {
                    showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));

                    String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
                    GameDuckTracker.getInstance()
                            .event(getString(R.string.ga_category_egg),
                                    getString(R.string.ga_action_egg_gift_user),
                                    label, event.count);
                    AccountHelper.my_egg_count -= event.count;
                    FBAnalytics.getInstance().eventEggGiftToUser(event.count);
                } else {
                    showDialogMsg(event.response.response_message);
                }
            }
        }
    }

    /**
     * Posted to the main looper with no delay, so the dialog is shown after the current onResume
     * call has returned.
     */
    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        (new Handler(getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment fragment = new GiftEggDialogFragment();
                fragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        event.tag = ChannelDetailActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = count;
                        Requestor.sendEggGift(user_idx, count, event);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                fragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0);
    }

    /**
     * 결과 메시지를 보여준다.
     */
    private void showDialogMsg(String msg) {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    /**
     * A ScaleAnimation that carries a type tag, which callers set before starting it.
     */
    class ExpandAnimation extends ScaleAnimation {

        public int type = SCALE_SEARCH_NONE;

        public static final int SCALE_SEARCH_NONE = 0;
        public static final int SCALE_SEARCH_KEYWORD = 1;

        public ExpandAnimation(float fromX, float toX, float fromY, float toY,
                               int pivotXType, float pivotXValue, int pivotYType,
                               float pivotYValue) {

            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);

        }
    }

    /*******************************************
     * user ranking IMAGES
     *******************************************/

    class UserRankPagerAdapter extends PagerAdapter {

        /**
         * Each page shows the three ranking images that start at position × 3. The count rounds
         * down, so a final group of one or two images gets no page.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {


            ChannelBindable view = new UserRankingAniView(collection.getContext(), position * 3);
            view.bindChannel(channel);

            collection.addView((View) view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {


            return channel.user_ranking_images.size() / 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Two header pages: the cover view first, the info view second, each bound to the channel
     * current when the page is created.
     */
    class HeaderPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            ChannelBindable view;

            if (position == 0) {
                view = new ChannelCoverView(collection.getContext());
            } else {
                view = new ChannelInfoView(collection.getContext());
            }
            view.bindChannel(channel);

            collection.addView((View) view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {

            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is also its key object, so identity comparison is enough.
            return view == object;
        }

    }
}
