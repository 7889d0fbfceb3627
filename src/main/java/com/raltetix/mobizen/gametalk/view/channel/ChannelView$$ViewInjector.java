/*
 * Fills a ChannelView's cover, channel title and stat, best-post title, author, image row and
 * three post counters by id lookup in the source. It also makes taps on post_card_mini call
 * onBestPostClick. Every lookup is required, so a layout missing any of these ids makes injection
 * fail with a message naming the field or method.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChannelView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.view.channel.ChannelView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_channel_cover, "field 'iv_channel_cover'");
        target.iv_channel_cover = (AsyncImageView)view;
        view = finder.findRequiredView(source, R.id.tv_channel_title, "field 'tv_channel_title'");
        target.tv_channel_title = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_channel_stat, "field 'tv_channel_stat'");
        target.tv_channel_stat = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_post_title, "field 'tv_post_title'");
        target.tv_post_title = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_author_nickname, "field 'tv_author_nickname'");
        target.tv_author_nickname = (TextView)view;
        view = finder.findRequiredView(source, R.id.post_images, "field 'post_images'");
        target.post_images = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_post_stat_like, "field 'tv_post_stat_like'");
        target.tv_post_stat_like = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_post_stat_bookmark, "field 'tv_post_stat_bookmark'");
        target.tv_post_stat_bookmark = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_post_stat_comment, "field 'tv_post_stat_comment'");
        target.tv_post_stat_comment = (TextView)view;
        // This view is not stored in a field; it is looked up only to attach the click listener,
        // which forwards to the target's onBestPostClick and ignores the clicked view.
        view = finder.findRequiredView(source, R.id.post_card_mini, "method 'onBestPostClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onBestPostClick();
                    }
                }
        );
    }

    /**
     * Only the nine fields are nulled; the listener set on post_card_mini stays on that view and
     * still references the target.
     */
    public static void reset(com.raltetix.mobizen.gametalk.view.channel.ChannelView target) {
        target.iv_channel_cover = null;
        target.tv_channel_title = null;
        target.tv_channel_stat = null;
        target.tv_post_title = null;
        target.tv_author_nickname = null;
        target.post_images = null;
        target.tv_post_stat_like = null;
        target.tv_post_stat_bookmark = null;
        target.tv_post_stat_comment = null;
    }
}
