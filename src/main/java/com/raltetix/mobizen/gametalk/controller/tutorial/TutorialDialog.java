/*
 * Shows a window that covers the whole screen with no title bar, and keeps its context so that
 * subclasses can use it.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

/**
 * Base of the full-screen tutorial and notice dialogs. initView sets the layout and binds the
 * subclass's annotated views.
 */
public class TutorialDialog extends Dialog {
    protected Context context;

    public TutorialDialog(Context context) {
        this(context, R.style.full_screen_dialog);
    }

    public TutorialDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void initView(int resId) {
        // This must run before setContentView, because Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(resId);
        // Binding comes after setContentView, so the inflated views exist to be found.
        ButterKnife.inject(this);
    }
}
