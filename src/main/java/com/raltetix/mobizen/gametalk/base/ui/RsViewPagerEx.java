package com.raltetix.mobizen.gametalk.base.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The content pager of the post screens: an RsViewPager (paging can be switched off) under the
 * name their layouts use.
 */
public class RsViewPagerEx extends RsViewPager {

    public RsViewPagerEx(Context context) {
        super(context);
    }

    public RsViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
