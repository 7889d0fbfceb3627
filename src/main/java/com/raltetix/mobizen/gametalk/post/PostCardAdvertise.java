/*
 * Renders a sponsored post as a timeline card. init inflates the layout, binds the views and
 * builds the header holder. setHeaderView labels the header as sponsored and fills in the
 * thumbnails and channel name. setBodyView lays out the post's content steps as images and text,
 * then picks one of two action rows. If the advertised package is installed or the post has a
 * link, a go-to row opens the link or the channel detail screen; otherwise an install row reports
 * the download and hands a store intent to ConfirmPackageService. The header, description, images
 * and go-to row all lead to procGoToChannel, the footer is hidden and toPostView does nothing.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.channel.ConfirmPackageService;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostCardAdvertise extends BasePostCard {

    /**
     * All of these views are bound by PostCardAdvertise$$ViewInjector as required views, so any
     * layout given to this card must contain every one of these ids.
     */
    @InjectView(R.id.tv_channel_desc)
    TextView tv_channel_desc;
    @InjectView(R.id.ll_install)
    LinearLayout ll_install;
    @InjectView(R.id.iv_install)
    ImageView iv_install;
    @InjectView(R.id.tv_install)
    TextView tv_install;
    @InjectView(R.id.ll_goto_channel)
    LinearLayout ll_goto_channel;
    @InjectView(R.id.iv_goto_channel)
    ImageView iv_goto_channel;
    @InjectView(R.id.tv_goto_channel)
    TextView tv_goto_channel;
    @InjectView(R.id.ll_desc)
    LinearLayout ll_desc;

    public PostCardAdvertise(Context context) {
        super(context);
    }

    public PostCardAdvertise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCardAdvertise(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostCardAdvertise(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The constructors only forward to BasePostCard; the layout id passed here is the one init
     * later inflates into this card.
     */
    public PostCardAdvertise(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public PostCardAdvertise(Context context, int layoutResId, RecyclerView recyclerView) {
        super(context, layoutResId, recyclerView);
    }

    public PostCardAdvertise(Context context, int layoutResId, RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
        super(context, layoutResId, recyclerView, refreshLayout);
    }

    public PostCardAdvertise(Context context, int layoutResId, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, layoutResId, recyclerView, refreshLayout);
    }

    /**
     * Advertise cards never show the footer; the null check covers layouts that have no footer at
     * all.
     */
    @Override
    protected void setFooterView(){
        if(layout_footer != null){
            layout_footer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates layoutResId directly into this view and binds the fields; the binding must come
     * after inflation or the required lookups fail. The shared app theme group is used only when
     * none was set before. The header holder is created only when the layout includes the channel
     * header, so channelHeader can be null and later code checks for that.
     */
    @Override
    protected void init() {
        context = getContext();
        setClipToPadding(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        ButterKnife.inject(this);

        if (postThemeGroup == null) {
            postThemeGroup = GameDuckApp.getPostThemeGroup();
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        if (findViewById(R.id.ic_channel_header) != null)
            channelHeader = new AdvertisePostHeaderViewHolder(findViewById(R.id.ic_channel_header));
        else
            channelHeader = null;

        socialLiveManager = new SocialLiveManager();
    }

    @Override
    protected void setHeaderView() {
        // Nothing in the header is set when the holder or its nickname view is absent.
        if (channelHeader != null && channelHeader.tv_nickname != null) {

            PostHeaderViewHolder headerViewHolder = channelHeader;
            setHeaderTheme(headerViewHolder, postTheme);
            // The nickname slot shows the sponsored label instead of the author's name.
            headerViewHolder.tv_nickname.setText(context.getResources().getText(R.string.advertise_sponsored));

            // Binding an advertise header turns off paging in the main activity whenever one is
            // present.
            if (MainActivity.THIS != null) {
                ((MainActivity) MainActivity.THIS).setPagingEnable(false);
            }

            // The author's thumbnail is set only when both the view and post.user exist;
            // img_thumbnail_default_1 is the fallback drawable.
            if (headerViewHolder.iv_thumb != null && post.user != null)
            {
                headerViewHolder.iv_thumb.setImage(post.user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
                headerViewHolder.iv_thumb.setUserInfo(post.user);
            }

            if (headerViewHolder.iv_channel_thumb != null)
                headerViewHolder.iv_channel_thumb.setImage(post.getChannelThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));

            // The channel line is filled from the post_channel_rs template with channel_name
            // substituted, and is skipped when the post has no channel name.
            if (headerViewHolder.tv_channel != null && post.channel_name != null)
                headerViewHolder.tv_channel.setText(Phrase.from(context, R.string.post_channel_rs).put("channel_name", post.channel_name).format());
        }
    }

    public class AdvertisePostHeaderViewHolder extends PostHeaderViewHolder{
        public View headerView;

        public AdvertisePostHeaderViewHolder(View headerView) {
            super(headerView);
        }

        // Tapping the sponsor's thumbnail or name opens the advertised channel
        @Override
        @Optional
        @OnClick({R.id.iv_thumb, R.id.tv_nickname})
        void onAuthorProfile() {
            procGoToChannel();
        }
    }

    @Override
    protected void setBodyView(Post post){
        bindContent(post.step_data);

        tv_channel_desc.setText(post.channel_desc);
        tv_channel_desc.setLineSpacing(0.f, 1.2f);

        tv_channel_desc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                procGoToChannel();
            }
        });

        if(post.channel.getPackageName().length() > 0) {
            boolean isExistPackage = IntentUtils.isExistPackage(getContext(), post.channel.getPackageName());
            if(isExistPackage){
                setTheme(true);
            }else{
                setTheme(false);
            }
        }
    }

    protected void setTheme(boolean gotoChannel){
        // Description background follows the theme's point color
        int descBgId = R.drawable.bg_advertise_desc_color_05;
        // Four specific point colors each select their own description background; any other value
        // keeps the _05 default.
        if (postTheme.bg_timeline_color_point == -12151098) {
            descBgId = R.drawable.bg_advertise_desc_color_01;
        }else if (postTheme.bg_timeline_color_point == -6582206) {
            descBgId = R.drawable.bg_advertise_desc_color_02;
        }else if (postTheme.bg_timeline_color_point == -10120906) {
            descBgId = R.drawable.bg_advertise_desc_color_03;
        }else if (postTheme.bg_timeline_color_point == -6921829) {
            descBgId = R.drawable.bg_advertise_desc_color_04;
        }

        ll_desc.setBackgroundResource(descBgId);

        // A link takes precedence over installation state: with a channel_link, the go-to row
        // shows even when gotoChannel is false. Both rows take their icon from postTheme and their
        // text color from its point color. Each bind replaces the click listener on the visible
        // row.
        if(gotoChannel || isLinkable()){
            ll_install.setVisibility(View.GONE);
            ll_goto_channel.setVisibility(View.VISIBLE);
            iv_goto_channel.setImageResource(postTheme.btn_post_advertise_arrow);
            tv_goto_channel.setTextColor(postTheme.bg_timeline_color_point);

            // The button names the link when there is one, and the game's channel otherwise.
            if(isLinkable()) {
                tv_goto_channel.setText(context.getString(R.string.feed_advertise_link_goto));
            }else{
                tv_goto_channel.setText(context.getString(R.string.feed_advertise_goto_channel));
            }

            ll_goto_channel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    procGoToChannel();
                }
            });
        }else{
            ll_install.setVisibility(View.VISIBLE);
            ll_goto_channel.setVisibility(View.GONE);
            iv_install.setImageResource(postTheme.btn_post_advertise_download);
            tv_install.setTextColor(postTheme.bg_timeline_color_point);

            ll_install.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    procInstall(post);
                }
            });
        }
    }

    /**
     * True only when there is a post and its channel_link is non-null and non-empty; a missing
     * post counts as not linkable.
     */
    private boolean isLinkable(){
        boolean ret = false;
        if(post != null){
            if(post.channel_link != null && post.channel_link.length() > 0){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void bindContent(ArrayList<PostContent> contents) {
        super.bindContent(contents);
        body.removeAllViews();

        if (contents != null) {
            vidoeContentViews.clear();
            for (final PostContent content : contents) {
                if (content.step_images != null && !content.step_images.isEmpty()) {
                    Log.i("GTag-Record", "bindContent isYouTubeVideo");
                    AsyncImageView iv_image = (AsyncImageView) LayoutInflater.from(context).inflate(R.layout.layout_post_image_thumb, body, false);
                    iv_image.setDefaultImageRealsize(true);
                    final Image image = content.getStepFullImage();
                    // Images taller than 3800 are not set directly. A GIF goes through
                    // excutorLoadImage as it is. Any other image first gets a fixed height scaled
                    // to the display width; for example, a 720x4000 image on a 1080-wide display
                    // gives a scale of 1.5 and a fixHeight of 6000.
                    if (image.image_height > 3800) {

                        if (StringUtils.isGIF(image.image_url)) {
                            excutorLoadImage(content, iv_image);
                        } else {
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            // The cast to float keeps the ratio from being truncated by integer
                            // division.
                            float scale = (display.getWidth() / (float)image.image_width);
                            int fixHeight = (int)(image.image_height * scale);

                            iv_image.setFixHeight(fixHeight);

                            excutorLoadImage(content, iv_image);
                        }
                    } else {
                        // Ordinary images get a zero fixed height and are set directly, with
                        // img_thumbnail_default_2 as the fallback drawable.
                        iv_image.setFixHeight(0);
                        iv_image.setImage(image,
                                context.getResources().getDrawable(R.drawable.img_thumbnail_default_2));
                    }
                    body.addView(iv_image);
                    iv_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onImageClick(image);
                        }
                    });
                }
                if (!TextUtils.isEmpty(content.step_name)) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_post_text, body, false);
                    view.setText(content.step_name);
                    body.addView(view);
                }
            }
        }
    }

    @Override
    protected void onImageClick(Image tag_image) {
        procGoToChannel();
    }

    @Override
    protected void toPostView() {
        return;
    }

    /**
     * Does nothing when there is no post. With a link, it opens channel_link through
     * IntentUtils.toIntentDefault. Otherwise it builds a Channel that holds only the post's
     * channel index, description and name, and opens the channel detail screen with it.
     */
    private void procGoToChannel(){
        if(post != null){
            if(isLinkable()){
                IntentUtils.toIntentDefault(context, post.channel_link);
            }else{
                Channel channel = new Channel();
                channel.channel_idx = post.channel_idx;
                channel.channel_desc = post.channel_desc;
                channel.channel_name = post.channel_name;
                IntentUtils.toChannelDetail(context, channel);
            }
        }
    }

    /**
     * Reports the download for the channel's game_idx with no callback. It then builds a view
     * intent for the package's store page with a fixed referrer query. The new-task flag lets the
     * intent be started from a non-activity context. The intent is not started here: it is passed,
     * with the package name and the channel index, to ConfirmPackageService, and that service is
     * started instead.
     */
    private void procInstall(Post post) {
        Requestor.gameDownload(post.channel.game_idx, null);

        Intent install_intent = new Intent(Intent.ACTION_VIEW);
        install_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install_intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+post.channel.getPackageName()+"&referrer=utm_source%3DGameDuck%26utm_medium%3DDownload%26utm_term%3D100M%252Bdownload%26utm_content%3Dcontact%2540mail.example%26utm_campaign%3DGameDuck"));

        Intent serialIntent = new Intent();
        serialIntent.setClass(getContext(), ConfirmPackageService.class);
        serialIntent.putExtra("service_package_name", post.channel.getPackageName());
        serialIntent.putExtra("channel_idx", post.channel.channel_idx);
        serialIntent.putExtra("service_install_intent", install_intent);
        getContext().startService(serialIntent);
    }
}
