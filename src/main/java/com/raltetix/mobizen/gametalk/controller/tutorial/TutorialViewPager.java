/*
 * A ViewPager that adds no behaviour, keeping only the constructors for creation from code and
 * from a layout.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tutorial dialogs' pager.
 */
public class TutorialViewPager extends ViewPager {

    public TutorialViewPager(Context context) {
        super(context);
    }

    public TutorialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
