/*
 * Binds the item views of a GameInstallViewHolder from a source view and clears them again on
 * reset.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class GameInstallAdapter$GameInstallViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GameInstallAdapter.GameInstallViewHolder target, Object source) {
        View view;
        // Thumbnail, title and selection background are required lookups, and the quoted text
        // names the field when the view is missing.
        view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
        target.iv_thumb = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.v_select_bg, "field 'select_bg'");
        target.select_bg = view;
        // This lookup is optional and stays null when the layout lacks a check view, which
        // bindItem tests for.
        view = finder.findOptionalView(source, R.id.iv_check);
        target.iv_check = (ImageView) view;
    }

    public static void reset(GameInstallAdapter.GameInstallViewHolder target) {
        target.iv_thumb = null;
        target.tv_title = null;
        target.select_bg = null;
        target.iv_check = null;
    }
}
