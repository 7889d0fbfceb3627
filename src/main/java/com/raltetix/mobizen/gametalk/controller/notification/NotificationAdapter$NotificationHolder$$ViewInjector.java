/*
 * Generated ButterKnife binding for NotificationHolder. inject looks up seven required views in
 * source, casts each one to the holder field's type and stores it. It also sends thumbnail clicks
 * to onThumbClick. reset sets the same seven fields to null so the holder no longer refers to
 * those views.
 */
package com.raltetix.mobizen.gametalk.controller.notification;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class NotificationAdapter$NotificationHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.notification.NotificationAdapter.NotificationHolder target, Object source) {
        View view;
        // The thumbnail is bound twice: once as a field and once as a click source, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb' and method 'onThumbClick'");
        // The cast throws ClassCastException if the layout declares a different view class for
        // this id.
        target.iv_thumb = (com.raltetix.mobizen.gametalk.view.image.RoundedImageView) view;
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                // onThumbClick reads the holder's stored notification, so a tap only works after
                // the holder has been bound to an item.
                target.onThumbClick();
            }
        });

        view = finder.findRequiredView(source, R.id.titleRoleView, "field 'titleRoleView'");
        target.titleRoleView = (android.widget.LinearLayout) view;

        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (android.widget.TextView) view;

        view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'");
        target.tv_subtitle = (android.widget.TextView) view;

        view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
        target.tv_desc = (android.widget.TextView) view;

        view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime'");
        target.tv_datetime = (android.widget.TextView) view;

        view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
        target.btn_action = (android.widget.ImageButton) view;
    }

    /**
     * Clears exactly the fields that inject filled; the click listener stays on the view.
     */
    public static void reset(com.raltetix.mobizen.gametalk.controller.notification.NotificationAdapter.NotificationHolder target) {
        target.iv_thumb = null;
        target.titleRoleView = null;
        target.tv_title = null;
        target.tv_subtitle = null;
        target.tv_desc = null;
        target.tv_datetime = null;
        target.btn_action = null;
    }
}
