/*
 * Binds the two text views of a SectionHeaderHolder from a layout and clears them again in reset.
 */
package com.raltetix.mobizen.gametalk.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class SectionHeaderHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final SectionHeaderHolder target, Object source) {

        View view;
        // A missing title view fails here with the field named in the message; the more view is
        // optional and may be left null.
        view = finder.findRequiredView(source, R.id.tv_section_title, "field 'tv_title'");
        target.tv_title = (TextView) view;

        view = finder.findOptionalView(source, R.id.tv_section_more);
        target.tv_section_more = (TextView) view;

    }

    public static void reset(SectionHeaderHolder target) {

        target.tv_title = null;

        target.tv_section_more = null;

    }
}
