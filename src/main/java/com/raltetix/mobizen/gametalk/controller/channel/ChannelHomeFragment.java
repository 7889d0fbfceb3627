/*
 * Hosts five channel tabs in a ViewPager with a sliding tab strip, and keeps one quick-return
 * header history per tab. Child lists get their scroll listener through getScrollListener, which
 * feeds the tab-strip helper and then the activity's listener. Scrolling is stopped instead when
 * the main activity's selected bottom tab is not this fragment's tab_idx. On a page change the old
 * page stops scrolling and the header histories are swapped so each tab keeps its own header
 * position. The new screen is then reported to the tracker, and the index is stored in the static
 * SEL_TAB_INDEX that isSelTeamTab reads.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.team.TeamMainFragment;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChannelHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RecyclerScrollListenable {
    @InjectView(R.id.pager) ViewPager pager;
    @InjectView(R.id.tab_pager) SlidingTabLayout slidingTabLayout;

    /**
     * Overwritten in initPages with the number of titles, 5.
     */
    private int PAGE_COUNT = 4;
    private BaseFragmentPagerAdapter adapter;
    private int selected_position = 0;

    /**
     * Static, so it is shared by every instance and read without one by isSelTeamTab.
     */
    public static int SEL_TAB_INDEX = 0;
    private QuickDummySpecReturnHelper quickReturnHelper;
    ArrayList<QuickDummySpecReturnHelper.QHeaderReturnViewHistory> quickReturnHelpers = new ArrayList<>();
    protected int tab_idx;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            quickReturnHelper.getScrollListener().onScrolled(recyclerView, dx, dy);
            if (activity instanceof RecyclerScrollListenable){
                if(activity instanceof MainActivity){
                    if(((MainActivity) activity).getSelTabIndex() != tab_idx ){
                        // 선택된 하단탭이 이 탭이 아니면 스크롤을 멈춘다
                        recyclerView.stopScroll();
                        return;
                    }
                }

                RecyclerScrollListenable listenable = ((RecyclerScrollListenable) activity);
                listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // -1 if the key is missing; without arguments tab_idx stays 0.
            tab_idx = args.getInt("tab_page_idx", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_channel_home, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment is registered from attach to detach, so its onEvent handlers run even while
        // it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs the injected tab strip. The strip's height is the tab height
        // dimension in pixels.
        quickReturnHelper = new QuickDummySpecReturnHelper(slidingTabLayout, (int) getResources().getDimension(R.dimen.tab_height) );
        quickReturnHelper.setDisapperOnTop(false);
        initPages();
        initPagerStrip();
    }

    private void initPages() {
        adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), getContext());

        String[] tags = {"follow", "best", "team", "community", "new"};
        int[] titles = {R.string.tab_title_my, R.string.tab_title_best_channel, R.string.tab_title_team, R.string.tab_title_community, R.string.tab_title_new_channel};

        PAGE_COUNT = titles.length;

        BaseFragmentPagerAdapter.Page follow = new BaseFragmentPagerAdapter.Page(tags[0], getString(titles[0]), MyFavoriteFragment.class, null);
        BaseFragmentPagerAdapter.Page best = new BaseFragmentPagerAdapter.Page(tags[1], getString(titles[1]), BestChannelCardFragment.class, null);
        BaseFragmentPagerAdapter.Page team = new BaseFragmentPagerAdapter.Page(tags[2], getString(titles[2]), TeamMainFragment.class, null);
        BaseFragmentPagerAdapter.Page community = new BaseFragmentPagerAdapter.Page(tags[3], getString(titles[3]), CommunityChannelCardFragment.class, null);
        BaseFragmentPagerAdapter.Page newGame = new BaseFragmentPagerAdapter.Page(tags[4], getString(titles[4]), NewChannelCardFragment.class, null);


        adapter.addPage(follow);
        adapter.addPage(best);
        adapter.addPage(team);
        adapter.addPage(community);
        adapter.addPage(newGame);

        pager.setAdapter(adapter);
        // With 5 pages the limit is 4, so every page stays created and getFragmentItem can return
        // it.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);

        // One history slot per page. Both this list and the helper's list must match the page
        // count, because onPageSelected indexes them by position.
        quickReturnHelper.createHistoryData(5);
        createHistoryData(5);
    }

    private void initPagerStrip() {
        slidingTabLayout.setCustomTabView(R.layout.layout_tab, android.R.id.title, false);
        slidingTabLayout.setOnPageChangeListener(this);
        slidingTabLayout.setViewPager(pager);

        // set indicator color
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.setting_content_press));
        slidingTabLayout.setDividerColors(getResources().getColor(R.color.seoul_dark_line));
        slidingTabLayout.setTitleColor(
                getResources().getColor(R.color.setting_content),
                getResources().getColor(R.color.setting_content_press)
        );

        // selected_position outlives a rebuilt view in the same fragment instance, so a recreated
        // pager returns to the last tab.
        pager.setCurrentItem(0, false);
        if (pager.getCurrentItem() != selected_position) {
            pager.setCurrentItem(selected_position, true);
        }
    }


    public void createHistoryData(int count){

        quickReturnHelpers.clear();
        for(int i=0; i<count;i++){
            // The activity must be a MainActivity. Each slot starts as its helper's default
            // history.
            quickReturnHelpers.add(i,((MainActivity)activity).getQuickReturnHelper().getHistoryDefData());
        }
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the page being left, because selected_position is updated only at the end. The
        // cast assumes every page is a RecyclerFragment.
        RecyclerFragment fragment = (RecyclerFragment) adapter.getFragmentItem(selected_position);
        if (fragment != null) {
            fragment.getRecyclerView().stopScroll();
        }

        // For example, moving from page 1 to page 3: the activity's current header state is saved
        // into slot 1, the helper switches to slot 3, and the activity helper is loaded from slot
        // 3.
        if(quickReturnHelpers.size() > 0){
            //기존데이터를 복사
            ((MainActivity)activity).getQuickReturnHelper().getHistoryCurrentData().copy(quickReturnHelpers.get(selected_position));
            //새로 선택된 헤더사용되게
            quickReturnHelper.setHistoryIndex(position);
            quickReturnHelper.setHistoryData(position);

            //그데이터를 선택한 Data 로 set
            ((MainActivity)activity).getQuickReturnHelper().setHistoryData(quickReturnHelpers.get(position));

        }

        sendGAScreen((BaseFragment) adapter.getFragmentItem(position));
        // The previous page's adapter is given this fragment's current screen name.
        resetAdapterInScreenName(fragment);

        selected_position = position;
        SEL_TAB_INDEX = position;
    }

    private void sendGAScreen(BaseFragment fragment) {
        if (fragment != null) {
            GameDuckTracker.getInstance().screen(fragment.getScreenName());
        }
    }

    private void resetAdapterInScreenName(RecyclerFragment fragment) {
        if (fragment != null) {
            if (fragment.getRecyclerView() != null) {
                RecyclerView.Adapter adapter = fragment.getRecyclerView().getAdapter();
                if (adapter != null) {
                    if(adapter instanceof BaseArrayAdapter) {
                        BaseArrayAdapter channelAdapter = (BaseArrayAdapter) adapter;
                        channelAdapter.setCreatedScreenName(getScreenName());
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getScreenName() {
        // Returns an empty string while the current page's fragment is not created.
        BaseFragment fragment = (BaseFragment) adapter.getFragmentItem(pager.getCurrentItem());
        return fragment != null ? fragment.getScreenName() : "";
    }

    public static boolean isSelTeamTab(){
        boolean ret = false;
        // Index 2 is the team page in the order built by initPages.
        if(SEL_TAB_INDEX == 2 ){
            ret  = true;
        }

        return ret;
    }



    public void onEvent(ChannelSelectAction action) {
        // 화면이 보이는 상태에서만 들어 온다.
        if (activity.isOnResumed()) {
            if (action.type == 7000) {
                IntentUtils.toChannelDetailWithType(activity, action.channel, action.type, "");
            } else {
                IntentUtils.toChannelDetail(activity, action.channel);
            }
        }
    }

    public void onEvent(MainLogoClickedEvent event) {
        if (event.is_mine(getClass().getName())) {
            // The header is shown again, then the event is posted anew with the selected page's
            // tag so that page's handler can react.
            quickReturnHelper.manualReturn();

            BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);
            MainLogoClickedEvent eventLogo = new MainLogoClickedEvent(page.tag);
            EventBus.getDefault().post(eventLogo);
        }
    }

}
