/*
 * Binds the fragment's choose-all CheckedTextView from the inflated view after the base
 * RecyclerFragment injector has bound its own fields, and clears them in the same order on reset.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UserChoiceFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UserChoiceFragment target, Object source) {
        RecyclerFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView throws if the layout lacks this id, naming the field in its message.
        view = finder.findRequiredView(source, R.id.tv_choice_all, "field 'tv_choice_all'");
        target.tv_choice_all = (CheckedTextView) view;
    }

    public static void reset(UserChoiceFragment target) {
        RecyclerFragment$$ViewInjector.reset(target);
        target.tv_choice_all = null;
    }
}
