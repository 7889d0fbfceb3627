package com.raltetix.mobizen.gametalk.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds views the framework builds itself.
 */
public class ViewTools {

    /**
     * The title view of the action bar under root: the title of the first Toolbar found (the
     * support action bar is one). null when there is none or the title is not shown.
     */
    public static View findActionBarTitle(View root) {
        Toolbar toolbar = findToolbar(root);
        if (toolbar == null || toolbar.getTitle() == null) {
            return null;
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && toolbar.getTitle().equals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
