/*
 * Binds the views of a MovieQueueCard and clears them on reset.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class MovieQueueCard$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MovieQueueCard target, Object source) {
        View view;
        // Thumbnail, title, play button and video layout are optional and become null when absent
        // from the inflated layout.
        view = finder.findOptionalView(source, R.id.iv_thumb);
        target.iv_thumb = (ImageView) view;
        view = finder.findOptionalView(source, R.id.tv_title);
        target.tv_title = (TextView) view;
        view = finder.findOptionalView(source, R.id.iv_play);
        target.iv_play = (ImageView) view;
        // The body frame is the one required view; its quoted text names the field if the lookup
        // fails.
        view = finder.findRequiredView(source, R.id.movie_queue_body, "field 'movie_queue_body'");
        target.movie_queue_body = (FrameLayout) view;
        view = finder.findOptionalView(source, R.id.movie_queue_body_video_layout);
        target.movie_queue_body_video_layout = (FrameLayout) view;
    }

    /**
     * Nulls every bound field so the card holds no view references afterwards.
     */
    public static void reset(MovieQueueCard target) {
        target.iv_thumb = null;
        target.tv_title = null;
        target.iv_play = null;
        target.movie_queue_body = null;
        target.movie_queue_body_video_layout = null;
    }
}
