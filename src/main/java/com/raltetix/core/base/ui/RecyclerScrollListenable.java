package com.raltetix.core.base.ui;

import android.support.v7.widget.RecyclerView;

/**
 * A host (activity or parent fragment) that wants to hear the scrolling of its child lists.
 */
public interface RecyclerScrollListenable {
    RecyclerView.OnScrollListener getScrollListener();
}
