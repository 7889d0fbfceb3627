/*
 * Hosts the game choice screen: a ViewPager of up to three GameChoicesFragment tabs (installed,
 * recommended, popular) under a sliding tab strip, with a promotion header that moves with list
 * scrolling and an add-game bar. The add-game and sign-up intent extras are read first, and they
 * decide which tabs exist and where Home, Back and Done lead. Menu and back presses become
 * GameChoiceButtonAction posts on the EventBus, and onButtonEvent resolves each action type
 * according to the mode. Scroll callbacks from the pages move the header, and prevMinRawY keeps
 * one accumulated offset for each page index, selected by currentPage.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.follow.sign.FollowFindSignActivity;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.action.InstallGameButtonAction;
import com.raltetix.mobizen.gametalk.event.action.RecommendFinishAction;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceButtonAction;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceTabChangeEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

public class GameChoiceActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, RecyclerScrollListenable,
        GameChoiceRecyclerFragment.GameChoiceScrollListenable,
        GameChoiceRecyclerFragment.UserGameAddBtnShowListenable
{
    /**
     * Intent extra key for add-game mode, also forwarded to GameSearchActivity; in that mode Home,
     * Back and Done simply go back.
     */
    public static final String ADD_GAME = "add-game";
    public static final String EXTRA_SIGNUP = "isSignup";
    private GameChoiceTabAdapter adapter;

    @InjectView(R.id.pager) ViewPager pager;
    @InjectView(R.id.pager_strip) SlidingTabLayout pagerStrip;
    @InjectView(R.id.tv_promotion_info) TextView promotionInfoView;
    @InjectView(R.id.install_game_add) LinearLayout installGameAddLayout;

    /**
     * Built in initViews, so getScrollListener and onMenuReturn need initViews to have run first.
     */
    public QuickReturnHelper quickReturnHelper;

    /**
     * Index of the selected tab; it picks the header offset slot in prevMinRawY and decides
     * whether the add-game bar shows.
     */
    private int currentPage = 0;
    private boolean isAddGame = false;
    private boolean isSignup = false;
    /**
     * Accumulated header translation for each tab position; three slots cover the largest tab
     * count, and sign-up mode uses only the first two.
     */
    private float[] prevMinRawY;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate so the mode flags are already set for any setup
        // the base class runs during creation.
        Intent intent = getIntent();
        isAddGame = intent.getBooleanExtra(ADD_GAME, false);
        isSignup = intent.getBooleanExtra(EXTRA_SIGNUP, false);

        super.onCreate(savedInstanceState);

        prevMinRawY = new float[3];
        for(int i=0;i<prevMinRawY.length;i++)
        {
            prevMinRawY[i] = 0;
        }

        currentPage = 0;
        // Applies the starting add-game bar visibility for tab 0: shown unless signing up, because
        // tab 0 is then the recommended tab.
        onGameAddButtonShowing(false);
    }

    @Override protected void setContent()
    {
        super.setContent();

        setContentView(R.layout.activity_game_choice);
    }

    @Override protected void initViews()
    {
        promotionInfoView.setText(R.string.game_choice_tab_install_info);

        // Hands the tab strip and the promotion header to QuickReturnHelper, with the tab height
        // as the top offset and the header height dimension as the sub-header size.
        quickReturnHelper = new QuickReturnHelper(pagerStrip,
                getTopOffset());
        quickReturnHelper.setSubHeaderView(promotionInfoView,
                (int) getResources().getDimension(R.dimen.game_choise_header_height));

        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.tab_height));

        initPagerStrip();
        initPages();

        // Keeps every page alive: with 3 tabs the limit is 2, and in sign-up mode with 2 tabs it
        // is 1, so no page is torn down when it leaves the screen.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pagerStrip.setViewPager(pager);
        // Sign-up mode has no installed tab, so the add-game bar is hidden here too.
        if(isSignup)
        {
            installGameAddLayout.setVisibility(View.GONE);
        }
    }

    private void initPagerStrip()
    {
        pagerStrip.setCustomTabView(R.layout.layout_tab, android.R.id.title);
        pagerStrip.setDividerColors(getResources().getColor(R.color.black_alpha_20));
        pagerStrip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul));
        pagerStrip.setTitleColor(getResources().getColor(R.color.setting_lable)
                , getResources().getColor(R.color.custom_dialog_title_color));
        pagerStrip.setOnPageChangeListener(this);
    }

    private void initPages()
    {
        adapter = new GameChoiceTabAdapter(getSupportFragmentManager(), this);

        BaseFragmentPagerAdapter.Page page1 = null;
        // The installed-games tab exists only outside sign-up, which shifts the other tabs:
        // recommended is position 0 and popular position 1 when signing up, against 1 and 2
        // otherwise.
        if(!isSignup)
        {
            Bundle b1 = new Bundle();
            // Each page's bundle carries the add-game flag, the sign-up flag and its tab tag; the
            // same tag string is also given to the Page itself.
            b1.putBoolean("fragment.args", isAddGame);
            b1.putBoolean("isSignup", isSignup);
            b1.putString("fragment_tag", GameChoiceCommand.GAME_INSTALLED);

            page1 = new BaseFragmentPagerAdapter.Page(GameChoiceCommand.GAME_INSTALLED,
                    getString(R.string.tab_title_game_install),
                    R.string.game_choice_tab_install_info,
                    GameChoicesFragment.class,
                    b1);
        }

        Bundle b2 = new Bundle();
        b2.putBoolean("fragment.args", isAddGame);
        b2.putString("fragment_tag", GameChoiceCommand.GAME_RECOMMEND);
        b2.putBoolean("isSignup", isSignup);
        BaseFragmentPagerAdapter.Page page2 = new BaseFragmentPagerAdapter.Page(
                GameChoiceCommand.GAME_RECOMMEND,
                getString(R.string.tab_title_game_recommendation),
                R.string.game_choice_tab_recommendation_info,
                GameChoicesFragment.class,
                b2);

        Bundle b3 = new Bundle();
        b3.putBoolean("fragment.args", isAddGame);
        b3.putString("fragment_tag", GameChoiceCommand.GAME_BEST);
        b3.putBoolean("isSignup", isSignup);
        BaseFragmentPagerAdapter.Page page3 = new BaseFragmentPagerAdapter.Page(
                GameChoiceCommand.GAME_BEST,
                getString(R.string.tab_title_game_popular),
                R.string.game_choice_tab_popular_info,
                GameChoicesFragment.class,
                b3);


        // Pages are added in display order, so adapter positions match the order of tabs the strip
        // shows.
        if(null != page1) adapter.addPage(page1);
        adapter.addPage(page2);
        adapter.addPage(page3);

        pager.setAdapter(adapter);
    }

    public boolean isSignup()
    {
        return isSignup;
    }


    @Override protected void onResume()
    {
        super.onResume();

        // Reports the visible tab to the tracker each time the screen returns to the front.
        sendGAScreenToCurrentPage();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override public void onPageSelected(int position)
    {
        // Runs while currentPage still holds the tab being left, so that tab's header offset is
        // the one reset before the index moves.
        onMenuReturn();

        currentPage = position;

        // Re-evaluates the add-game bar for the new index; only position 0 outside sign-up shows
        // it.
        onGameAddButtonShowing(false);
        if(null != adapter)
        {
            // The header text switches to the selected page's promotion message, and the page's
            // tag is posted so listeners know which tab is now showing.
            BaseFragmentPagerAdapter.Page page = adapter.getPage(position);
            promotionInfoView.setText(page.promotionMessage);

            GameChoiceTabChangeEvent event = new GameChoiceTabChangeEvent(page.tag);
            EventBus.getDefault().post(event);
            sendGAScreen((BaseFragment) page.fragment);
        }
    }

    @Override public void onPageScrollStateChanged(int state)
    {

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // ret is never set to true, so Done and Search still fall through to the base handler,
        // while Home returns false at once without calling it.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                GameChoiceButtonAction cbEvent = new GameChoiceButtonAction(GameChoiceButtonAction.BUTTON_EVENT_HOME);
                EventBus.getDefault().post(cbEvent);
                return ret;
            case R.id.menu_done:
                cbEvent = new GameChoiceButtonAction(GameChoiceButtonAction.BUTTON_EVENT_DONE);
                // Marks the shared follow list as changed before announcing Done.
                GameFollowsList.getInstance().isDirty = true;
                EventBus.getDefault().post(cbEvent);
                break;
            case R.id.menu_search:
                cbEvent = new GameChoiceButtonAction(GameChoiceButtonAction.BUTTON_EVENT_SEARCH);
                EventBus.getDefault().post(cbEvent);
                break;
        }
        return ret?ret: super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed()
    {
        // Back does not close the screen directly; it is posted as a BACK action, and
        // onButtonEvent's handling of BACK calls the real back only in add-game mode.
        GameChoiceButtonAction cbEvent = new GameChoiceButtonAction(GameChoiceButtonAction.BUTTON_EVENT_BACK);
        EventBus.getDefault().post(cbEvent);
    }

    private void sendGAScreenToCurrentPage()
    {
        // If the current page's fragment has not been created yet, a fixed screen name chosen by
        // sign-up mode is sent instead.
        BaseFragmentPagerAdapter.Page page = adapter.getPage(pager.getCurrentItem());
        if(page.fragment == null)
            GameDuckTracker.getInstance().screen(isSignup?R.string.ga_screen_register_game_choice_recommend:R.string.ga_screen_more_gamemanage_installed);
        else
            sendGAScreen((BaseFragment)page.fragment);
    }

    private void sendGAScreen(BaseFragment fragment)
    {
        if(fragment == null)
        {
            return;
        }
        GameDuckTracker.getInstance().screen(fragment.getScreenName());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
         // Search is inflated before Done, so it is added to the menu first.
         getMenuInflater().inflate(R.menu.search, menu);
         getMenuInflater().inflate(R.menu.done, menu);
         return super.onCreateOptionsMenu(menu);
    }
    /**
     * Home and Back share one path. Done branches three ways: add-game mode goes back, sign-up
     * saves the account status and opens the follow step, and any other case returns to the main
     * screen.
     */
    public void onButtonEvent(GameChoiceButtonAction event){
        switch (event.type)
        {
            case GameChoiceButtonAction.BUTTON_EVENT_HOME:
            case GameChoiceButtonAction.BUTTON_EVENT_BACK:
                if(isAddGame)
                {
                    super.onBackPressed();
                }
            else
                {
                    // Posts RecommendFinishAction so screens that handle it finish, such as
                    // through onEvent below, which finishes this activity, before moving to the
                    // home screen.
                    EventBus.getDefault().post(new RecommendFinishAction());
                    RsLiveRuntime.moveToHome(this);
                }

                break;

            case GameChoiceButtonAction.BUTTON_EVENT_DONE:
                if(isAddGame)
                {
                    super.onBackPressed();
                }
                else
                {
                    if(isSignup())
                    {
                        // Updates the cached account status and stores it back before leaving for
                        // the follow step.
                        User me = AccountHelper.getMe();
                        me.status = "J2";
                        AccountHelper.putMe(me);
                        Intent mainIntent = new Intent(this, FollowFindSignActivity.class);
                        // CLEAR_TOP removes the activities above an existing instance of the
                        // target in the task, rather than stacking another instance on top.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                    else
                    {
                        EventBus.getDefault().post(new RecommendFinishAction());
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                }
                break;
            case GameChoiceButtonAction.BUTTON_EVENT_SEARCH:
                Intent searchIntent = new Intent(this, GameSearchActivity.class);
                // The search screen receives the same mode flags so it follows the same add-game
                // and sign-up behaviour.
                searchIntent.putExtra(ADD_GAME, isAddGame);
                searchIntent.putExtra(EXTRA_SIGNUP, isSignup);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;
        }
    }

    public void onEvent(RecommendFinishAction event) {finish();}

    @Override public RecyclerView.OnScrollListener getScrollListener()
    {
        // Needs initViews to have run, since quickReturnHelper is created there.
        return quickReturnHelper.getScrollListener();
    }

    /**
     * The tab strip's height in pixels, used both as QuickReturnHelper's top offset and in the
     * list-top check in onScrolled.
     */
    private int getTopOffset()
    {
        return getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    // Once the list is back at its top, put the promotion header back in place.
    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Matches only when the first child sits exactly below the tab strip and the header: with
        // a 48px tab height and a 40px header, its top must be 88. An empty list has no child 0
        // and is skipped.
        if (recyclerView.getChildAt(0) != null
                && recyclerView.getChildAt(0).getTop() == getTopOffset() + promotionInfoView.getHeight())
        {
            ViewCompat.setTranslationY(promotionInfoView, 0);
        }
    }
    @Override public void onScrolled(int dy)
    {
        // Offsets accumulate per tab: starting at 0, a dy of 30 and then a dy of 20 give -30 and
        // then -50, moving the header up 50px. The value is not clamped here.
        float minRawY = prevMinRawY[currentPage];
        minRawY -= dy;
        setTranslationY(minRawY);
        prevMinRawY[currentPage] = minRawY;
    }
    @Override public void onMenuReturn()
    {
        // Brings the tab strip back through the helper, then zeroes this tab's header offset; the
        // final onScrolled(0) reapplies the stored 0.
        quickReturnHelper.manualReturn();

        setTranslationY(0);
        prevMinRawY[currentPage] = 0;
        onScrolled(0);
    }

    private void setTranslationY(float minRawY)
    {
        ViewCompat.setTranslationY(promotionInfoView, minRawY);
    }

    @Override public boolean onGameAddButtonShowing(boolean isLast)
    {
        // isLast is not consulted. The bar shows only on the installed tab, which is position 0
        // only outside sign-up, and the method always returns false.
        if(!isSignup && currentPage == 0)
            installGameAddLayout.setVisibility(View.VISIBLE);
        else
            installGameAddLayout.setVisibility(View.GONE);

        return false;
    }

    /**
     * Click handler for the add-game button, bound by the view injector; it only posts
     * InstallGameButtonAction for listeners to act on.
     */
    @OnClick(R.id.btn_game_add) public void onGameAdd(View v)
    {
        InstallGameButtonAction event = new InstallGameButtonAction();
        EventBus.getDefault().post(event);
    }
}
