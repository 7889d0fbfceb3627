/*
 * Binds the three views that HideUserHolder marks with @InjectView. inject looks each one up by id
 * in the source and casts it to the field's type, and reset clears them again.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class UserHideAdapter$HideUserHolder$$ViewInjector
{
    public UserHideAdapter$HideUserHolder$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, final UserHideAdapter.HideUserHolder target, Object source)
    {
        View view = null;
        // findRequiredView fails if the id is absent, so the row layout must contain all three
        // views.
        view = finder.findRequiredView(source, R.id.iv_thumb, "field \'iv_thumb\'");
        target.iv_thumb = (RoundedImageView)view;

        view = finder.findRequiredView(source, R.id.tv_title, "field \'tv_title\'");
        target.tv_title = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_unblock, "field \'tv_unblock\'");
        target.tv_unblock = (TextView)view;
    }

    public static void reset(UserHideAdapter.HideUserHolder target)
    {
        target.iv_thumb = null;
        target.tv_title = null;
        target.tv_unblock = null;
    }
}
