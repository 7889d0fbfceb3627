/*
 * Hosts a two-page ViewPager, a user-following list and a channel list, with a RadioGroup acting
 * as its tab bar. Page swipes and radio clicks each drive the other, so both stay on the same
 * index. The selected index survives recreation through the saved-state bundle. Every page change
 * and resume reports a screen view to GameDuckTracker, and showing the user page also requests
 * that notifications be marked read.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelListFragment;
import com.raltetix.mobizen.gametalk.event.api.NotificationsReadEvent;

public class FollwingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.rg_toggle) RadioGroup rg_toggle;
    @InjectView(R.id.pager) ViewPager     pager;
    @InjectView(R.id.btn_game) RadioButton  btn_game;
    @InjectView(R.id.btn_user) RadioButton  btn_user;

    /**
     * Index of the visible page: 0 is the user list and 1 is the channel list, matching
     * onCheckedChanged.
     */
    private int selected_position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the restored tab is
            // lost.
            selected_position = savedInstanceState.getInt("gametalk:selected_tab");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gametalk:selected_tab", selected_position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before initPages, so restoring the saved tab also keeps the
        // radio buttons in sync.
        rg_toggle.setOnCheckedChangeListener(this);
        initPages();
    }

    private BaseFragmentPagerAdapter adapter;
    private void initPages() {
        adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), getContext());
        // Insertion order fixes the indices: user list at 0 and channel list at 1. Both pages
        // receive this fragment's arguments.
        BaseFragmentPagerAdapter.Page user = new BaseFragmentPagerAdapter.Page(UserFollowingListFragment.class.getName(), null, UserFollowingListFragment.class, getArguments());
        BaseFragmentPagerAdapter.Page gmae = new BaseFragmentPagerAdapter.Page(ChannelListFragment.class.getName(), null, ChannelListFragment.class, getArguments());
        adapter.addPage(user);
        adapter.addPage(gmae);
        pager.setAdapter(adapter);
        // With two pages the limit is 1, so both page fragments stay alive while the user swipes.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pager.setOnPageChangeListener(this);
        // On a fresh start, both values are 0 and nothing moves. After restoring index 1, the
        // pager scrolls to the channel page.
        if(pager.getCurrentItem() != selected_position) {
            pager.setCurrentItem(selected_position, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendGAScreenToCurrentPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selected_position = position;

        int checked_id = 0;
        // Only the user page triggers the notifications-read request, on every selection of it.
        if(position == 0) {
            checked_id = R.id.btn_user;
            NotificationsReadEvent event = new NotificationsReadEvent(true);
            Requestor.readNotifications(event);
        } else  {
            checked_id = R.id.btn_game;
        }

        // Checking the button calls onCheckedChanged, which sets the pager to the same index it
        // already shows.
        rg_toggle.check(checked_id);
        sendGAScreenToCurrentPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Falls back to the user-following screen name when the pager is not set up yet or no page
     * fragment exists at the current index.
     */
    public void sendGAScreenToCurrentPage() {
        if(adapter != null && pager != null) {
            BaseFragmentPagerAdapter.Page page = adapter.getPage(pager.getCurrentItem());
            if(page != null) {
                // The return stops the fallback from being reported as a second screen view.
                sendGAScreen((BaseFragment)page.fragment);
                return;
            }
        }
        GameDuckTracker.getInstance().screen(R.string.ga_screen_user_following_user);
    }

    public void sendGAScreen(BaseFragment fragment) {
        if(fragment == null) {
            GameDuckTracker.getInstance().screen(R.string.ga_screen_user_following_user);
        } else {
            GameDuckTracker.getInstance().screen(fragment.getScreenName());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = 0;
        switch (checkedId) {
            case R.id.btn_user:
                index = 0;
                break;
            case R.id.btn_game:
            // Any id other than btn_user, including an unexpected one, selects the channel page at
            // index 1.
            default:
                index = 1;
                break;
        }
        pager.setCurrentItem(index, true);
    }
}
