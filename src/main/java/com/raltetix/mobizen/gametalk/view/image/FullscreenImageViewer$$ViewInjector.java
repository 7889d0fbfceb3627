/*
 * Fills the pager, comment text and top menu fields of FullscreenImageViewer with views looked up
 * by id in the given source, and reset clears them again.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.EdgeDetectViewPager;

public class FullscreenImageViewer$$ViewInjector {
    /**
     * findRequiredView uses the description string when a required id is not found; each result is
     * cast to its field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, final FullscreenImageViewer target, Object source) {
        View view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (EdgeDetectViewPager) view;
        view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
        target.tvComment = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_top_menu, "field 'mTopMenu'");
        target.mTopMenu = (RelativeLayout) view;

    }

    /**
     * Nulls the same three fields that inject fills, so the activity drops its references to those
     * views.
     */
    public static void reset(FullscreenImageViewer target) {
        target.pager = null;
        target.tvComment = null;
        target.mTopMenu = null;

    }
}
