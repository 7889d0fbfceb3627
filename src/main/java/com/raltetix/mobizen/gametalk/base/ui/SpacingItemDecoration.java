package com.raltetix.mobizen.gametalk.base.ui;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of spacing pixels after each item of a list: below it in a vertical list, to its right
 * in a horizontal one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    protected int orientation;
    protected int spacing;

    /** A 1 px gap. */
    public SpacingItemDecoration(int orientation) {
        this(orientation, 1);
    }

    public SpacingItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
