/*
 * Hosts the find-friends screen: a ViewPager with a single follower page, a hidden tab strip moved
 * by quick-return scrolling, and a Done menu item. Back, home and Done are not handled directly;
 * they are posted on the default EventBus, and the page fragment cleans up and then calls
 * onButtonEvent, which either goes back or resets quick-return and rebuilds the menu. Scroll
 * deltas reported by the fragment accumulate in prevMinRawY and shift the tab strip. Done always
 * starts disabled, is visible only when FROM_INITIAL_STEP was set, and is turned on through
 * updateMenuDone.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter.FollowersChoiceTabAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.UserFollowerActionBarEvent;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

public class UserFollowersActivity extends BaseActivity implements RecyclerScrollListenable, UserFollowersRecyclerFragment.UserFollowerScrollListenable {
    /**
     * Boolean intent extra; when true the Done item is shown and the fragment's adapter hides its
     * more button.
     */
    public static final String FROM_INITIAL_STEP = "from_initial_step";
    public static final String ADD_FOLLOWERS = "add_followers";

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.pager_strip)
    SlidingTabLayout pagerStrip;

    public QuickReturnHelper quickReturnHelper;

    /**
     * Accumulated scroll offset in pixels, applied as the tab strip's translationY; 0 means the
     * strip sits in place.
     */
    private float prevMinRawY;
    private ActionBar actionBar;
    /**
     * Assigned only in onCreateOptionsMenu, so updateMenuDone depends on the menu having been
     * created first.
     */
    private MenuItem menuDone;

    private boolean isFromInitialStep = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        isFromInitialStep = getIntent().getBooleanExtra(FROM_INITIAL_STEP, false);

        prevMinRawY = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Guards a new intent that arrives before the pager is bound; otherwise the list page is
        // returned to position 0 with a smooth scroll.
        if (pager != null) {
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void initViews() {
        quickReturnHelper = new QuickReturnHelper(pagerStrip, 0);
        // The strip stays hidden and the adapter gets a single page, so there are no tabs to
        // choose between.
        pagerStrip.setVisibility(View.GONE);
        initPages();
    }

    private void initPages() {
        FollowersChoiceTabAdapter pagerAdapter = new FollowersChoiceTabAdapter(getSupportFragmentManager(), this);
        BaseFragmentPagerAdapter.Page page = new BaseFragmentPagerAdapter.Page(ADD_FOLLOWERS, null, UserFollowersFragment.class, null);
        pagerAdapter.addPage(page);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_user_follower_choice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        // Done starts disabled in both branches; this also runs again after invalidateOptionsMenu,
        // which disables it once more.
        if (isFromInitialStep) {
            menu.findItem(R.id.menu_done).setVisible(true);
            menu.findItem(R.id.menu_done).setEnabled(false);
        } else {
            menu.findItem(R.id.menu_done).setVisible(false);
            menu.findItem(R.id.menu_done).setEnabled(false);
        }

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.find_friend));
        }
        // getItem(0) assumes the done item is the first entry of R.menu.done.
        menuDone = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Posting lets the fragment's onEvent clear follow data before it calls
                // onButtonEvent to go back; home returns false, while Done reports the item as
                // handled.
                UserFollowerActionBarEvent backEvent = new UserFollowerActionBarEvent(UserFollowerActionBarEvent.BUTTON_EVENT_HOME);
                EventBus.getDefault().post(backEvent);
                break;
            case R.id.menu_done:
                UserFollowerActionBarEvent doneEvent = new UserFollowerActionBarEvent(UserFollowerActionBarEvent.BUTTON_EVENT_DONE);
                EventBus.getDefault().post(doneEvent);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        UserFollowerActionBarEvent backEvent = new UserFollowerActionBarEvent(UserFollowerActionBarEvent.BUTTON_EVENT_BACK);
        EventBus.getDefault().post(backEvent);
    }

    /**
     * Not named onEvent, so EventBus does not deliver to it; the fragment calls it directly after
     * its own handling.
     */
    public void onButtonEvent(UserFollowerActionBarEvent action) {
        switch (action.type) {
            case UserFollowerActionBarEvent.BUTTON_EVENT_HOME:
            case UserFollowerActionBarEvent.BUTTON_EVENT_BACK:
                super.onBackPressed();
                break;
            case UserFollowerActionBarEvent.BUTTON_EVENT_DONE:
                onMenuReturn(); //quickReturn 초기화
                // Rebuilding the menu runs onCreateOptionsMenu again, which disables Done and
                // reassigns menuDone.
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
    }

    public boolean isFromInitialStep() {
        return isFromInitialStep;
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return quickReturnHelper.getScrollListener();
    }

    @Override
    public void onScrolled(int dy) {
        // Example: dy of 30 and then 20 gives -50, moving the strip up 50 px; a later dy of -50
        // brings it back to 0.
        prevMinRawY -= dy;
        setTranslationY(prevMinRawY);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onMenuReturn() {
        // After the helper's manual return, resetting to 0 and calling onScrolled(0) puts the
        // strip back at translation 0.
        quickReturnHelper.manualReturn();
        prevMinRawY = 0;
        onScrolled(0);
    }

    public void updateMenuDone(boolean enable) {
        // Changes visibility and the enabled state together.
        menuDone.setVisible(enable);
        menuDone.setEnabled(enable);
    }

    public boolean getIsFromInitialStep() {
        return isFromInitialStep;
    }

    private void setTranslationY(float minRawY) {
        ViewCompat.setTranslationY(pagerStrip, minRawY);
    }
}
