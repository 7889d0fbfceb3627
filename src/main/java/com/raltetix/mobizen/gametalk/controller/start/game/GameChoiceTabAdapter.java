/*
 * Pager adapter for the game choice tabs that also supplies each tab's icon from its page list.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

/**
 * 게임 선택 화면의 탭영역 adapter (탭 아이콘 제공)
 *
 */
public class GameChoiceTabAdapter extends BaseFragmentPagerAdapter implements SlidingTabLayout.TabIconizer {

    public GameChoiceTabAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    /**
     * Returns the icon of the page at `index`, which must be a valid position in `pages`.
     */
    @Override
    public int getIconResId(int index) {
        Page page = pages.get(index);
        return page.icon;
    }
}
