/*
 * Renders one post as a card view. bindPost stores the post and applies the theme chosen by its
 * list position. It then fills the ranking banner, the header and the footer, and finally the body
 * through the abstract setBodyView that subclasses supply. Header and footer taps check login
 * first, send like, bookmark and share toggles through Requestor, and update the on-screen
 * counters at once from locally kept counts. A SocialLiveManager rotates up to three rows of
 * recent likes and comments on a Handler; it starts when the card is attached and stops when it is
 * detached. Position helpers tell callers where the header, pager and body sit, so floating video
 * and pager views can be laid over the card.
 */
package com.raltetix.mobizen.gametalk.post;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.ui.swipetolayout.SwipeToLoadLayout;
import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPagerEx;
import com.raltetix.mobizen.gametalk.common.AnimationManager;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.controller.post.PostActionsFragment;
import com.raltetix.mobizen.gametalk.controller.post.PostBookmarksFragment;
import com.raltetix.mobizen.gametalk.controller.post.PostLikesFragment;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAnchorAdapter;
import com.raltetix.mobizen.gametalk.controller.post.share.event.PostShareEvent;
import com.raltetix.mobizen.gametalk.controller.post.share.ui.PostSharesFragment;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.event.api.PostLikeEvent;
import com.raltetix.mobizen.gametalk.event.api.PostMarkEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.PostMobizen;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.thema.PostTheme;
import com.raltetix.mobizen.gametalk.post.thema.PostThemeGroup;
import com.raltetix.mobizen.gametalk.util.BitmapLoadUtils;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.StringTokenizer;

public abstract class BasePostCard extends FrameLayout{
    /**
     * Extra keys put on the share intent in procShare, carrying the post's supply_name and its
     * web_view_url.
     */
    public static final String INTENT_EXTRA_POST_TILE = "extra_key_post_title";
    public static final String INTENT_EXTRA_POST_DESC = "extra_key_post_desc";

    /**
     * Values for mPostConentType; a card starts as POST_CONTENT_EMBEDDED.
     */
    public static final int POST_CONTENT_BINDED = 0;
    public static final int POST_CONTENT_EMBEDDED = 1;
    
    /**
     * Shared by every card and filled once from GameDuckApp in init; bindPost reads it to pick a
     * theme for each list position.
     */
    protected static PostThemeGroup postThemeGroup;
    public int DESC_MAX_LINE = 3;
    
    @InjectView(R.id.body)
    @Optional
    LinearLayout body;
    
    @InjectView(R.id.layout_post_card)
    @Optional
    ViewGroup layout_post_card;
    
    @InjectView(R.id.layout_mobizen)
    @Optional
    LinearLayout layout_mobizen;
    @InjectView(R.id.tv_mobizen_share)
    @Optional
    TextView tv_mobizen_share;

    @InjectView(R.id.layout_from)
    @Optional
    LinearLayout layout_from;
    
    @InjectView(R.id.layout_footer)
    @Optional
    LinearLayout layout_footer;
    /**
     * Row holding the like, comment, bookmark, egg and share counters; setFooterView hides it when
     * the card is not actionable.
     */
    @InjectView(R.id.statbar)
    @Optional
    View statbar;
    @InjectView(R.id.tv_post_stat_like)
    @Optional
    TextView tv_post_stat_like;
    @InjectView(R.id.iv_post_stat_like)
    @Optional
    ImageView iv_post_stat_like;
    @InjectView(R.id.tv_post_stat_comment)
    @Optional
    TextView tv_post_stat_comment;
    @InjectView(R.id.iv_post_stat_comment)
    @Optional
    ImageView iv_post_stat_comment;
    @InjectView(R.id.tv_post_stat_bookmark)
    @Optional
    TextView tv_post_stat_bookmark;
    @InjectView(R.id.iv_post_stat_bookmark)
    @Optional
    ImageView iv_post_stat_bookmark;
    @InjectView(R.id.tv_post_stat_egg)
    @Optional
    TextView tv_post_stat_egg;
    @InjectView(R.id.iv_post_stat_egg)
    @Optional
    ImageView iv_post_stat_egg;    
    @InjectView(R.id.tv_post_stat_share)
    @Optional
    TextView tv_post_stat_share;    
    @InjectView(R.id.iv_post_stat_share)
    @Optional
    ImageView iv_post_stat_share;
    @InjectView(R.id.iv_post_stat_mobizen)
    @Optional
    ImageView iv_post_stat_mobizen;
    
    @InjectView(R.id.v_social_line)
    @Optional
    View v_social_line;
    /**
     * Container of the social live rows. Its absence is what makes isDetail return true, and
     * SocialLiveManager builds its row holders only when it exists.
     */
    @InjectView(R.id.fl_social_live)
    @Optional
    FrameLayout fl_social_live;
    
    @InjectView(R.id.btn_action_like)
    @Optional
    LinearLayout btn_action_like;
    @InjectView(R.id.btn_action_comment)
    @Optional
    LinearLayout btn_action_comment;
    @InjectView(R.id.btn_action_bookmark)
    @Optional
    LinearLayout btn_action_bookmark;
    @InjectView(R.id.btn_action_egg)
    @Optional
    LinearLayout btn_action_egg;
    @InjectView(R.id.btn_action_share)
    @Optional
    LinearLayout btn_action_share;
    @InjectView(R.id.btn_action_mobizen)
    @Optional
    LinearLayout btn_action_mobizen;
    @InjectView(R.id.btn_action_more)
    @Optional
    ImageButton btn_action_more;
    /**
     * Popup with bookmark and share items, built lazily by setupQuickAction the first time the
     * footer finds a more button, then reused across binds.
     */
    protected PopupMenu action;
    
    @InjectView(R.id.iv_medal)
    @Optional
    ImageView iv_medal;
    @InjectView(R.id.tv_rank_info)
    @Optional
    TextView tv_rank_info;
    @InjectView(R.id.ic_ranking)
    @Optional
    View v_ranking;
    
    @InjectView(R.id.layout_cardview)
    @Optional
    FrameLayout layout_cardview;
    @InjectView(R.id.layout_vpcovers)
    @Optional
    FrameLayout layout_vpcovers;
    /**
     * Cover pager; the sync helpers use its top and height to place floating views over the card.
     */
    @InjectView(R.id.vp_covers)
    @Optional
    RsViewPager vp_covers;
    /**
     * Receives YouTube and video taps from bindContent and must be set before such content is
     * tapped, since those click handlers call it directly.
     */
    protected PostcardPagerAnchorAdapter.OnContentTouchListener onContentTouchListener;
    
    @InjectView(R.id.view_post_card_tag)
    @Optional
    FrameLayout view_post_card_tag;
    @InjectView(R.id.tv_tag)
    @Optional
    TextView tv_tag;
    
    @InjectView(R.id.tv_datetime)
    @Optional
    TextView tv_datetime;
    
    /**
     * Binds one header layout, either user style or channel style. init builds one holder per
     * header that the inflated layout contains, and the click handlers read the card's current
     * post.
     */
    public class PostHeaderViewHolder {
        public View    headerView;
        @InjectView(R.id.tv_from)
        @Optional
        TextView tv_from;
        @InjectView(R.id.border_from)
        @Optional
        View border_from;        
        @InjectView(R.id.layout_post_header)
        @Optional
        RelativeLayout layout_post_header;
        @InjectView(R.id.layout_from)
        @Optional
        LinearLayout layout_from;
        @InjectView(R.id.nickRoleView)
        @Optional
        ImageView nickRoleView;
        
        @InjectView(R.id.tv_nickname)
        @Optional
        TextView tv_nickname;
        @InjectView(R.id.tv_channel)
        @Optional
        TextView tv_channel;
        @InjectView(R.id.tv_channelcategory)
        @Optional
        TextView tv_channelcategory;
        @InjectView(R.id.iv_thumb)
        @Optional
        RoundedImageView iv_thumb;
        @InjectView(R.id.iv_channel_thumb)
        @Optional
        AsyncImageView iv_channel_thumb;
        @InjectView(R.id.v_line)
        @Optional
        View v_line;
        @InjectView(R.id.iv_dot)
        @Optional
        ImageView iv_dot;
        @InjectView(R.id.iv_emblem)
        @Optional
        AsyncImageView iv_emblem;
        @InjectView(R.id.tv_team_name)
        @Optional
        TextView tv_team_name;
        @InjectView(R.id.ll_post_team_info)
        @Optional
        LinearLayout ll_post_team_info;
        
        public PostHeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
            headerView = view;
        }
        
        /**
         * Reports zero when no header view exists, so callers can add the result to offsets
         * unconditionally.
         */
        public int getHeight() {
            int ret = 0;
            
            if (headerView != null) {
                ret = headerView.getHeight();
            }
            
            return ret;
        }
        
        /**
         * Tapping the channel area opens channel detail only for posts whose channel_user_id is
         * zero or below and that are not twitter posts. A minimal Channel carrying index, name and
         * description is built from the post. Guests get the sign-up dialog instead.
         */
        @OnClick({R.id.ic_channel_header, R.id.ic_user_header})
        @Optional
        void onActionChannel() {
            if (post != null) {
                
                if (AccountHelper.getMyIdx() < 0) {
                    signupRequired();
                    return;
                }
                
                if (post.channel_user_id <= 0 && !post.is_twitter()) {
                    Channel channel = new Channel();
                    channel.channel_idx = post.channel_idx;
                    channel.channel_desc = post.channel_desc;
                    channel.channel_name = post.channel_name;
                    IntentUtils.toChannelDetail(context, channel);                    
                }
            }
        }
        
