/*
 * Game search screen. It hosts a one-page pager holding GameSearchFragment and wires an action-bar
 * SearchView. Submitted search intents become SearchQueryAction events on the default EventBus,
 * which the fragment handles. Scroll deltas reported by the fragment slide the promotion banner by
 * their running total. onMenuReturn resets that offset before each search. On pause the keyboard
 * is hidden, and GameChoiceChangeDirtyEvent is posted if the shared GameFollowsList is dirty.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceChangeDirtyEvent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

public class GameSearchActivity extends BaseActivity
        implements RecyclerScrollListenable, GameChoiceRecyclerFragment.GameChoiceScrollListenable {

    @InjectView(R.id.tv_promotion_info)
    TextView promotionInfoView;

    @InjectView(R.id.pager) ViewPager pager;
    @InjectView(R.id.pager_strip) SlidingTabLayout pagerStrip;

    /**
     * Created in initViews; getScrollListener and onMenuReturn dereference it, so both need
     * initViews to have run.
     */
    public QuickReturnHelper quickReturnHelper;

    private SearchView searchView;
    /**
     * Read from the "isSignup" intent extra; it only selects which screen-name string
     * getScreenNameResId returns.
     */
    boolean isSignup = false;

    /**
     * Running vertical offset of the promotion banner in pixels: each onScrolled(dy) subtracts dy,
     * and onMenuReturn sets it back to 0.
     */
    private float prevMinRawY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prevMinRawY = 0;

        //회원가입
        if(getIntent() != null) {
            isSignup = getIntent().getBooleanExtra("isSignup", false);
        }
    }

    @Override
    protected int getScreenNameResId() {
        return isSignup
                ? R.string.ga_screen_register_game_search
                : R.string.ga_screen_more_gamemanage_search;
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_game_choice);
    }

    @Override
    protected void initViews() {

        promotionInfoView.setText(R.string.game_promotion_info_search);

        quickReturnHelper = new QuickReturnHelper(pagerStrip, 0);
        // The tab strip is hidden because only one page is added.
        pagerStrip.setVisibility(View.GONE);
        initPages();
    }

    private void initPages() {

        // Forwarded under "fragment.args", which GameSearchFragment reads into isAddGame to decide
        // whether removing the last game is blocked.
        boolean isAddGame = getIntent().getBooleanExtra("add-game", false);

        Bundle args = new Bundle();
        args.putBoolean("fragment.args", isAddGame);

        GameChoiceTabAdapter pagerAdapter =
                new GameChoiceTabAdapter(getSupportFragmentManager(), this);

        // One page named "user-search" with a null title, whose fragment gets the args bundle.
        BaseFragmentPagerAdapter.Page userGameFragment = new BaseFragmentPagerAdapter.Page("user-search",
                null,
                GameSearchFragment.class,
                args);

        pagerAdapter.addPage(userGameFragment);

        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setInAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_now, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Takes the searchable configuration registered for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setIconifiedByDefault(false);

        // Focuses the field so the user can type at once.
        searchView.requestFocus();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Returns to the first page before the new intent is handled.
        if(pager != null){
            pager.setCurrentItem(0, true);
        }

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Puts the banner back at offset 0 before the new query is handled.
        onMenuReturn();

        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Queries that are empty or only whitespace are dropped. isValidQuery calls trim, so
            // the QUERY extra must be non-null.
            if (!isValidQuery(query)) {
                return;
            }

            searchView.clearFocus();
            SearchQueryAction searchQueryAction = new SearchQueryAction();
            searchQueryAction.query = query;
            EventBus.getDefault().post(searchQueryAction);
        }
    }

    private boolean isValidQuery(String query) {
        return !TextUtils.isEmpty(query.trim());
    }

    @Override
    protected void onPause() {
        super.onPause();

        DisplayUtils.hideSoftKeyboard(this, searchView);

        // The fragment and GameFollowsList share state through the singleton, so edits made here
        // are announced to other listeners when the screen leaves.
        if(GameFollowsList.getInstance().isDirty) {
            GameChoiceChangeDirtyEvent event = new GameChoiceChangeDirtyEvent("");
            EventBus.getDefault().post(event);
        }
    }

    // 스크롤 리스너
    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return quickReturnHelper.getScrollListener();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * Example: starting at 0, dy 30 moves the banner to -30, then dy -10 brings it to -20.
     */
    @Override
    public void onScrolled(int dy) {

        prevMinRawY -= dy;

        setTranslationY(prevMinRawY);
    }

    @Override
    public void onMenuReturn() {
        quickReturnHelper.manualReturn();

        prevMinRawY = 0;
        // Applies the zero offset through the same path scroll events use.
        onScrolled(0);
    }

    private void setTranslationY(float minRawY) {

        ViewCompat.setTranslationY(promotionInfoView, minRawY);
    }
}
