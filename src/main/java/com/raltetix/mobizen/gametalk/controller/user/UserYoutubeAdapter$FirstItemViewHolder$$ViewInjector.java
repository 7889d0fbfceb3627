/*
 * Fills the seven view fields of FirstItemViewHolder from the source view by id and clears them
 * all on reset. Each lookup is optional, so an id absent from the layout leaves its field null
 * rather than raising an error. The casts assume each id belongs to a view of the field's type.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

/**
 * Stub class for butterknife
 */
public class UserYoutubeAdapter$FirstItemViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.FirstItemViewHolder target, Object source) {
        View view;
        
        view = finder.findOptionalView(source, R.id.tv_channel_name);
        target.tv_channel_name = (TextView) view;
        
        // The cover is cast to the app's AsyncImageView, so this id must name that view class in
        // the layout.
        view = finder.findOptionalView(source, R.id.iv_post_cover);
        target.iv_post_cover = (AsyncImageView) view;
        
        
        view = finder.findOptionalView(source, R.id.iv_add_follow);
        target.iv_add_follow = (ImageView) view;
        
        
        view = finder.findOptionalView(source, R.id.tv_title);
        target.tv_title = (TextView) view;
        
        view = finder.findOptionalView(source, R.id.tv_published_date);
        target.tv_published_date = (TextView) view;
        
        view = finder.findOptionalView(source, R.id.tv_view_count);
        target.tv_view_count = (TextView) view;
        
        view = finder.findOptionalView(source, R.id.iv_add_post);
        target.iv_add_post = (ImageView) view;
    }

    /**
     * Nulls the same seven fields that inject set, so a bindItem call after reset would hit null
     * views.
     */
    public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.FirstItemViewHolder target) {
        target.tv_channel_name = null;
        target.iv_post_cover = null;
        target.iv_add_follow = null;
        target.tv_title = null;
        target.tv_published_date = null;
        target.tv_view_count = null;
        target.iv_add_post = null;
    }
}
