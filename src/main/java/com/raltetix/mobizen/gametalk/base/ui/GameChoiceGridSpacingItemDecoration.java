/*
 * Gives every grid cell the same margins from the game_choise_padding dimension: half of it left
 * and right, twice that half below, none above; with 20 px, spacing is 10, so adjacent columns and
 * rows both sit 20 px apart.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;

public class GameChoiceGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GameChoiceGridSpacingItemDecoration() {
        super();
        spacing = GameDuckApp.resources.getDimensionPixelSize(R.dimen.game_choise_padding) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.set(spacing, 0, spacing, spacing * 2);
    }
}
