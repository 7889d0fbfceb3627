/*
 * Binds the three RoundedImageView slots of a UserRankingAniView and their three rank labels by id
 * from the source, and reset nulls all six fields. Each lookup is required, so the layout must
 * contain every id, or injection fails with an error naming the missing field.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class UserRankingAniView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.view.channel.UserRankingAniView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_userlank1, "field 'iv_userlank1'");
        target.iv_userlank1 = (RoundedImageView)view;
        view = finder.findRequiredView(source, R.id.iv_userlank2, "field 'iv_userlank2'");
        target.iv_userlank2 = (RoundedImageView)view;
        view = finder.findRequiredView(source, R.id.iv_userlank3, "field 'iv_userlank3'");
        target.iv_userlank3 = (RoundedImageView)view;
        view = finder.findRequiredView(source, R.id.tv_ranking1, "field 'tv_ranking1'");
        target.tv_ranking1 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_ranking2, "field 'tv_ranking2'");
        target.tv_ranking2 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_ranking3, "field 'tv_ranking3'");
        target.tv_ranking3 = (TextView)view;
    }

    /**
     * Only the field references are cleared; click listeners that bindChannel set stay on the
     * image views.
     */
    public static void reset(com.raltetix.mobizen.gametalk.view.channel.UserRankingAniView target) {
        target.iv_userlank1 = null;
        target.iv_userlank2 = null;
        target.iv_userlank3 = null;
        target.tv_ranking1 = null;
        target.tv_ranking2 = null;
        target.tv_ranking3 = null;
    }
}
