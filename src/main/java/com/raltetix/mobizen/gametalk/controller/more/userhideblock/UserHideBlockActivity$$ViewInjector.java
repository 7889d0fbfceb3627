/*
 * Generated ButterKnife binding for UserHideBlockActivity. inject looks up two required views in
 * source and sends their clicks to onUserHideSetting and onMessageBlockList on target. reset does
 * nothing because no view fields are stored.
 */
package com.raltetix.mobizen.gametalk.controller.more.userhideblock;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserHideBlockActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserHideBlockActivity target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from source, and puts this description in
        // the error message.
        view = finder.findRequiredView(source, R.id.tv_user_hide, "method 'onUserHideSetting'");
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.onUserHideSetting();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_message_block_list, "method 'onMessageBlockList'");
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.onMessageBlockList();
            }
        });
    }

    public static void reset(UserHideBlockActivity target) {
    }
}
