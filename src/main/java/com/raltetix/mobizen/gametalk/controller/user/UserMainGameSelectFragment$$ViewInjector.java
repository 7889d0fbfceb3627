/*
 * Binds views for UserMainGameSelectFragment. inject first runs the RecyclerFragment binding, then
 * connects btn_cancel to onClickCancel and btn_change to onClickUpdate through click listeners.
 * reset only delegates to the parent's reset.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UserMainGameSelectFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserMainGameSelectFragment target, Object source) {
        // Fields of the base class are bound before this fragment's own click targets.
        RecyclerFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView treats the view as mandatory. The description string names the target
        // method for the error raised if the view is absent.
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickCancel();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.btn_change, "method 'onClickUpdate'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickUpdate();
                    }
                }
        );
    }

    public static void reset(UserMainGameSelectFragment target) {
        RecyclerFragment$$ViewInjector.reset(target);
    }

}
