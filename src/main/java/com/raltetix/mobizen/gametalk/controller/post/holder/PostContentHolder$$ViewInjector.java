/*
 * Binds the views of a PostContentHolder. inject looks up each view id in source through the
 * ButterKnife finder and casts the result into the matching holder field, and reset sets the same
 * fourteen fields back to null. Only iv_image is looked up as required. The other thirteen are
 * optional, so a layout that lacks them leaves those fields null, which is why the holder checks
 * them before use.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.TextWatcherPairedEditText;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostContentHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PostContentHolder target, Object source) {
        View view;
        // The required lookup fails if the id is absent, and the description names the field in
        // ButterKnife's error message.
        view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
        target.iv_image = (AsyncImageView) view;
        // Optional lookups return null when the id is not in source, so the cast stores null
        // instead of failing.
        view = finder.findOptionalView(source, R.id.tv_cover);
        target.tv_cover = (TextView) view;
        view = finder.findOptionalView(source, R.id.iv_play);
        target.iv_play = (ImageView) view;
        view = finder.findOptionalView(source, R.id.et_text);
        target.et_text = (TextWatcherPairedEditText) view;
        view = finder.findOptionalView(source, R.id.tv_cover_info);
        target.tv_cover_info = (TextView) view;
        view = finder.findOptionalView(source, R.id.iv_gif);
        target.iv_gif = (ImageView) view;
        view = finder.findOptionalView(source, R.id.iv_menu);
        target.iv_menu = (ImageView) view;
        view = finder.findOptionalView(source, R.id.ll_post_content);
        target.ll_post_content = (LinearLayout) view;
        view = finder.findOptionalView(source, R.id.layout_opengraph);
        target.layout_opengraph = (FrameLayout) view;
        view = finder.findOptionalView(source, R.id.img_ogimage_width);
        target.img_ogimage_width = (ImageView) view;
        view = finder.findOptionalView(source, R.id.img_ogimage);
        target.img_ogimage = (ImageView) view;
        view = finder.findOptionalView(source, R.id.tv_ogtitle);
        target.tv_ogtitle = (TextView) view;
        view = finder.findOptionalView(source, R.id.tv_ogdesc);
        target.tv_ogdesc = (TextView) view;
        view = finder.findOptionalView(source, R.id.tv_ogurl);
        target.tv_ogurl = (TextView) view;
    }

    /**
     * Drops every view reference that inject set, so the holder no longer keeps the row's views.
     */
    public static void reset(PostContentHolder target) {
        target.iv_image = null;
        target.tv_cover = null;
        target.iv_play = null;
        target.et_text = null;
        target.tv_cover_info = null;
        target.iv_gif = null;
        target.iv_menu = null;
        target.ll_post_content = null;
        target.layout_opengraph = null;
        target.img_ogimage_width = null;
        target.img_ogimage = null;
        target.tv_ogtitle = null;
        target.tv_ogdesc = null;
        target.tv_ogurl = null;
    }
}
