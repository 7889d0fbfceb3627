/*
 * Game-adding screen. It hosts a one-page pager holding UserGameAddFragment. The "data" parcelable
 * from the launching intent is passed on to that fragment with the tag "user-game-add". The
 * promotion banner slides by the running total of scroll deltas reported by the fragment.
 * onMenuReturn is empty, so that offset is never reset here. There is no search field, and no
 * change event is posted on pause.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class UserGameAddActivity extends BaseActivity
    implements GameChoiceRecyclerFragment.GameChoiceScrollListenable {

    @InjectView(R.id.tv_promotion_info)
    TextView promotionInfoView;

    @InjectView(R.id.pager)
    ViewPager pager;

    @InjectView(R.id.pager_strip)
    SlidingTabLayout pagerStrip;

    /**
     * Running banner offset in pixels, lowered by each dy in onScrolled; only onCreate sets it
     * back to 0.
     */
    private float prevMinRawY;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_more_gamemanage_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prevMinRawY = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Returns to the first page when a new intent arrives; the intent itself is not read.
        if (pager != null) {
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void initViews() {

        promotionInfoView.setText(R.string.game_promotion_info_user_game_add);
        pagerStrip.setVisibility(View.GONE);
        initPages();
    }

    private void initPages() {

        GameChoiceTabAdapter pagerAdapter =
                new GameChoiceTabAdapter(getSupportFragmentManager(), this);

        Bundle args = new Bundle();
        // Passes the caller's "data" extra through unchanged, along with the tag the fragment
        // reads as its own.
        args.putParcelable("data", getIntent().getParcelableExtra("data"));
        args.putString("fragment_tag", "user-game-add");

        BaseFragmentPagerAdapter.Page userGameFragment = new BaseFragmentPagerAdapter.Page("user-game-add",
                null,
                UserGameAddFragment.class,
                args);

        pagerAdapter.addPage(userGameFragment);

        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_game_choice);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrolled(int dy) {

        // Example: from 0, dy 25 moves the banner to -25, and dy -5 moves it back to -20.
        prevMinRawY -= dy;

        setTranslationY(prevMinRawY);
    }

    @Override
    public void onMenuReturn() {
    }

    private void setTranslationY(float minRawY) {

        ViewCompat.setTranslationY(promotionInfoView, minRawY);
    }
}