        /**
         * Guests get the sign-up dialog. For a twitter post the post view opens instead of a
         * profile, and nothing happens when the post has no user.
         */
        @OnClick({R.id.tv_nickname, R.id.iv_thumb})
        @Optional
        void onAuthorProfile() {
            if (AccountHelper.getMyIdx() < 0) {
                signupRequired();
                return;
            }
            
            if (post != null) {
                if (post.user != null) {
                    if (post.is_twitter()) {
                        toPostView(false);
                    } else {
                        IntentUtils.toUserProfile(context, post.user);
                    }
                }
            }
        }
    }
    
    /**
     * Either holder may be null when the inflated layout lacks that header; setHeaderView then
     * does nothing.
     */
    protected PostHeaderViewHolder userHeader = null;
    protected PostHeaderViewHolder channelHeader = null;
    protected Post post;
    protected PostTheme postTheme;
    /**
     * Must be set before init runs, because init inflates this resource; the constructors that
     * take a layout id assign it first.
     */
    protected int layoutResId = R.layout.layout_post_card;
    /**
     * Compared with the theme at the post's position in bindPost to decide updateTheme.
     */
    protected String postThemeName = "";
    /**
     * When false, the counters row is hidden and post views open without actions.
     */
    protected boolean actionable = true;
    protected Context context;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout = null;
    protected SwipyRefreshLayout swipyRefreshLayout = null;
    protected SwipeToLoadLayout mSwipeToLoadLayout = null;
    final String TOKEN_TAG = ",";
    /**
     * Views whose tops syncPositionVideoViews uses to place floating video players; bindContent
     * clears it each time it rebuilds the body.
     */
    protected ArrayList<View> vidoeContentViews = new ArrayList<View>();
    /**
     * Last YouTube thumbnail view tapped in the body.
     */
    protected View selYoutubeView;
    /**
     * Not read by excutorLoadImage, whose tasks each pass their decoded bitmap to onPostExecute.
     */
    Bitmap bitmap     = null;
    /**
     * Upper bounds passed to BitmapLoadUtils when excutorLoadImage decodes a tall image.
     */
    final int MAX_BITMAP_W = 640;
    final int MAX_BITMAP_H = 480;
    protected int mPostConentType = POST_CONTENT_EMBEDDED;
    /**
     * True when the theme for the current position differs from postThemeName; each theme-applying
     * method returns early when it is false.
     */
    protected boolean updateTheme;
    /**
     * Local like and bookmark counters, -1 until the first tap after a bind copies them from the
     * post. bindPost resets both, so a recycled card never counts from the previous post's value.
     */
    protected int likeCount = -1;
    private int bookmarkCount = -1;
    
    /**
     * Wall-clock time of the last attach, zero while detached; isAvailableAutoPlay compares the
     * elapsed time with KEEPTIME_AUTOPLAY milliseconds.
     */
    long attachTime = 0;
    final int KEEPTIME_AUTOPLAY = 1500;
    
    public BasePostCard(Context context) {
        super(context);
        init();
    }
    
    /**
     * Every constructor stores its extra arguments before calling init, because init inflates
     * layoutResId and reads the injected views.
     */
    public BasePostCard(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        init();
    }
    
    public BasePostCard(Context context, int layoutResId, RecyclerView recyclerView) {
        super(context);
        this.layoutResId = layoutResId;
        this.recyclerView = recyclerView;
        init();
    }
    
    /**
     * The three four-argument variants differ only in which pull-to-refresh container they keep,
     * so only one of those fields is set per card.
     */
    public BasePostCard(Context context, int layoutResId, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context);
        this.layoutResId = layoutResId;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        init();
    }

    public BasePostCard(Context context, int layoutResId, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout) {
        super(context);
        this.layoutResId = layoutResId;
        this.recyclerView = recyclerView;
        this.swipyRefreshLayout = swipyRefreshLayout;
        init();
    }

    public BasePostCard(Context context, int layoutResId, RecyclerView recyclerView, SwipeToLoadLayout swipeRefreshLayout) {
        super(context);
        this.layoutResId = layoutResId;
        this.recyclerView = recyclerView;
        this.mSwipeToLoadLayout = swipeRefreshLayout;
        init();
    }

    
    public BasePostCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePostCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePostCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Uses the same header choice as setHeaderView: the user header for user posts or the viewer's
     * own posts, otherwise the channel header. The ranking banner's height is added when it is
     * shown. Example: a 120 px header with a visible 40 px banner gives 160. post and post.user
     * must be set.
     */
    protected int getHeaderHeight() {
        int ret = 0;
        
        if (post.headerType == Post.POST_HEADER_TYPE_USER || AccountHelper.is_me(post.user.user_idx)) {
            if (userHeader != null) {
                ret = userHeader.getHeight();
            }
        } else {
            if (channelHeader != null) {
                ret = channelHeader.getHeight();
            }            
        }
        
        if (v_ranking != null && v_ranking.isShown()) {
            ret += v_ranking.getHeight();
        }
        
        return ret;
    }

    /**
     * Order matters. The layout is inflated into this view before ButterKnife injects, and
     * SocialLiveManager is built last because its constructor looks up fl_social_live and the
     * social row views.
     */
    protected void init() {
        context = getContext();
        this.setClipToPadding(false);
        this.setClipChildren(false);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        // inject content view
        ButterKnife.inject(this);
        
        // Loaded once for all cards, since the field is static.
        if (postThemeGroup == null) {
            postThemeGroup = GameDuckApp.getPostThemeGroup();
        }
    
        setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        
        // Headers are optional includes; a missing one leaves its holder null.
        if (this.findViewById(R.id.ic_user_header) != null) {
            userHeader = new PostHeaderViewHolder(this.findViewById(R.id.ic_user_header));
        } else {
            userHeader = null;
        }
        
        if (this.findViewById(R.id.ic_channel_header) != null) {
            channelHeader = new PostHeaderViewHolder(this.findViewById(R.id.ic_channel_header));
        } else {
            channelHeader = null;
        }
        
        socialLiveManager = new SocialLiveManager();
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
    }

    /**
     * 타임라인 북마크, 공유 액션 Popup View
     */
    protected void setupQuickAction() {
        // Each item uses a string resource id as its id, and the click switch compares the clicked
        // view's id with the same ids passed to addActionItem.
        action = new PopupMenu(context);
        action.setItemClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                int actionId = view.getId();

                switch (actionId) {
                    case R.string.action_post_mark_do:
                        action.dismiss();
                        onActionBookMark();

                        break;
                    // procShare already shows the sign-up dialog to guests, so the guest check
                    // after it only stops the server toggle. The share button is re-enabled one
                    // second later by ClickHandler.
                    case R.string.action_post_share_do:
                        action.dismiss();
                        procShare();
                        if (AccountHelper.getMyIdx() < 0) {
                            break;
                        }
                        procActionShare();
                        Handler handler = new Handler();
                        handler.postDelayed(new ClickHandler(), 1000);
                        break;
                }
            }
        });

        action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_post_mark_do, 0));
        action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_post_share_do, 0));
    }

    /**
     * Posted with a one-second delay after a share to turn the share button back on.
     */
    public class ClickHandler implements Runnable {

        @Override
        public void run() {
            if (btn_action_share != null)
                btn_action_share.setEnabled(true);
        }
    }
    
    /**
     * A detail card is recognised by its layout rather than by a flag: only the list layouts carry
     * fl_social_live.
     */
    public boolean isDetail() {
        boolean ret = false;
        
        if (fl_social_live == null) {
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Order matters: the theme is chosen first because the ranking, header, footer and tag code
     * read postTheme. A position of -1 is treated as 0, so unplaced posts get the first theme.
     * Tapping the card opens the post view, or the sign-up dialog for guests.
     */
    public void bindPost(Post post) {
        this.post = post;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountHelper.getMyIdx() < 0) {
                    signupRequired();
                    return;
                }
                
                toPostView();
            }
        });

        if (post.position == -1) {
            post.position = 0;
        }

        likeCount = -1;
        bookmarkCount = -1;
        
        this.updateTheme = !postThemeGroup.equalsTheme(post.position, postThemeName);
        setPostTheme(postThemeGroup.getPostTheme(post.position));
        
        setRankingView();

        setHeaderView();
        setFooterView();
        setBodyView(post);
    }
    
    /**
     * Stores the list position on the post itself before binding, and that position selects the
     * theme.
     */
    public void bindPost(Post post, int position) {
        post.position = position;
        bindPost(post);
    }

    /**
     * Leaves postTheme as it was when the theme is unchanged or null, so a recycled card keeps its
     * previous theme object.
     */
    protected void setPostTheme(PostTheme postTheme) {
        if (!updateTheme || postTheme == null) {
            return;
        }

        this.postTheme = postTheme;
        if (layout_post_card != null) {
            layout_post_card.setBackgroundColor(postTheme.bg_timeline_color);
        }
    }
    
    public PostTheme getPostTheme() {
        return postTheme;
    }
    
    /**
     * Shows the medal banner only when best_image_url is set. The banner background comes from
     * postTheme, so a theme must already be set.
     */
    protected void setRankingView() {
        if (v_ranking != null) {
            if (!TextUtils.isEmpty(post.best_image_url)) {
                v_ranking.setBackgroundResource(postTheme.img_bg_post_ranking);
                Glide.with(getContext()).load(post.best_image_url).centerCrop().into(iv_medal);
                tv_rank_info.setText(post.best_image_comment);
                v_ranking.setVisibility(View.VISIBLE);
            } else {
                v_ranking.setVisibility(View.GONE);
            }
        }
    }
    
    boolean isPostContentFullMode = false;
    public void setPostContentFullMode(boolean isPostContentFullMode) {
        this.isPostContentFullMode = isPostContentFullMode;
    }
    
    /**
     * Returns a format string for the action list title, empty when the post did not reach the
     * timeline through a friend's like, bookmark or comment. clickActions fills it with
     * from_user_count.
     */
    private String getFromActionsTitle() {
        String ret = "";

        if (post.isTimelineFrom()) {
            
            if (post.isTimelineFromLike()) {
                ret = context.getString(R.string.title_likes);
            } else if (post.isTimelineFromMark()) {
                ret = context.getString(R.string.title_bookmarks);
            } else if (post.isTimelineFromComment()) {
                ret = context.getString(R.string.title_comments);
            }
        }
        
        return ret;
    }
    
    /**
     * Clickable span drawn without an underline and in the theme's point colour; fromPostSpannable
     * overrides onClick for each use.
     */
    private class LinkSpan extends ClickableSpan {
        
        @Override
        public void onClick(View widget) {
            
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (postTheme != null) {
                ds.setColor(postTheme.bg_timeline_color_point);
            }
        }
    }
    
    /**
     * 친구 목록에서의 친구의 좋아요, 친구의 북마크 텍스트 클릭 이벤트 
     * @param tvView
     */
    protected void fromPostSpannable(TextView tvView) {
        // Builds the friend-activity line and makes the nickname clickable, and also the remaining
        // count when several friends acted. The template depends on the action and on whether one
        // or several friends acted. The count shown is from_user_count minus one.
        if (context == null || !post.isTimelineFrom()) {
            return;
        }
        
        String orignText = "";
        String replaceMultiText = "";
        
        if (post.from_user_count == 1) {
            if (post.isTimelineFromLike()) {
                orignText = context.getString(R.string.timeline_post_from_like);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_like), post.from_user_nickname);
            } else if (post.isTimelineFromMark()) {
                orignText = context.getString(R.string.timeline_post_from_mark);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_mark), post.from_user_nickname);
            } else if (post.isTimelineFromComment()) {
                orignText = context.getString(R.string.timeline_post_from_comment);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_comment), post.from_user_nickname);
            }
        } else if (post.from_user_count > 1) {
            if (post.isTimelineFromLike()) {
                orignText = context.getString(R.string.timeline_post_from_like_multi);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_like_multi), post.from_user_nickname, post.from_user_count - 1);
            } else if (post.isTimelineFromMark()) {
                orignText = context.getString(R.string.timeline_post_from_mark_multi);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_mark_multi), post.from_user_nickname, post.from_user_count - 1);
            } else if (post.isTimelineFromComment()) {
                orignText = context.getString(R.string.timeline_post_from_comment_multi);
                replaceMultiText = String.format(context.getString(R.string.timeline_post_from_comment_multi), post.from_user_nickname, post.from_user_count - 1);
            }
        }
        
        tvView.setText(replaceMultiText);
        
        // Span positions come from the unformatted template, so the nickname starts where the %1
        // placeholder was.
        int idxNickname = orignText.indexOf("%1");
        int idxCount = orignText.indexOf("%2");
        
        tvView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(replaceMultiText);
        
        LinkSpan clickNickname = new LinkSpan() {
            public void onClick(View view) {
                IntentUtils.toUserProfile(context, post.from_user_idx.longValue());
            }
        };

        LinkSpan clickActions = new LinkSpan() {
            public void onClick(View view) {
                
                Intent intent = new Intent(context, DefaultFragmentActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, String.format(getFromActionsTitle(), post.from_user_count));
                intent.putExtra("fragment.name", PostActionsFragment.class.getName());
                Bundle args = new Bundle();
                args.putLong("event_idx", post.event_idx);
                args.putString("stat_type", post.type_name);
                intent.putExtra("fragment.args", args);
                
                context.startActivity(intent);
            }
        };
        
        // Shifting the count span assumes the nickname placeholder is four characters long, as
        // %1$s is. Example: a 6-character nickname gives a gap of 2, so a count placeholder at 20
        // in the template starts at 22 in the formatted text. With 4 other friends the count "4"
        // spans 22 to 23.
        int nickLen = post.from_user_nickname.length();
        int normalTxtLeghtGap = nickLen - 4;
        
        int start = idxNickname;
        int end = idxNickname + nickLen;
        // The bounds check skips the span instead of throwing when the template lacks the
        // placeholder (indexOf gives -1) or the shifted end runs past the text.
        if (start > -1 && end <= builder.length()) {
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickNickname, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        //count text 설정시에 기존텍스트 길이에서 닉네임을 뺀 글자수만큼 index값을 변경한다. 
        if (post.from_user_count > 1) {
            int countLen = String.valueOf(post.from_user_count-1).length();
            
            start = idxCount + normalTxtLeghtGap;
            end = idxCount + normalTxtLeghtGap + countLen;
            if (start > -1 && end <= builder.length()) {
                builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(clickActions, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        tvView.setText(builder.subSequence(0, builder.length()));
    }
    
    /**
     * Shows the "from" strip and adds top padding when the post reached the timeline through a
     * friend. fromPostSpannable then fills its text, and returns at once for other posts.
     */
    private void procTimelineFrom(PostHeaderViewHolder holder) {
        if (post.isTimelineFrom()) {
            if (holder.layout_post_header != null) {
                setPaddingTimelineFrom(holder.layout_post_header);
            }
            
            if (holder.layout_from != null) {
                holder.layout_from.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.layout_from != null) {
                holder.layout_from.setVisibility(View.GONE);
            }
        }
        
        fromPostSpannable(holder.tv_from);
    }
    
    /**
     * Only the top padding changes, to 11 dp.
     */
    private void setPaddingTimelineFrom(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), DisplayUtils.dpToPx(context, 11), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 프로필 헤더 정보
     * postTheme정보로 text 사이즈, 컬러 설정도 같이 설정한다. 
     */
    protected void setHeaderView() {

        // Both header holders must exist; a layout with only one header gets no header binding at
        // all.
        if (userHeader == null || channelHeader == null) {
            return;
        }

        PostHeaderViewHolder holder = null;

        // The user header serves user-type posts and the viewer's own posts, the channel header
        // everything else, and the other header is hidden. post.user must be non-null here.
        if (post.headerType == Post.POST_HEADER_TYPE_USER || AccountHelper.is_me(post.user.user_idx)) {
            holder = userHeader;
            userHeader.headerView.setVisibility(View.VISIBLE);
            channelHeader.headerView.setVisibility(View.GONE);
            procTimelineFrom(userHeader);
        } else {
            holder = channelHeader;
            channelHeader.headerView.setVisibility(View.VISIBLE);
            userHeader.headerView.setVisibility(View.GONE);
            procTimelineFrom(channelHeader);
        }

        // Without a nickname view the rest of the header is left untouched.
        if (holder.tv_nickname == null) {
            return;
        }

        setHeaderTheme(holder, postTheme);

        // Turns paging off on the main activity whenever a header is bound, if that activity
        // instance exists.
        if (MainActivity.THIS != null) {
            ((MainActivity)MainActivity.THIS).setPagingEnable(false);
        }

        if (holder.iv_thumb != null) {
            if (post.user != null) {
                holder.iv_thumb.setImage(post.user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
                holder.iv_thumb.setUserInfo(post.user);
            }
        }

        if (holder.iv_channel_thumb != null) {
            // The channel thumbnail falls back to the author's profile picture when the post has
            // no channel thumbnail.
            if (post.getChannelThumb() == null && post.user != null && post.user.getProfileThumb() != null) {
                holder.iv_channel_thumb.setImage(post.user.getProfileThumb(),context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
            } else {
                holder.iv_channel_thumb.setImage(post.getChannelThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
            }
        }

        
        holder.tv_nickname.setText(post.user.nick_name);
        
        // A role image takes priority over a badge URL. Both go through RoleBadgeImageView at the
        // normal badge size, with a blank badge shown until the image loads. The badge branch
        // calls isEmpty on getBadgeImageUrl, so that must not return null.
        if (post.user != null && post.user.getRolesImage() != null) {
            holder.nickRoleView.setVisibility(View.VISIBLE);
            holder.nickRoleView.setImageResource(R.drawable.img_badge_none);
            RoleBadgeImageView.setRoleImage(getContext(), holder.nickRoleView, post.user.getRolesImage(), getContext().getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
        } else if (post.user != null && !post.user.getBadgeImageUrl().isEmpty()) {
            holder.nickRoleView.setVisibility(View.VISIBLE);
            holder.nickRoleView.setImageResource(R.drawable.img_badge_none);
            RoleBadgeImageView.setRoleImage(getContext(), holder.nickRoleView, new Image(post.user.getBadgeImageUrl()), getContext().getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
        } else {
            holder.nickRoleView.setVisibility(View.GONE);
        }
        
        //타임라인 페이지 팀이름 처리
        if (holder.tv_team_name != null) {
            // The team line appears only for users in a team (my_team_idx above zero). Tapping the
            // name logs an event whose value comes from isMyTeam, then opens team detail.
            if (post.user != null && post.user.my_team_idx > 0) {
                if(holder.iv_dot != null) holder.iv_dot.setVisibility(View.VISIBLE);
                holder.iv_emblem.setVisibility(View.VISIBLE);
                holder.tv_team_name.setVisibility(View.VISIBLE);
                
                holder.iv_emblem.loadImage(post.user.my_team_logo);
                holder.tv_team_name.setText(post.user.my_team_name);
                
                holder.tv_team_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameDuckTracker.getInstance().event(
                                context.getString(R.string.gd_category_team), 
                                context.getString(R.string.ga_action_team, String.valueOf(post.my_team_idx)), 
                                getScreenName(), 
                                isMyTeam());
                        
                        IntentUtils.toTeamDetail(context, post.user.my_team_idx);
                    }
                });
            } else {
                if(holder.iv_dot != null) holder.iv_dot.setVisibility(View.GONE);
                holder.iv_emblem.setVisibility(View.GONE);
                holder.tv_team_name.setVisibility(View.GONE);
            }
        }
        
        //트위터 팀이름 처리
        if (post.is_twitter()) {
            // Twitter posts show the emblem and team name from a bitmap on the user rather than a
            // loaded logo; iv_dot, iv_emblem and tv_team_name must all exist.
            holder.iv_dot.setVisibility(View.VISIBLE);
            holder.iv_emblem.setVisibility(View.VISIBLE);
            holder.tv_team_name.setVisibility(View.VISIBLE);
            
            holder.iv_emblem.setImageBitmap(post.user.my_team_twitter);
            holder.tv_team_name.setText(post.user.my_team_name);
        }
        
        if (holder.tv_channel != null && post.channel_name != null) {
            holder.tv_channel.setText(Phrase.from(context, R.string.post_channel_rs).put("channel_name", post.channel_name).format());
        }

        if (holder.tv_channelcategory != null) {
            if (post.topic_name != null && post.topic_name.length() > 0) {
                holder.tv_channelcategory.setText(post.topic_name);
                holder.tv_channelcategory.setVisibility(View.VISIBLE);
                if (holder.v_line != null) {
                    holder.v_line.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_channelcategory.setText("");
                if (holder.v_line != null) {
                    holder.v_line.setVisibility(View.GONE);
                }
            }
        }

        // The date shows only for published posts and uses the later of the publish and update
        // times. Example: published at 1000 and updated at 5000 shows the relative time of 5000
        // with the update label appended. Equal times show no label.
        if (tv_datetime != null && post.publish_yn != null && post.publish_yn.equalsIgnoreCase("Y")) {
            
            long _publishTime = post.publish_date;
            long _updateTime = post.update_date;

            long max = Math.max(_publishTime, _updateTime);
            String datestr = StringUtils.timeAgoFormat(max);
            
            if (_publishTime != _updateTime && max == _updateTime) {
                datestr  += " - " + context.getString(R.string.label_update_date);
            }

            tv_datetime.setText(datestr);
        }
    }
    
    /**
     * 게임덕, 채널, 임의 페이지의 포스트 말풍선, 날짜 텍스트색상을 설정한다. 
     * @param holder PostHeaderViewHolder
     * @param postTheme PostTheme
     */
    protected void setHeaderTheme(PostHeaderViewHolder holder, PostTheme postTheme) {
        
        // Applies theme colours and dip sizes to the chosen header. Channel styling applies only
        // to POST_HEADER_TYPE_CHANNEL, so other non-user types keep the layout defaults.
        // tv_channel and tv_team_name must exist in any header that reaches here.
        if (!updateTheme || postTheme == null) {
            return;
        }
        
        if (post.headerType == Post.POST_HEADER_TYPE_USER || AccountHelper.is_me(post.user.user_idx)) {
            holder.tv_nickname.setTextColor(postTheme.font_post_userfeed_nick);
            holder.tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_userfeed_nick_size);
            holder.tv_channel.setTextColor(postTheme.font_post_userfeed_channel);
            holder.tv_channel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_userfeed_channel_size);
            
            holder.tv_team_name.setTextColor(postTheme.font_post_userfeed_team);
            holder.tv_team_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_userfeed_team_size);
            
            if (holder.v_line != null) {
                holder.v_line.setBackgroundColor(postTheme.line_post_userfeed_divline);
            }
            
            if (holder.tv_channelcategory != null) {
                holder.tv_channelcategory.setTextColor(postTheme.font_post_userfeed_page);
                holder.tv_channelcategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_userfeed_page_size);
            }
        } else {
            if (post.headerType == Post.POST_HEADER_TYPE_CHANNEL) {
                holder.tv_nickname.setTextColor(postTheme.font_post_chfeed_nick);
                holder.tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_chfeed_nick_size);
                holder.tv_channel.setTextColor(postTheme.font_post_chfeed_name);
                holder.tv_channel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_chfeed_name_size);
                
                holder.tv_team_name.setTextColor(postTheme.font_post_chfeed_team);
                holder.tv_team_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_chfeed_team_size);
                
                if (holder.iv_dot != null) {
                    holder.iv_dot.setImageResource(postTheme.img_profile_dot);
                }
                
                if (holder.v_line != null) {
                    holder.v_line.setBackgroundColor(postTheme.font_post_chfeed_name);
                }
                
                if (holder.tv_channelcategory != null) {
                    holder.tv_channelcategory.setTextColor(postTheme.font_post_chfeed_page);
                    holder.tv_channelcategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_chfeed_page_size);
                }
            }
        }
        
        // The from strip takes the channel-name colour.
        if (post.isTimelineFrom()) {
            holder.tv_from.setTextColor(postTheme.font_post_chfeed_name);
            holder.border_from.setBackgroundColor(postTheme.bg_timeline_color_point_divline);
        }
        
        if (tv_datetime != null) {
            tv_datetime.setTextColor(postTheme.font_post_date);
            tv_datetime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_date_size);
        }
    }
    
    protected void setFooterView() {
        // isDetail also switches the detail behaviour. On detail cards zero counters are removed
        // (GONE) and the counters open the like, bookmark and share lists. On list cards zero
        // counters keep their space (INVISIBLE).
        boolean isRestoreSocialFun = isDetail();
        
        if (layout_mobizen != null) {
            if (!BaseModel.getStringToBoolean(post.mobizen_share_yn)) {
                layout_mobizen.setVisibility(View.GONE);
            }
        }
        
        // In list layouts, twitter posts get no counters or footer, only an intro spacer, and
        // return before any listener is set.
        if (!isRestoreSocialFun && post.is_twitter()) {
            statbar.setVisibility(View.GONE);
            if(layout_footer != null)
                layout_footer.setVisibility(View.GONE);
            
            View intro = findViewById(R.id.view_intro_space);
            if (intro != null) {
                intro.setVisibility(View.VISIBLE);
            }
            return;
        }
        
        setFooterTheme(postTheme);
        
        if(statbar != null)
            statbar.setVisibility(actionable ? View.VISIBLE : View.GONE);

        if (tv_post_stat_like != null) {
            if (post.like_count > 0) {
                
                tv_post_stat_like.setText(StringUtils.getShortedNumber(post.like_count));
                
                if(!isRestoreSocialFun) iv_post_stat_like.setImageResource(R.drawable.s_btn_like);
                
                tv_post_stat_like.setVisibility(View.VISIBLE);
                iv_post_stat_like.setVisibility(View.VISIBLE);
            } else {
                
                if (isRestoreSocialFun) {
                    iv_post_stat_like.setVisibility(View.GONE);
                    tv_post_stat_like.setVisibility(View.GONE);
                } else {
                    tv_post_stat_like.setVisibility(View.INVISIBLE);
                    // The empty like icon is a frame animation, so the cast needs post_like_empty
                    // to be an AnimationDrawable.
                    iv_post_stat_like.setImageResource(R.drawable.post_like_empty);
                    
                    AnimationDrawable frameAnimation = 
                        (AnimationDrawable) iv_post_stat_like.getDrawable();
                    frameAnimation.start();
                }
            }
            
            if (isRestoreSocialFun) {
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLikeStat();
                    }
                };
                
                tv_post_stat_like.setOnClickListener(clickListener);
                iv_post_stat_like.setOnClickListener(clickListener);
            }
        }

        if (tv_post_stat_comment != null) {
            if (post.comment_count > 0) {
                tv_post_stat_comment.setText(StringUtils.getShortedNumber(post.comment_count));
                tv_post_stat_comment.setVisibility(View.VISIBLE);
                iv_post_stat_comment.setVisibility(View.VISIBLE);
            } else {
                if (isRestoreSocialFun) {
                    iv_post_stat_comment.setVisibility(View.GONE);
                    tv_post_stat_comment.setVisibility(View.GONE);
                } else {
                    tv_post_stat_comment.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The bookmark counter follows the same visibility rules as the like counter, without the
        // empty animation.
        if (tv_post_stat_bookmark != null) {
            if (post.bookmark_count > 0) {
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(post.bookmark_count));
                tv_post_stat_bookmark.setVisibility(View.VISIBLE);
                iv_post_stat_bookmark.setVisibility(View.VISIBLE);
            } else {
                
                if (isRestoreSocialFun) {
                    iv_post_stat_bookmark.setVisibility(View.GONE);
                    tv_post_stat_bookmark.setVisibility(View.GONE);
                } else {
                    tv_post_stat_bookmark.setVisibility(View.INVISIBLE);
                }
            }
            
            if (isRestoreSocialFun) {
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBookmarkStat();
                    }
                };
                
                tv_post_stat_bookmark.setOnClickListener(clickListener);
                iv_post_stat_bookmark.setOnClickListener(clickListener);
            }
        }

        //게재글 좌측 Egg Count 뷰 표시...
        if (tv_post_stat_egg != null) {

            if (post.gift_count > 0) {
                tv_post_stat_egg.setText(StringUtils.getShortedNumber(post.gift_count));
                tv_post_stat_egg.setVisibility(View.VISIBLE);
                iv_post_stat_egg.setVisibility(View.VISIBLE);
            } else {
                if (isRestoreSocialFun) {
                    iv_post_stat_egg.setVisibility(View.GONE);
                    tv_post_stat_egg.setVisibility(View.GONE);
                } else {
                    tv_post_stat_egg.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 게재글 좌측 share count 표시
        if (tv_post_stat_share != null) {
            if (post.share_count > 0) {
                tv_post_stat_share.setText(StringUtils.getShortedNumber(post.share_count));
                tv_post_stat_share.setVisibility(View.VISIBLE);
                iv_post_stat_share.setVisibility(View.VISIBLE);
            } else {
                if (isRestoreSocialFun) {
                    iv_post_stat_share.setVisibility(View.GONE);
                    tv_post_stat_share.setVisibility(View.GONE);
                } else {
                    tv_post_stat_share.setVisibility(View.INVISIBLE);
                }
            }
            
            if (isRestoreSocialFun) {
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShareStat();
                    }
                };
                
                tv_post_stat_share.setOnClickListener(clickListener);
                iv_post_stat_share.setOnClickListener(clickListener);
            }
        }

        // 게재글 좋아요 수행
        if (btn_action_like != null) {
            // The selected state mirrors whether the viewer already likes the post;
            // ClickLikeEventListener reads it back to choose between adding and removing.
            btn_action_like.setSelected(post.is_liked());
            btn_action_like.setOnClickListener(new ClickLikeEventListener());
        }
        
        // 게재글 댓글 수행
        if (btn_action_comment != null) {
            btn_action_comment.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toPostView(true);
                }
            });
        }
        
        // 게재글 북마크 수행 ClickEvent
        if (btn_action_bookmark != null) {
            btn_action_bookmark.setSelected(post.is_marked());
            btn_action_bookmark.setOnClickListener(new ClickBookmarkEventListener());
        }
        
        // 게재글 지지 수행
        if (btn_action_egg != null) {
            // The egg button opens the post view without scrolling to comments and with egg_gift
            // left false.
            btn_action_egg.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    toPostView(false);
                }
            });
        }

        // 게재글 공유 수행
        if (btn_action_share != null) {
            btn_action_share.setOnClickListener(new ClickShareEventListener());
        }
        
        // The quick-action popup is built once per card and reused across binds.
        if (btn_action_more != null) {
            if (action == null) {
                setupQuickAction();
            }
            btn_action_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.show(btn_action_more);
                }
            });
        }

        // Rebinds the social live rows from the post's list, which also restarts their rotation.
        socialLiveManager.setSocialLive(post.post_social_actings);
        
        if (layout_mobizen != null) {
            // The share row shows only when mobizen_share_yn is true. The separate action button
            // is hidden whenever the share layout exists.
            if (BaseModel.getStringToBoolean(post.mobizen_share_yn)) {
                layout_mobizen.setVisibility(View.VISIBLE);
                
                tv_mobizen_share.setTextColor(postTheme.bg_timeline_color_point_font_tag);
                
                layout_mobizen.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        procMobizenStar();                        
                    }
                });
            } else {
                layout_mobizen.setVisibility(View.GONE);
            }
            
            if (btn_action_mobizen != null) {
                btn_action_mobizen.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Serialises the post into PostMobizen JSON and hands it to the app named by
     * MobiRecordConstants.getMobizenAppName. When that package is missing and its name is known,
     * the market install page opens instead. Empty JSON does nothing.
     */
    private void procMobizenStar() {
        PostMobizen mobizen = new PostMobizen();
        mobizen.setDataByPost(post);
        String json =  PostMobizen.gsonHtml().toJson(mobizen);
        
        if (json != null && json.length() > 0) {
            String mobizenPackagename = MobiRecordConstants.getMobizenAppName();
            Log.i("GTag-Mobizen", "youtube share json : " + json, new Object[0]);
            
            if (IntentUtils.isExistPackage(getContext(), mobizenPackagename)) {
                IntentUtils.mobizenStar(getContext(), mobizenPackagename, json);
            } else {
                if (mobizenPackagename != null) {
                    IntentUtils.toMarketInstall(getContext(), mobizenPackagename);
                }
            }
        }
    }

    protected void setFooterTheme(PostTheme postTheme) {
        
        // Detail cards get count-style icons and a themed share count. List cards get button-style
        // icons, the more button and the divider. The like and comment counters, and the views
        // used in each branch, must exist in any layout that reaches here.
        if (!updateTheme || postTheme == null) {
            return;
        }    
        
        boolean isDetail = isDetail();
        
        tv_post_stat_like.setTextColor(postTheme.font_post_social_count);
        tv_post_stat_like.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_social_count_size);

        tv_post_stat_comment.setTextColor(postTheme.font_post_social_count);
        tv_post_stat_comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_social_count_size);

        if (tv_post_stat_bookmark != null) {
            tv_post_stat_bookmark.setTextColor(postTheme.font_post_social_count);
            tv_post_stat_bookmark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_social_count_size);            
        }
        
        if (tv_post_stat_egg != null) {
            tv_post_stat_egg.setTextColor(postTheme.font_post_social_count);
            tv_post_stat_egg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_social_count_size);
        }
        
        if (isDetail) {
            iv_post_stat_like.setImageResource(postTheme.btn_post_count_like);
            iv_post_stat_comment.setImageResource(postTheme.btn_post_count_comment);
            iv_post_stat_bookmark.setImageResource(postTheme.btn_post_count_favorite);
            iv_post_stat_egg.setImageResource(postTheme.btn_post_count_egg);
            iv_post_stat_share.setImageResource(postTheme.btn_post_count_share);
            tv_post_stat_share.setTextColor(postTheme.font_post_social_count);
            tv_post_stat_share.setTextSize(TypedValue.COMPLEX_UNIT_DIP, postTheme.font_post_social_count_size);
        } else {
            iv_post_stat_like.setImageResource(postTheme.btn_post_like);
            iv_post_stat_comment.setImageResource(postTheme.btn_post_comment);
            iv_post_stat_egg.setImageResource(postTheme.btn_post_egg);
            btn_action_more.setImageResource(postTheme.btn_post_more);
            v_social_line.setBackgroundColor(postTheme.bg_timeline_color_point_divline);
        }
    }
    
    /**
     * Renders the comma-separated tags as drawable chips, each clickable to a search for that tag;
     * guests get the sign-up dialog instead. Does nothing without a tag view or a theme.
     */
    protected void setTagValue() {
        if (tv_tag == null || postTheme == null) {
            return;
        }
        
        tv_tag.setText("");
        
        if (post.tag != null && post.tag.length() > 0) {
            // Fills post.encTags and post.arrEncTag, which the loop below walks.
            setTagValueToPost();
            
            SpannableStringBuilder builder = new SpannableStringBuilder(post.encTags);
            tv_tag.setMovementMethod(LinkMovementMethod.getInstance());
            
            if (view_post_card_tag != null) {
                view_post_card_tag.setVisibility(View.VISIBLE);
            }
            tv_tag.setVisibility(View.VISIBLE);
            
            int index = 0;
            for (final String tag : post.arrEncTag) {
                TextRenderDrawable tagDrawable = TextRenderDrawable.getTagNameImage(context, BaseActivity.customTypeface, tag, false,
                        postTheme.bg_timeline_color_point_font_tag, postTheme.bg_timeline_color_point_font_tag_size, postTheme.bg_timeline_color_point_bg_tag);
                
                // 태그 사이의 공백은 스팬 범위에서 제외한다.
                int start = index == 0 ? index : index + 1;
                // index holds the end of the previous chip. The first chip starts at 0 and later
                // ones skip the separating space. Example: encTags "a bb ccc " gives spans 0-1
                // "a", 2-4 "bb" and 5-8 "ccc", leaving the spaces unspanned.
                int end = index + (index == 0 ? tag.length() - 1 : tag.length());
                builder.setSpan(new ImageSpan(tagDrawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (AccountHelper.getMyIdx() < 0) {
                            signupRequired();
                            return;
                        }
                        
                        // Records the tapped tag on the post before opening search for it.
                        post.selTag = tag;
                        IntentUtils.toSearchActivity(context, 4, tag);
                    }
                };
                builder.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                index += index == 0 ? tag.length() - 1 : tag.length();
            }
            
            tv_tag.setText(builder.subSequence(0, builder.length()));
        } else {
            if (view_post_card_tag != null) {
                view_post_card_tag.setVisibility(View.GONE);
            }
            tv_tag.setVisibility(View.GONE);
        }
    }
    
    /**
     * Splits post.tag on commas and appends a space to each token, so "a,bb" becomes tokens "a "
     * and "bb " and encTags "a bb ". StringTokenizer drops empty tokens. The method returns
     * without changes when arrEncTag is null.
     */
    protected void setTagValueToPost() {
        if (post.arrEncTag == null) {
            return;
        }
        
        post.arrEncTag.clear();
        String tags = post.tag;
        new SpannableStringBuilder(tags);
        String encTags = "";
        
        if (tags != null && tags.length() > 0) {
            StringTokenizer stringtokenizer = new StringTokenizer(tags, ",");
            while (stringtokenizer.hasMoreTokens()) {
                String userToken = stringtokenizer.nextToken() + " ";
                encTags += userToken;
                post.arrEncTag.add(userToken);
            }
            post.encTags = encTags;
        }
    }
    
    /**
     * Shows supply_name with a leading mark; the certification mark wins over the good-post mark.
     */
    protected void setTitleView(TextView titleView) {
        if (titleView == null) {
            return;
        }
        
        if (TextUtils.isEmpty(post.supply_name)) {
            titleView.setText("");
        } else {
            titleView.setText(post.supply_name);
        }
        
        if (post.is_auth()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_manager_certification_mark, 0, 0, 0);
        } else if (post.is_good()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_goodpost_mark, 0, 0, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    class ClickBookmarkEventListener implements OnClickListener {
        public ClickBookmarkEventListener() {
        }

        @Override
        public void onClick(View v) {
            onActionBookMark();
        }
    }
    
    class ClickLikeEventListener implements OnClickListener {
        public ClickLikeEventListener() {
        }

        @Override
        public void onClick(View v) {
            // procActionLike sends the toggle and handles guests; the rest of this method updates
            // the screen right away without waiting for the server.
            procActionLike();
            if (AccountHelper.getMyIdx() < 0) {
                return;
            }

            // The counter starts from the server count at the first tap and changes locally after
            // that.
            if (likeCount == -1) {
                likeCount = post.like_count;
            }
            
            boolean isDetail = isDetail();
            boolean like;
            if (btn_action_like != null) {
                like = btn_action_like.isSelected();
            } else {
                like = post.is_liked();
            }
            
            // Not yet liked: a first-like animation plays when the count is zero, otherwise the
            // add animation. The count then rises by one and the viewer is added to the social
            // live rows.
            if (!like) {
                if (likeCount == 0) {
                    AnimationManager.showLikeFirstAni(layout_post_card);
                } else {
                    AnimationManager.showLikeAddAni(layout_post_card);
                }
                
                tv_post_stat_like.setText(StringUtils.getShortedNumber(++likeCount));
                
                if(!isDetail) iv_post_stat_like.setImageResource(postTheme.btn_post_like);
                
                socialLiveManager.addLikeSocialActing(new PostSocialActing(AccountHelper.getMe(), "POST_LIKE"));

                tv_post_stat_like.setVisibility(View.VISIBLE);
                iv_post_stat_like.setVisibility(View.VISIBLE);
            } else {
                // Unliking from one or fewer hides the counter on detail cards and restarts the
                // empty animation on list cards. Example: 1 goes to 0, and 0 stays 0 because the
                // decrement is skipped below 1.
                if (likeCount <= 1) {
                    if (isDetail) {
                        tv_post_stat_like.setVisibility(View.GONE);
                        iv_post_stat_like.setVisibility(View.GONE);
                    } else {
                        tv_post_stat_like.setVisibility(View.INVISIBLE);
                        iv_post_stat_like.setImageResource(R.drawable.post_like_empty);
                        
                        AnimationDrawable frameAnimation = 
                            (AnimationDrawable) iv_post_stat_like.getDrawable();
                        frameAnimation.start();                    
                    }
                } else {
                    if (!isDetail) iv_post_stat_like.setImageResource(postTheme.btn_post_like);
                }
                

                tv_post_stat_like.setText(StringUtils.
                        getShortedNumber(likeCount < 1 ? 0 : --likeCount));
                
                socialLiveManager.removeLikeSocialActing(AccountHelper.getMyIdx());
                
                AnimationManager.showLikeCancelAni(layout_post_card);
            }
            
            if (btn_action_like != null) {
                // The selected state flips last because it was read above to choose the branch.
                btn_action_like.setSelected(like ? false : true);
            }
        }
    }
    
    class ClickShareEventListener implements OnClickListener {
        public ClickShareEventListener() {
        }

        @Override
        public void onClick(View v) {
            // Guests see the sign-up dialog from procShare and stop here. Otherwise the share
            // toggle is sent and the button is disabled for one second.
            procShare();
            if (AccountHelper.getMyIdx() < 0) {
                return;
            }
            procActionShare();
            btn_action_share.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new ClickHandler(), 1000);
            if (tv_post_stat_share != null) {
                // value is share_count plus one, while the counter text shows the post's own
                // share_count.
                int value = post.share_count + 1;
                
                if (value == 0) {
                    if (isDetail()) {
                        iv_post_stat_share.setVisibility(View.GONE);
                        tv_post_stat_share.setVisibility(View.GONE);
                    } else {
                        tv_post_stat_share.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_post_stat_share.setVisibility(View.VISIBLE);
                    tv_post_stat_share.setVisibility(View.VISIBLE);
                    tv_post_stat_share.setText(StringUtils.getShortedNumber(post.share_count));
                }
            }
        }
    }
    
    /**
     * Logs the social event, then sends a like toggle whose PostLikeEvent carries the post.
     */
    protected void procActionLike() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        ga_tracker_event_social(R.string.ga_action_like);
        PostLikeEvent event = new PostLikeEvent();
        event.post = post;
        Requestor.togglePostLike(post.event_idx, event);
    }
    
    protected void procActionBookmark() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
        } else {
            ga_tracker_event_social(R.string.ga_action_bookmark);
            // Registers a one-shot EventBus subscriber before the toggle is sent; it unregisters
            // on the first PostMarkEvent it receives and shows the bookmark toast.
            new EventBusInstanceListener();
            PostMarkEvent event = new PostMarkEvent();
            event.post = post;
            Requestor.togglePostMark(post.event_idx, event);

        }
    }
    
    protected void procActionShare() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        PostShareEvent event = new PostShareEvent();
        event.post = post;
        Requestor.togglePostShare(post.event_idx, event);    
    }
    
    @Optional
    @OnClick({ R.id.btn_action_comment, R.id.btn_action_mobizen })
    void onActionComment() {
        // Bound to the comment and mobizen buttons. On the detail layout it does nothing;
        // elsewhere it opens the post scrolled to comments.
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }

        if (layoutResId == R.layout.layout_post_card_detail) {
            return;
        }
        
        toPostView(true);
    }
    
    void onLikeStat() {
        onLikeStat(0);
    }
    
    /**
     * Opens the likes list in DefaultFragmentActivity, titled with like_count, with startIdx
     * passed as stat_type. Guests get the sign-up dialog, and a null post is ignored.
     */
    void onLikeStat(int startIdx) {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        if (post == null) {
            return;
        }
        
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.title_likes, post.like_count));
        intent.putExtra("fragment.name", PostLikesFragment.class.getName());
        Bundle args = new Bundle();
        args.putLong("event_idx", post.event_idx);
        args.putInt("stat_type", startIdx);
        intent.putExtra("fragment.args", args);
        
        context.startActivity(intent);
    }
    
    void onBookmarkStat() {
        onBookmarkStat(0);
    }
    
    /**
     * Same as onLikeStat, for the bookmarks list titled with bookmark_count.
     */
    void onBookmarkStat(int startIdx) {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        if (post == null) {
            return;
        }
        
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.title_bookmarks, post.bookmark_count));
        intent.putExtra("fragment.name", PostBookmarksFragment.class.getName());
        Bundle args = new Bundle();
        args.putLong("event_idx", post.event_idx);
        args.putInt("stat_type", startIdx);
        intent.putExtra("fragment.args", args);
        
        context.startActivity(intent);
    }
    
    /**
     * Opens the shares list titled with share_count; only event_idx is passed.
     */
    void onShareStat() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.title_share, post.share_count));
        intent.putExtra("fragment.name", PostSharesFragment.class.getName());
        Bundle args = new Bundle();
        args.putLong("event_idx", post.event_idx);
        intent.putExtra("fragment.args", args);
        
        context.startActivity(intent);
    }
    
    protected void postView() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
            return;
        }
        
        toPostView(false);
    }
    
    protected void toPostView() {
        toPostView(false);
    }
    
    protected void toPostView(boolean scroll_to_comment) {
        toPostView(scroll_to_comment, false);
    }
    
    /**
     * Channel intro posts open their own intro screen without analytics. Other posts log the view
     * to both trackers, then open the post view with the card's actionable flag.
     */
    protected void toPostView(boolean scroll_to_comment, boolean egg_gift) {
        if (post.type_extra != null && post.type_extra.equals("CHANNEL_INTRO")) {
            IntentUtils.toPostIntroView(getContext(), post, false, false, false);
        } else {
            ga_tracker_event_postView();
            fbEventPostClick();
            IntentUtils.toPostView(getContext(), post, false, actionable, scroll_to_comment, egg_gift);
        }
    }
    
    /**
     * Sharing needs a web_view_url. With one, a text/plain chooser opens with "app name - title"
     * and the URL, and the URL is also copied to the clipboard. Guests get the sign-up dialog, and
     * posts without a URL do nothing.
     */
    protected void procShare() {
        if (AccountHelper.getMyIdx() < 0) {
            signupRequired();
        } else if (!TextUtils.isEmpty(post.web_view_url)) {
            ga_tracker_event_social(R.string.ga_action_share);
            fbEventShare();
            
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.app_name_local)).append(" - ").append(post.supply_name).append("\n").append(post.web_view_url);
            
            Intent intent = new Intent();  
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.action_post_share));
            intent.putExtra(INTENT_EXTRA_POST_TILE, post.supply_name);
            intent.putExtra(INTENT_EXTRA_POST_DESC, post.web_view_url);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_post_share)));
            
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("GameDuck", post.web_view_url);
            clipboardManager.setPrimaryClip(clipData);
        }
    }    

    /**
     * Needs a bound post.
     */
    public int getPosition() {
        return post.position;
    }
    
    /**
     * Stores the pager and position on the post; ignored before a post is bound.
     */
    public void setPostContentsPager(ViewPager viewPager, int position) {
        if (post != null) {
            post.vpPostContents = viewPager;
            post.position = position;
        }
    }
    
    public ViewGroup getBody() {
        return body;
    }
    
    public boolean isFirstContentYoutube() {
        boolean ret = false;

        if (post != null) {
            if (post.step_data != null && post.step_data.size() > 0 && post.step_data.get(0).isYouTubeVideo()) {
                ret = true;
            }
        }

        return ret;
    }
    
    /**
     * Adds the description's height plus 13 dp, and for buddy or file posts that block's height
     * minus 22 dp. Example at density 2: a 100 px description and a 200 px buddy block give
     * 100+26+200-44 = 282.
     */
    public int getExtraContentHeight() {
        int ret = 0;
        
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        
        if (tv_desc != null) {
            ret += tv_desc.getBottom() - tv_desc.getTop() + MathUtils.dipToPixels(context, 13);
        }

        if (post.isBuddyPost() == true) {
            LinearLayout layout_buddy = (LinearLayout )findViewById(R.id.layout_buddy);
            if (layout_buddy != null) {
                ret += layout_buddy.getBottom() - layout_buddy.getTop() - MathUtils.dipToPixels(context, 22);
            }
        } else if (post.isFilePost()) {
            RelativeLayout layout_fileshare = (RelativeLayout )findViewById(R.id.ic_content);
            if (layout_fileshare != null) {
                ret +=  layout_fileshare.getBottom() - layout_fileshare.getTop() - MathUtils.dipToPixels(context, 22);
            }
        }
        
        return ret;
    }
    
    /**
     * 비디오뷰를 스크롤하면서  Viewpager 상단에 표시한다 (No앵커링 모드 - 순정 viewpager 사용)
     * @param contentViews
     * @param recyclerView
     */
    public synchronized void syncPositionVideoViews(ArrayList<FrameLayout> contentViews, ArrayList<PostcardVideoViewSSpeed> videoPlayers, RecyclerView recyclerView) {
        
        // When the list has scrolled past its first item, seven floating video frames are hidden,
        // so contentViews needs at least seven entries. Otherwise each registered video view gets
        // a frame and player placed at list child 0's top plus the body's top plus the view's top.
        // Both lists must be at least as long as vidoeContentViews.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager()); 

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition != 0) { // Recycler Header View포지션을 벗어나면 비디오뷰를 모두 숨긴다.
                for (int i = 0; i < 7; i++) {
                    contentViews.get(i).setVisibility(GONE);
                }
            } else {
                if (videoPlayers.size() == 0) {
                    return;
                }
                int loop = 0;
                for (View v : vidoeContentViews) {
                    float posY = recyclerView.getChildAt(0).getTop() + body.getTop() + v.getTop() + MathUtils.dipToPixels(context, 0);
                    ViewCompat.setTranslationY(contentViews.get(loop), posY);
                    contentViews.get(loop).setVisibility(View.VISIBLE);
                    videoPlayers.get(loop).setTopPos((int)posY, false);
                    loop++;
                }
            }
        }
    }

    /**
     * 비디오뷰를 스크롤하면서  Viewpager 상단에 표시한다 (No앵커링 모드 - 순정 viewpager 사용)
     * @param contentViews
     * @param recyclerView
     */
    public synchronized void syncPositionVideoView(ViewGroup contentViews,  View viewContent,RecyclerView recyclerView) {
        
        if (recyclerView != null) {
            // Same placement as above for a single floating view.
            float posY = recyclerView.getChildAt(0).getTop() + body.getTop() + viewContent.getTop() + MathUtils.dipToPixels(context, 0);
            ViewCompat.setTranslationY(contentViews, posY);
            contentViews.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Card top plus header height plus the pager container's top, in the parent's coordinates;
     * getContentTop computes the same value.
     */
    public int getSyncYPosition() {
        float posY = getTop() + getHeaderHeight();
        
        if (layout_vpcovers != null ) {
            posY += layout_vpcovers.getTop();
        }

        return (int)posY;
    }

    public Post getPost() {
        return post;
    }
    
    public String getPostname() {
        return post.supply_name;
    }
    
    public RsViewPager getContentsVPager() {
        return vp_covers;
    }
    
    public int getContentHeight() {
        int ret = 0;
        
        if (vp_covers != null ) {
            ret = vp_covers.getHeight();
        }
        
        return ret;
    }
    
    public int getContentTop() {
        int ret = getTop() + getHeaderHeight();
        
        if (layout_vpcovers != null) {
            ret += layout_vpcovers.getTop();
        }

        return ret;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Zero marks the card detached, so isAvailableAutoPlay turns false, and the social live
        // handler stops scheduling turns for an off-screen card.
        attachTime = 0;
        
        socialLiveManager.stop();
        super.onDetachedFromWindow();
    }

    /**
     * Bottom of the pager container in the parent's coordinates.
     */
    public int getContentBottom() {
        int ret = getTop() + getHeaderHeight();
        
        if (layout_vpcovers != null) {
            ret += layout_vpcovers.getTop() + layout_vpcovers.getHeight();
        }
        
        return ret;
    }
    
    /**
     * Hides the overlay when the post has no basic steps; otherwise moves it to the cover pager's
     * top.
     */
    public void syncYoutubeView(View layout) {
        if (layout == null) {
            return;
        }
        
        if (post != null && post.getBasicStepCount() <= 0) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else if (vp_covers != null) {
            float posY = getTop() + getHeaderHeight() + vp_covers.getTop();
            ViewCompat.setTranslationY(layout, posY);
        }
    }
    
    /**
     * With hide set, the overlay is hidden and the pager adapter's top is reset to 0; pager must
     * then be an RsViewPagerEx whose adapter is a PostcardPagerAnchorAdapter. Otherwise the
     * overlay follows the pager container and the adapter gets the same top. Posts without basic
     * steps hide the overlay in either case.
     */
    public void syncPositionContentsView(View layout, View pager, boolean hide) {
        if (post != null && post.getBasicStepCount() <= 0) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            return;
        }
        
        if (vp_covers == null) {
            return;
        }
        
        if (hide) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            
            if (pager != null) {
                RsViewPagerEx viewPager = (RsViewPagerEx) pager;
                if (viewPager.getAdapter() != null) {
                    ((PostcardPagerAnchorAdapter) viewPager.getAdapter()).setTopPos(0, true);
                }
            }
        } else if (layout != null) {
            float posY = getTop() + getHeaderHeight() + layout_vpcovers.getTop();
            ViewCompat.setTranslationY(layout, posY);
            
            if (pager != null && pager instanceof RsViewPagerEx) {
                RsViewPagerEx viewPager = (RsViewPagerEx) pager;
                if (viewPager.getAdapter() != null) {
                    ((PostcardPagerAnchorAdapter) viewPager.getAdapter()).setTopPos((int) posY, false);
                }
            }
        }
    }

    public void setOnContentTouchListener(PostcardPagerAnchorAdapter.OnContentTouchListener otwl) {
        this.onContentTouchListener = otwl;
    }
    
    /**
     * Collects the full images of image and buddy-image steps for the fullscreen viewer and opens
     * it at the tapped one, with each step's description as its caption. Example: steps [image A,
     * text, image B] with B tapped give the list [A, B] and index 1. An unmatched image opens at
     * 0.
     */
    protected void onImageClick(Image clicked) {
        ArrayList<Image> images = new ArrayList<>();
        int index = 0;
        for (PostContent content : post.step_data) {
            if (content.step_images != null && !content.step_images.isEmpty() && (content.isImage() || content.isBuddyImage())) {
                Image image = content.getStepFullImage();
                if (image != null) {
                    if (image.equals(clicked)) {
                        index = images.size();
                    }
                    Image fullImage = content.getStepFullImage();
                    fullImage.image_comment = content.getStepDesc();
                    images.add(fullImage);
                }
            }
        }
        
        IntentUtils.fullscreenImages(getContext(), index, images, post.user);
    }

    /**
     * Rotates up to three social live rows, one visible at a time. nextItemShow slides the chosen
     * row in and the others out, and when more than one row is bound the end of the show animation
     * schedules the next turn three seconds later. Example with two items: row 0, then row 1, then
     * index 2 is unbound so it wraps to 0.
     */
    protected class SocialLiveManager {
        int currentIndex = 0;
        int nextIndex = 0;
        int bindItemSize = 0;
        boolean isPlayAnimation = false;
        boolean isHolderPlayAnimation = false;
        
        ArrayList<SocialLiveViewHolder> socialLiveViews;
        ArrayList<PostSocialActing> socialActings;
        
        /**
         * Handler on the thread that builds the card, used to schedule nextItemShow.
         */
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                nextItemShow();
            }
        };
        
        /**
         * Shared by every row's show animator; it tracks whether a row animation is running, so
         * nextItemShow skips while one is.
         */
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isHolderPlayAnimation = true;
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                isHolderPlayAnimation = false;
                
                //3초 대기후 재생한다. 
                if (bindItemSize > 1) {
                    handler.postDelayed(runnable, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHolderPlayAnimation = false;
            }
        };
        
        /**
         * Holders for the three included rows are built only when fl_social_live exists; otherwise
         * most methods here return early.
         */
        public SocialLiveManager() {
            
            if (fl_social_live != null) {
                socialLiveViews = new ArrayList<SocialLiveViewHolder>();
                socialLiveViews.add(new SocialLiveViewHolder(findViewById(R.id.ic_social_1), animatorListener));
                socialLiveViews.add(new SocialLiveViewHolder(findViewById(R.id.ic_social_2), animatorListener));
                socialLiveViews.add(new SocialLiveViewHolder(findViewById(R.id.ic_social_3), animatorListener));    
            } else {
                socialLiveViews = null;
            }
        }
        
        /**
         * Rebinds from scratch: pending turns are cancelled, every row is unbound, then the first
         * min(size, 3) items are bound and a turn is posted at once. The list is stored both here
         * and on the post, so later additions and removals change the post's list too. A null or
         * empty list hides the section.
         */
        public synchronized void setSocialLive(ArrayList<PostSocialActing> actings) {
            if (socialLiveViews != null) {
                
                // 이전 정지된 핸들러 제거및 모든 뷰 언바인드후 처리 
                handler.removeCallbacks(runnable);
                bindItemSize = 0;
                post.post_social_actings = socialActings = actings;    
                
                for (SocialLiveViewHolder socialLiveView : socialLiveViews) {
                    socialLiveView.unbind();
                }
            
                if (actings != null && !actings.isEmpty()) {
                    v_social_line.setVisibility(View.VISIBLE);
                    fl_social_live.setVisibility(View.VISIBLE);
                    // The height is forced to 53 dp in case a hide animation left it at zero.
                    fl_social_live.getLayoutParams().height = DisplayUtils.dpToPx(context, 53);
                    fl_social_live.requestLayout();
                    bindItemSize = actings.size();
                    
                    // bound 데이터 사이즈가 소셜라이브 뷰 사이즈와 틀린경우 최소값으로 맞춰줌 
                    if (socialLiveViews.size() < bindItemSize) {
                        bindItemSize = socialLiveViews.size();
                    }
                    
                    for (int i = 0; i < bindItemSize; i++) {
                        socialLiveViews.get(i).bindItem(actings.get(i));
                    }
                    
                    handler.post(runnable);
                    isPlayAnimation = true;
                } else {
                    v_social_line.setVisibility(View.GONE);
                    fl_social_live.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Wraps to row 0 when the next index runs past the rows or lands on an unbound row, then
         * hides every other row and shows that one.
         */
        private void nextItemShow() {
            
            if (isHolderPlayAnimation || socialLiveViews == null) {
                return;
            }
            
            if (nextIndex >= socialLiveViews.size() || !socialLiveViews.get(nextIndex).isBind()) {
                nextIndex = 0;
            }
            
            for (int i = 0; i < socialLiveViews.size(); i++) {
                if (nextIndex != i) {
                    socialLiveViews.get(i).hide();
                }
            }
            
            socialLiveViews.get(nextIndex).show();
            
            currentIndex = nextIndex;
            nextIndex++;
        }
        
        /**
         * Adds the viewer's like. With no items, the single-item path animates the section open.
         * Otherwise the like goes to the front unless the list already holds three or more
         * comments. nextIndex is set so the row not currently shown comes first: 1 when row 0 is
         * current, otherwise 0. With three comments the list is left alone and rotation resumes.
         */
        public synchronized void addLikeSocialActing(PostSocialActing acting) {

            handler.removeCallbacks(runnable);
            
            if (socialActings ==  null || socialActings.isEmpty()) {
                addNewLikeSocialActing(acting);
            } else {
            
                int commentCount = 0;
                for (PostSocialActing acting1 : socialActings) {
                    if ("POST_COMMENT".equalsIgnoreCase(acting1.social_acting_type)) {
                        commentCount++;
                    }
                }
            
                if (commentCount < 3) {

                    nextIndex = 0;
                    if (currentIndex == 0) {
                        nextIndex = 1;
                    }
                    
                    socialActings.add(0, acting);
                    setSocialLive(socialActings);
                } else if (bindItemSize > 1 && !isHolderPlayAnimation) {
                    handler.postDelayed(runnable, 3000);
                }
            }

        }
        
        ValueAnimator showValueAnimator;
        /**
         * Binds the single like to row 0 and grows the section from 0 to 53 dp over 500 ms after a
         * 300 ms delay. With one item no rotation is scheduled. The animator is built once and
         * reused.
         */
        private void addNewLikeSocialActing(PostSocialActing acting) {
            if (socialLiveViews == null) {
                return;
            }
            if (socialActings == null) {
                socialActings = new ArrayList<PostSocialActing>();
            }
            
            for (SocialLiveViewHolder socialLiveView : socialLiveViews) {
                socialLiveView.unbind();
            }
            
            nextIndex = 0;
            currentIndex = 0;
            
            socialActings.add(acting);
            socialLiveViews.get(0).bindItem(acting);
            // Clears any offset left by an earlier slide so the row rests in place.
            socialLiveViews.get(0).layout.setTranslationY(0);

            bindItemSize = 1;
            
            if (showValueAnimator == null) {
                showValueAnimator = ValueAnimator.ofInt(0, DisplayUtils.dpToPx(context, 53));
                showValueAnimator.setDuration(500);
                showValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        v_social_line.setVisibility(View.VISIBLE);
                        fl_social_live.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending and cancelling both leave the section at its full 53 dp height.
                        fl_social_live.getLayoutParams().height = DisplayUtils.dpToPx(context, 53);
                        fl_social_live.requestLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        fl_social_live.getLayoutParams().height = DisplayUtils.dpToPx(context, 53);
                        fl_social_live.requestLayout();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        socialLiveViews.get(0).layout.invalidate();
                        socialLiveViews.get(0).layout.requestLayout();
                        fl_social_live.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        fl_social_live.requestLayout();
                    }
                });
                
                showValueAnimator.setStartDelay(300); 
            }
            showValueAnimator.start();
            
            post.post_social_actings = socialActings;
        }
        
        /**
         * Removes the viewer's like entries by user index, then collapses the section when nothing
         * is left or rebinds the remaining items.
         */
        public synchronized void removeLikeSocialActing(long user_idx) {
            if (socialActings ==  null) {
                return;
            }
            
            PostSocialActing socialActing;
            for (int i = 0; i < socialActings.size(); i++) {
                socialActing = socialActings.get(i);
                if ("POST_LIKE".equalsIgnoreCase(socialActing.social_acting_type)) {
                    if (socialActing.user_idx == user_idx) {
                        socialActings.remove(i);
                    }
                }
            }
            
            if (socialActings.isEmpty()) {
                hideSocialLive();
            } else {
                setSocialLive(socialActings);
            }
        }
        
        ValueAnimator hideValueAnimator;
        /**
         * Acts only on an empty list. It shrinks the section from 53 dp to 0 over 500 ms, then
         * hides the section and its divider whether the animation ends or is cancelled.
         */
        private void hideSocialLive() { 
            handler.removeCallbacks(runnable);
            if (socialActings.size() > 0) {
                return;
            }
            
            if (hideValueAnimator == null) {
                hideValueAnimator = ValueAnimator.ofInt( DisplayUtils.dpToPx(context, 53), 0);
                hideValueAnimator.setDuration(500);
                hideValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fl_social_live.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        fl_social_live.requestLayout();
                    }
                });
                hideValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v_social_line.setVisibility(View.GONE);
                        fl_social_live.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        v_social_line.setVisibility(View.GONE);
                        fl_social_live.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            hideValueAnimator.start();
        }
        
        /**
         * Restarts rotation on attach unless it is already marked playing; setSocialLive also sets
         * that mark.
         */
        public synchronized void start() {
            
            if (!isPlayAnimation) {
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                isPlayAnimation = true;
            }
        }

        /**
         * Called on detach. It ends the height animations, which jumps them to their final values,
         * cancels the row animations and removes pending turns.
         */
        public synchronized void stop() {
            isPlayAnimation = false;
            if (showValueAnimator != null) showValueAnimator.end();
            if (hideValueAnimator != null) hideValueAnimator.end();

            if (socialLiveViews  != null) {
                for (SocialLiveViewHolder socialLiveView : socialLiveViews) {
                    socialLiveView.stop();
                }
            }
            
            handler.removeCallbacks(runnable);
        }
    }    
    
    /**
     * One social live row. bindItem fills the avatar and text and makes the row visible; unbind
     * clears the item and makes the row invisible. Only bound rows animate.
     */
    public class SocialLiveViewHolder {
        public static final int ANIMATION_DURATION = 1000;

        public View layout;
        public PostSocialActing item;
        private ObjectAnimator showObjectAnimator, hideObjectAnimator;
        private Animator.AnimatorListener animatorListener;
        
        @InjectView(R.id.iv_social_thumb)
        @Optional
        RoundedImageView iv_social_thumb;
        
        @InjectView(R.id.tv_social_live)
        @Optional
        TextView tv_social_live;
        
        private boolean isBind = false;
        
        public SocialLiveViewHolder(View view, Animator.AnimatorListener animatorListener) {
            ButterKnife.inject(this, view);
            layout = view;
            item = null;
            this.animatorListener = animatorListener;
        }

        public void bindItem(PostSocialActing acting) {
            isBind = true;
            
            setVisibility(View.VISIBLE);
            
            item = acting;
            // The background follows the current theme, so postTheme must be set before rows are
            // bound.
            layout.setBackgroundColor(postTheme.bg_timeline_color);
            iv_social_thumb.setImage(item.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));

            // Like rows show a fixed label; any other type shows the comment text.
            if (item.social_acting_type.equalsIgnoreCase("POST_LIKE")) {
                tv_social_live.setText(R.string.social_live_like_label);
            } else {
                if (TextUtils.isEmpty(item.comment_text)) {
                    tv_social_live.setText("Comment Text Null");
                } else {
                    tv_social_live.setText(item.comment_text);
                }
            }
            
            iv_social_thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.toUserProfile(context, item.user_idx);
                }
            });
            
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comment rows open the post scrolled to comments; like rows open it normally.
                    if ("POST_COMMENT".equalsIgnoreCase(item.social_acting_type)) {
                        toPostView(true);
                    } else {
                        toPostView();
                    }
                }
            });
        }
        
        public void unbind() {
            isBind = false;
            item = null;
            setVisibility(View.INVISIBLE);
        }
         
        /**
         * A holder counts as bound only if it also has a layout.
         */
        public boolean isBind() {
            return isBind && layout != null;
        }
        
        public void stop() {
            if (showObjectAnimator != null) showObjectAnimator.cancel();
            if (hideObjectAnimator != null) hideObjectAnimator.cancel();
        }
        
        public void show() {
            if (isBind()) {
                
                if (showObjectAnimator == null) {
                    // Slides up from one row height below to rest. The start and end values are
                    // fixed from the row height at the first call, because the animator is reused
                    // after that.
                    showObjectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y.getName(), layout.getHeight(), 0);
                    showObjectAnimator.setDuration(ANIMATION_DURATION);
                    if (animatorListener != null) {
                        showObjectAnimator.addListener(animatorListener);
                    }
                }
                showObjectAnimator.start();
                layout.bringToFront();
            }
        }
        
        public void hide() {
            if (isBind()) {
                if (hideObjectAnimator == null) {
                    // Slides from rest up to one row height above.
                    hideObjectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y.getName(), 0, -layout.getHeight());
                    hideObjectAnimator.setDuration(ANIMATION_DURATION);
                }
                hideObjectAnimator.start();
            }
        }
        
        public void setVisibility(int visibility) {
            if (layout != null) {
                layout.setVisibility(visibility);
            }
            if (iv_social_thumb != null) {
                iv_social_thumb.setVisibility(visibility);
            }
            if (tv_social_live != null) {
                tv_social_live.setVisibility(visibility);
            }
        }
    }
    
    protected SocialLiveManager socialLiveManager;
    
    
    /**
     * True once the card has been attached for more than 1500 ms. Example: attached at t, false at
     * t+1000 and true at t+1600. Always false while detached.
     */
    public boolean isAvailableAutoPlay() {
        boolean ret = false;
        
        if (attachTime > 0 && KEEPTIME_AUTOPLAY < (System.currentTimeMillis() - attachTime)) {
            ret = true;
        }
        return ret;
    }

    
    /**
     * Each time the card returns to the window, rotation restarts and the counters are refreshed
     * from the post.
     */
    @Override
    protected void onAttachedToWindow() {
        attachTime = System.currentTimeMillis();
        
        socialLiveManager.start();

        updateStatInfo();

        super.onAttachedToWindow();
    }
    
    
    /**
     * Detail cards only. Like and bookmark counters come from the post's temporary counts when
     * those are not -1, and comment and share counters from the stored counts. A zero count hides
     * its counter.
     */
    private void updateStatInfo() {
        if(post == null)
            return;
        
        boolean isDetail = isDetail();
        
        if(isDetail) {
            if (iv_post_stat_like != null && post.likeCountTmp != -1) {
                if(post.likeCountTmp > 0) {
                    iv_post_stat_like.setVisibility(View.VISIBLE);
                    tv_post_stat_like.setVisibility(View.VISIBLE);
                    tv_post_stat_like.setText(String.valueOf(post.likeCountTmp));
                } else {
                    iv_post_stat_like.setVisibility(View.GONE);
                    tv_post_stat_like.setVisibility(View.GONE);
                }
            }
            
            if (iv_post_stat_bookmark != null && post.bookmarkCountTmp != -1) {
                if(post.bookmarkCountTmp > 0) {
                    iv_post_stat_bookmark.setVisibility(View.VISIBLE);
                    tv_post_stat_bookmark.setVisibility(View.VISIBLE);
                    tv_post_stat_bookmark.setText(String.valueOf(post.bookmarkCountTmp));
                } else {
                    iv_post_stat_bookmark.setVisibility(View.GONE);
                    tv_post_stat_bookmark.setVisibility(View.GONE);
                }
            }
            
            if (iv_post_stat_comment != null) {
                if(post.comment_count > 0) {
                    iv_post_stat_comment.setVisibility(View.VISIBLE);
                    tv_post_stat_comment.setVisibility(View.VISIBLE);
                    tv_post_stat_comment.setText(String.valueOf(post.comment_count));
                } else {
                    iv_post_stat_comment.setVisibility(View.GONE);
                    tv_post_stat_comment.setVisibility(View.GONE);
                }
            }
            
            if (iv_post_stat_share != null) {
                if(post.share_count > 0) {
                    iv_post_stat_share.setVisibility(View.VISIBLE);
                    tv_post_stat_share.setVisibility(View.VISIBLE);
                    tv_post_stat_share.setText(String.valueOf(post.share_count));
                } else {
                    iv_post_stat_share.setVisibility(View.GONE);
                    tv_post_stat_share.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Sizes the pager to the tallest content at screen width, capped at one screen width;
     * step_data must be non-null. Example: on a 1080 px screen an 800x600 image gives 810 and a
     * YouTube step 607, so the height becomes 810. ret starts at MATCH_PARENT (-1), so if no step
     * gives a positive height the layout is unchanged. Twitter posts use only their first step,
     * and zzal posts first subtract the page padding on both sides.
     */
    public static void setContentMaxHeight(Post post, ViewGroup layout) {
        if (post != null && post.step_data.size() > 0) {
            int ret = ViewGroup.LayoutParams.MATCH_PARENT; // 최대높이를 찾는다.
            ViewGroup.LayoutParams paramsPager = layout.getLayoutParams();
            
            Display display = ((WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int tmpHeight = 0;
            int maxHeight = display.getWidth();

            if (post.isZzalPost()) {
                int pagePadding = (int) layout.getContext().getResources().getDimension(R.dimen.post_view_padding_page_twitter);
                maxHeight -= pagePadding * 2;
            }
            
            int loop = 0;
            for (PostContent content : post.step_data) {
                
                float ratio = 0;
                if (post.is_twitter()) {
                    if (loop > 0) {
                        break;
                    }
                }
                
                // 썸네일 이미지 높이
                if (content.isCover() || content.isImage() || content.isRsVideo()) {
                    if (content.getStepFullImage() != null) {
                        // Float division: a zero width with a nonzero height gives infinity, which
                        // the int cast turns into Integer.MAX_VALUE and the cap brings back to
                        // maxHeight. A zero width and zero height give NaN, which casts to 0.
                        ratio = (float)content.getStepFullImage().image_height / content.getStepFullImage().image_width;
                    }
                // 유투브 고정 비율설정
                } else if (content.isYouTubeVideo()) {
                    ratio = 1080f / 1920f;
                }


                tmpHeight = (int)(maxHeight * ratio);
                
                if (tmpHeight > ret) {
                    ret = tmpHeight;
                }
                
                loop++;
            }
            
            if (ret > maxHeight ) {
                ret = maxHeight;
            }
            
            if (ret > 0) {
                paramsPager.height = ret;
                layout.setLayoutParams(paramsPager);
            }
        }
    }
    
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
    
    private String screenName;
    
    public String getScreenName() {
        return screenName;
    }
    
    // 내 포스트의 경우 1을 반환
    private long isMyPost() {
        // Analytics value: 1 for the viewer's own post, 0 for someone else's, -1 with no post, -2
        // with no author.
        long value = 0;
        if (post == null) 
            value = -1;
        else if (post.user == null) 
            value = -2;
        else if (AccountHelper.getMyIdx() == post.user.user_idx) 
            value = 1;
        else 
            value = 0;
        
        return value;
    }
    
    // 내 팀 포스트의 경우 1을 반환
    private long isMyTeam() {
        // Analytics value: 1 when the author's team index equals the viewer's, 0 when it differs,
        // -1 with no signed-in user, -2 with no post, -3 with no author.
        long value = 0;
        User isMe = AccountHelper.getMe();
        if (isMe == null) 
            value = -1;
        else if (post == null) 
            value = -2;
        else if (post.user == null) 
            value = -3;
        else if (AccountHelper.getMe().my_team_idx == post.user.my_team_idx) 
            value = 1;
        else 
            value = 0;
        
        return value;
    }
    
    /**
     * Logs under the social category with the screen name as label and isMyPost as value.
     */
    public void ga_tracker_event_social(int action) {
        long value =  isMyPost();
        String actionStr = getContext().getString(action);
        GameDuckTracker.getInstance().event(getContext().getString(R.string.ga_category_social), actionStr, getScreenName(), value);
    }
    
    public void fbEventShare() {
        Bundle bundle = new Bundle();
        bundle.putString("content_type","포스트");
        bundle.putString("item_id", "item id = " + post.event_idx);
        FBAnalytics.getInstance().logEvent("share", bundle);
    }
    
    /**
     * The action label is timeline by default, recommend for certified posts and good for good
     * posts. Only non-detail cards log it.
     */
    public void ga_tracker_event_postView() {
        long value =  isMyPost();
        String actionStr = getContext().getString(R.string.ga_action_timeline);
        
        if (post.is_auth()) {
            actionStr = getContext().getString(R.string.ga_action_recommend);
        } else if (post.is_good()) {
            actionStr = getContext().getString(R.string.ga_action_good);
        }
        
        if (!isDetail()) {
            GameDuckTracker.getInstance().event(
                    getContext().getString(R.string.ga_category_post), 
                    getScreenName() + "/ " + actionStr,
                    getContext().getString(R.string.ga_action_post_idx, String.valueOf(post.event_idx)), 
                    value);
        }
    }

    /**
     * Unlike the post-view tracker, this type check tests good before certified.
     */
    public void fbEventPostClick() {
        if(post != null) {
            String type = "";
            if(post.is_good()) {
                type = "Good";
            } else if(post.is_auth()) {
                type = "인증";
            } else {
                type = "일반";
            }
            
            Bundle bundle = new Bundle();
            bundle.putString("item_category","포스트");
            bundle.putString("content_type", type);
            bundle.putString("item_id", "item id = " + post.event_idx);
            FBAnalytics.getInstance().logEvent("select_content", bundle);
        }
    }
    
    /**
     * Uses the step's scaledBitmap when it has one. Otherwise it clears the image and decodes on
     * an AsyncTask, from the network for http or https URLs and from disk for anything else,
     * within MAX_BITMAP_W by MAX_BITMAP_H. A null result leaves the view blank.
     */
    protected void excutorLoadImage(final PostContent item, final AsyncImageView iv_image) {
        
        if (item.scaledBitmap != null) {
            iv_image.setImageBitmap(item.scaledBitmap);
        } else {
            iv_image.setImageResource(0);
            final Image image = item.getStepFullImage();
            
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap;

                    if (image.image_url.contains("http://") || image.image_url.contains("https://")) { //http(s) 주소는 네트워크에서 읽기
                        bitmap =  BitmapLoadUtils.decodeSampledBitmapFromUrl(image.image_url, MAX_BITMAP_W, MAX_BITMAP_H);
                    } else { // 디폴트 사진이나 프로파일에 잇는사진일수 있음 로컬디스크에서 읽기
                        bitmap =  BitmapLoadUtils.decodeSampledBitmapFromDisk(image.image_url, MAX_BITMAP_W, MAX_BITMAP_H);
                    }
                        
                    return bitmap;
                }
                
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        // For GIFs the decoded bitmap only sizes the view: its height is scaled to
                        // the screen width, then AsyncImageView loads the image itself. Example: a
                        // 1080 px screen and a 540x300 decode give ratio 2 and height 600.
                        if (StringUtils.isGIF(image.image_url)) { // GIF일경우 화면 너비 기준으로 높이를 맞춘다
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            float ratio = (float) display.getWidth() / (float) bitmap.getWidth();
                            int fixedHeight = (int) (bitmap.getHeight() * ratio);
                            iv_image.setFixHeight(fixedHeight);
                            iv_image.setImage(image, context.getResources().getDrawable(R.drawable.img_thumbnail_default_2));
                        } else {
                            iv_image.setImageBitmap(bitmap);
                        }
                    }
                }
            }.execute(new Void[]{});
        }
    }
    
    /**
     * Rebuilds the body from the steps in order. Buddy and file steps are skipped. Link cards,
     * YouTube, hosted video and image steps each get their own view, and any step other than a
     * link card that has a step_name gets a linkified text view after it. A null list leaves the
     * body empty.
     */
    protected void bindContent(ArrayList<PostContent> contents) {
        body.removeAllViews();
        if (contents == null) {
            return;
        }

        vidoeContentViews.clear();
        
        for (final PostContent content : contents) {
            if(content.isBuddyText() || content.isBuddyImage() || content.isFileShare()){ //버디 & 파일메세지는 따로 처리 
                continue;
            }
            
            if (content.isUrlCardView()) {
                Log.i("GTag-Record", "bindContent isUrlCardView", new Object[0]);
                View view = LayoutInflater.from(context).inflate(R.layout.layout_post_card_url, body, false);
                bindCardView(content, view);
                body.addView(view);
            } else if (content.isYouTubeVideo()) {
                Log.i("GTag-Record", "bindContent isYouTubeVideo", new Object[0]);

                final View view = LayoutInflater.from(context).inflate(R.layout.layout_post_video_ex, body, false);
                AsyncImageView thumb = ButterKnife.findById(view, R.id.iv_thumb);
                // The thumbnail URL comes from a string template filled with the video id, sized
                // 480x360.
                String url = Phrase.from(context, R.string.video_thumbnail_url).put("id", content.step_v_id).format().toString();
                thumb.setImage(new Image(url, 480, 360));

                // Taps go to onContentTouchListener, which must be set, and the tapped view is
                // remembered.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContentTouchListener.onClickYoutube(body, view, content.step_v_id, view);
                        selYoutubeView = view;
                    }
                });
                body.addView(view);
            } else if (content.isRsVideo()) {
                Log.i("GTag-Record", "bindContent isRsVideo", new Object[0]);
                // 동영상 컨텐츠 표시
                final View view = LayoutInflater.from(context).inflate(R.layout.layout_post_card_video_detail, null);
                final ImageView imgView = (ImageView) view.findViewById(R.id.iv_post_cover);
                TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
                ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
                TextView tvViewCount = (TextView) view.findViewById(R.id.tv_view_count);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_video);

                Image stepImage = content.getStepFullImage();

                tvComment.setVisibility(View.INVISIBLE);
                tvViewCount.setText("View " + content.video_file.play_count);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContentTouchListener.onClick(content.video_file.video_url, view, content);
                    }
                });
                ((AsyncImageView)imgView).setImage(stepImage);

                // 소셜 액션, 이미지 간 margin 값 적용
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)MathUtils.dipToPixels(context, 260));
                // The video view was inflated without a parent, so these params set its size: full
                // width, 260 dp tall, with 2 dp side margins and a 5 dp bottom margin.
                params.setMargins((int)MathUtils.dipToPixels(context, 2), 0, (int)MathUtils.dipToPixels(context, 2), (int)MathUtils.dipToPixels(context, 5));
                body.addView(view, params);
            } else if (content.step_images != null && !content.step_images.isEmpty()) {
                Log.i("GTag-Record", "bindContent isYouTubeVideo", new Object[0]);
                int layout = R.layout.layout_post_image;
                if (content.isSticker()) {
                    layout = R.layout.layout_post_sticker_large;
                }
                final AsyncImageView iv_image = (AsyncImageView) LayoutInflater.from(context).inflate(layout, body, false);

                iv_image.setDefaultImageRealsize(true);
               
                final Image image = content.getStepFullImage();
                // Images taller than 3800 px are decoded off the main thread at reduced size
                // instead of being loaded directly. Non-GIF ones get a fixed height from their
                // stated size scaled to the screen width: 1000x5000 on a 1080 px screen gives
                // 5400. GIFs size themselves after decoding.
                if (image.image_height > 3800) {
                    if (StringUtils.isGIF(image.image_url)) {
                        excutorLoadImage(content, iv_image);
                    } else {
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        float ratio = (float) display.getWidth() / (float) image.image_width;
                        int sampleHeight = (int) (image.image_height * ratio);
                        iv_image.setFixHeight(sampleHeight);
                        
                        excutorLoadImage(content, iv_image);
                    }
                } else {
                    // A fixed height of zero lets normal images size themselves.
                    iv_image.setFixHeight(0);
                    iv_image.setImage(image, context.getResources().getDrawable(R.drawable.img_thumbnail_default_2));
                }
                
                body.addView(iv_image);
                
                iv_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClick(image);
                    }
                });
            }

            if (!content.isUrlCardView() && !TextUtils.isEmpty(content.step_name)) {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_post_text, body, false);
                view.setText(content.step_name);
                body.addView(view);
                RsLinkify.addLinks(view);
            }
        }
    }

    /**
     * Fills a link preview card. The bottom margin shows only on detail cards. Four specific theme
     * point colours each pick a matching card background, and any other colour uses
     * bg_url_color_05. An image is loaded only when the cover_small entry has a URL.
     */
    protected void bindCardView(final PostContent content, View parentView) {
        
        if (!(content.isUrlCardView())) {
            return;
        }

        LinearLayout layout_opengraph = (LinearLayout)parentView.findViewById(R.id.layout_opengraph);
        LinearLayout ll_opengraph_bg = (LinearLayout)parentView.findViewById(R.id.ll_opengraph_bg);
        ImageView img_ogimage = (ImageView)parentView.findViewById(R.id.img_ogimage);
        ImageView img_ogimage_width = (ImageView)parentView.findViewById(R.id.img_ogimage_width);
        TextView tv_ogtitle = (TextView)parentView.findViewById(R.id.tv_ogtitle);
        TextView tv_ogdesc = (TextView)parentView.findViewById(R.id.tv_ogdesc);
        TextView tv_ogurl = (TextView)parentView.findViewById(R.id.tv_ogurl);
        
        View v_bottom_margin = parentView.findViewById(R.id.v_bottom_margin);
        View v_bottom_line   = parentView.findViewById(R.id.v_bottom_line);
        if (isDetail()) {
            v_bottom_margin.setVisibility(View.VISIBLE);
        } else {
            v_bottom_margin.setVisibility(View.GONE);
        }
        
        if (postTheme != null) {
            int res = R.drawable.bg_url_color_05;
            if (postTheme.bg_timeline_color_point == 0xff4696c6) { //OG:TAG Title Color 색상
                res = R.drawable.bg_url_color_01;
            } else if (postTheme.bg_timeline_color_point == 0xff9b9042) {
                res = R.drawable.bg_url_color_02;
            } else if (postTheme.bg_timeline_color_point == 0xff659136) {
                res = R.drawable.bg_url_color_03;
            } else if (postTheme.bg_timeline_color_point == 0xff96619b) {
                res = R.drawable.bg_url_color_04;
            }
            ll_opengraph_bg.setBackgroundResource(res);
            tv_ogtitle.setTextColor(postTheme.bg_timeline_color_point);
            img_ogimage.setBackgroundColor(postTheme.bg_timeline_color_point_bg_square);
            img_ogimage_width.setBackgroundColor(postTheme.bg_timeline_color_point_bg_square);
            v_bottom_line.setBackgroundColor(postTheme.bg_timeline_color_point_bg_square);
        }
        
        // Assumes step_images holds a cover_small entry whenever it is non-empty.
        if (content.step_images.size() > 0 && !TextUtils.isEmpty(content.step_images.get("cover_small").image_url)) {
            //이미지 리사이징 처리
            loadCarViewBitmap(content, parentView);
        } else {
            img_ogimage.setVisibility(View.GONE);
            img_ogimage_width.setVisibility(View.GONE);            
        }        
        layout_opengraph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {                
                // URLs containing the post-view marker open that post in the app when the text
                // after the 24-character marker parses as a number. Anything else, including a
                // failed parse, opens the URL with the default handler.
                if (content.open_graph_url.contains(".feed.example/post/view/")) {
                    int idx = content.open_graph_url.indexOf(".feed.example/post/view/");
                    String str_event_id = content.open_graph_url.substring(idx + 24, content.open_graph_url.length());
                    long event_idx = -1;
                    try{
                        event_idx = Long.parseLong(str_event_id);
                    } catch(Exception ex){
                        event_idx = -1;
                    }
                    if(event_idx != -1){
                        IntentUtils.toPostViewByTargetID(context, event_idx, false, true, false);
                    } else {
                        IntentUtils.toIntentDefault(context, content.open_graph_url);
                    }
                } else {
                    IntentUtils.toIntentDefault(context, content.open_graph_url); 
                }                
            } 
        });
        
        tv_ogtitle.setText(content.step_name);
        tv_ogdesc.setText(content.step_desc);
        tv_ogurl.setText(content.open_graph_url);
    }
    


    /**
     * Subclasses fill the body here; bindPost calls it last, after the theme, header and footer
     * are set.
     */
    protected abstract void setBodyView(Post post);
    
    /**
     * 로그인 되지 않음
     */
    protected void signupRequired() {
        // Single-button dialog telling a guest to sign up, shown by the login checks throughout
        // this class.
        GameDuckDialog dialog = new GameDuckDialog.Builder(getContext()).setMessage(R.string.alert_signup_required).setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        
        dialog.show();
    }

    /**
     * Short-lived EventBus subscriber created for each bookmark tap: it registers in its
     * constructor and unregisters on the first PostMarkEvent. The toast reads post.marked_yn, so
     * it reflects the post's state when the event arrives.
     */
    public class EventBusInstanceListener {

        public EventBusInstanceListener() {
            register();
            unregisterAuto();
        }

        public void register() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        public void unregisterAuto() {
        }

        public void onEvent(PostMarkEvent event) {
            unregister();
            if (event != null && event.response != null && event.response.is_success()) {
                boolean mark_on = Post.getStringToBoolean(post.marked_yn);
                if (mark_on) {
                    Toast.makeText(context, R.string.post_bookmark_toast, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.post_bookmark_off_toast, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Sends the toggle through procActionBookmark, then updates the screen at once; counts change
     * only on detail cards. Example: bookmark_count 2, not marked, gives 3; tapping again gives 2.
     * From 1, unmarking reaches 0 and hides the counter.
     */
    private void onActionBookMark() {
        procActionBookmark();
        if (AccountHelper.getMyIdx() < 0) {
            return;
        }
        if (bookmarkCount == -1) {
            bookmarkCount = post.bookmark_count;
        }

        boolean isDetail = isDetail();
        boolean marked_on = btn_action_bookmark != null ? btn_action_bookmark.isSelected() : post.is_marked();
        if (isDetail) {
            if (!marked_on) {
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(++bookmarkCount));

                iv_post_stat_bookmark.setVisibility(View.VISIBLE);
                tv_post_stat_bookmark.setVisibility(View.VISIBLE);
            } else {
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(--bookmarkCount));
                if (bookmarkCount == 0) {
                    iv_post_stat_bookmark.setVisibility(View.GONE);
                    tv_post_stat_bookmark.setVisibility(View.GONE);
                }
            }
        }

        if (btn_action_bookmark != null) {
            btn_action_bookmark.setSelected(marked_on ? false : true);
        }
    }

    /**
     * Wide images fill the screen width less 22 dp at their own aspect, scaled down only when
     * larger. Tall or square images go in a 101 dp wide slot capped at 120 dp high. Example at
     * density 3 on a 1080 px screen: 1200x600 becomes 1014x507, and 400x800 gives 303 wide and 606
     * high, capped to 360.
     */
    private void loadCarViewBitmap(final PostContent content, final View parentView) {
        final ImageView img_ogimage = (ImageView)parentView.findViewById(R.id.img_ogimage);
        final ImageView img_ogimage_width = (ImageView)parentView.findViewById(R.id.img_ogimage_width);
        
        Glide.with(context)
        .load(content.step_images.get("cover_small").image_url)
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int height = resource.getHeight();
                int width = resource.getWidth();
                
                if (width > height) {
                    int wanted_width = DisplayUtils.getScreenWidth(context) - Utils.dpToPx(context, 22); 
                    float ratio = (float)height / (float)width;
                    int wanted_height = (int) (wanted_width * ratio); 
                    if (width > wanted_width) {  
                        try {
                            resource = Bitmap.createScaledBitmap(resource, wanted_width, wanted_height, true);
                        } catch (Exception e) {
                        } 
                    }
                    img_ogimage.setVisibility(View.GONE);
                    img_ogimage_width.setVisibility(View.VISIBLE);
                    img_ogimage_width.getLayoutParams().height = wanted_height;
                    img_ogimage_width.setImageBitmap(resource);
                } else {
                    int wanted_width = Utils.dpToPx(context, 101); 
                    float ratio = (float)height / (float)width;
                    int wanted_height = (int) (wanted_width * ratio);
                    img_ogimage_width.setVisibility(View.GONE);
                    img_ogimage.setVisibility(View.VISIBLE);
                    if (wanted_height > DisplayUtils.dpToPx(context, 120)) {
                        wanted_height = DisplayUtils.dpToPx(context, 120);
                    }
                    img_ogimage.getLayoutParams().height = wanted_height;
                    img_ogimage.setImageBitmap(resource);
                }
            }
        });         
    }
}
