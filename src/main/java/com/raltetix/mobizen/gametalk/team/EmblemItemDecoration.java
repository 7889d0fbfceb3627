/*
 * Grid decoration that adds a top margin to every row after the first. It also splits the
 * horizontal gap between columns so that the outer edges get no padding.
 */
package com.raltetix.mobizen.gametalk.team;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmblemItemDecoration extends RecyclerView.ItemDecoration {
    private int margin;
    private int spanCount;

    public EmblemItemDecoration(int margin, int spanCount) {
        this.margin = margin;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Skips views with no adapter position and a non-positive span count, which would
        // otherwise divide by zero below.
        if (position < 0 || position < 0 || spanCount <= 0) {
            return;
        }
        if (position >= spanCount) {
            outRect.top = margin;
        }
        // Each cell gives up (spanCount-1)/spanCount of the margin. With margin 9 and span 5,
        // spacing is 36/5 = 7: the first column gets right 7, the last column gets left 7, and
        // middle cells get 3 right and 3+1 left.
        int spacing = (margin * (spanCount - 1)) / spanCount;
        if (position % spanCount == 0) {
            outRect.right = spacing;
        } else if ((position % spanCount) == spanCount - 1) {
            outRect.left = spacing;
        } else {
            int quot = spacing / 2;
            outRect.right = quot;
            outRect.left = quot;
            int remain = spacing - (quot * 2);
            outRect.left += remain;
        }
    }
}
