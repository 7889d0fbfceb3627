/*
 * Fills ItemViewHolder's six view fields from the source view and clears them on reset; it matches
 * the first-item injector without the channel name. Each lookup is optional, so an id missing from
 * the inflated layout leaves its field null. That matters here because this holder is created for
 * several different row layouts.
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
public class UserYoutubeAdapter$ItemViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.ItemViewHolder target, Object source) {
        View view;
        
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
     * After reset all six fields are null, so the holder has to be injected again before bindItem
     * can use them.
     */
    public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.ItemViewHolder target) {
        target.iv_post_cover = null;
        target.iv_add_follow = null;
        target.tv_title = null;
        target.tv_published_date = null;
        target.tv_view_count = null;
        target.iv_add_post = null;
    }
}
