/*
 * Connects an EditTextDialog to its layout. inject finds the edit field, title and message views
 * in source and stores them in the target's fields. It also sets click listeners on the negative
 * and positive buttons that call onNegative and onPositive. If a view is missing, findRequiredView
 * fails with the quoted field or method description. reset clears only the three fields and leaves
 * the button listeners in place.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class EditTextDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final EditTextDialog target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_text, "field 'et_text'");
        target.et_text = (EditText) view;
        // The title id comes from com.raltetix.media.R, not from the app's own R class.
        view = finder.findRequiredView(source, com.raltetix.media.R.id.title, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
        target.messageView = (TextView) view;
        view = finder.findRequiredView(source, R.id.negativeButton, "method 'onNegative'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            final View view) {
                        target.onNegative();
                    }
                });
        view = finder.findRequiredView(source, R.id.positiveButton, "method 'onPositive'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            final View view) {
                        target.onPositive();
                    }
                });
    }

    public static void reset(EditTextDialog target) {
        target.et_text = null;
        target.titleView = null;
        target.messageView = null;
    }
}
