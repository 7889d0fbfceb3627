/*
 * Binds the thumbnail, title, subtitle and nickname views and the check marker of a
 * UserThumbHolder from its item view, and nulls each field on reset. The iv_check view is stored
 * in cb_check as a plain View, so the holder shows checked state through setSelected rather than a
 * checkbox.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class UserThumbAdapter$UserThumbHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserThumbAdapter.UserThumbHolder target, Object source) {
        View view;
        // findRequiredView throws if the item layout lacks the id, naming the field in the
        // message.
        view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
        target.iv_thumb = (AsyncImageView) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'");
        target.tv_subtitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
        target.tv_nickname = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_check, "field 'cb_check'");
        target.cb_check = view;
    }

    public static void reset(UserThumbAdapter.UserThumbHolder target) {
        target.iv_thumb = null;
        target.tv_title = null;
        target.tv_subtitle = null;
        target.tv_nickname = null;
        target.cb_check = null;
    }
}
