/*
 * Hosts the challenge list and a mission detail screen stacked on it, and keeps the cached user's
 * main badge in step with badge changes. It starts ChallengeListFragment, optionally with a
 * target_id, then reacts to bus events. A mission tap stacks MissionFragment over the list, a
 * badge-change request opens BadgeSelectActivity, and a successful badge-select response rewrites
 * and stores the user's main badge. A back-stack listener switches the title between the list
 * label and the shown mission's badge name.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.action.BadgeChangeAction;
import com.raltetix.mobizen.gametalk.event.action.MissionSelectAction;
import com.raltetix.mobizen.gametalk.event.api.BadgeSelectEvent;
import com.raltetix.mobizen.gametalk.model.User;

/**
 * 챌린지 리스트 Activity
 */
public class ChallengeListActivity extends BaseActivity {

    MissionFragment missionFragment;

    /**
     * Cached signed-in user, read once in initViews; when it is null, missions are not opened.
     */
    User me;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.label_challenge_list);

        me = AccountHelper.getMe();

        // 받은 파라미터 처리
        long badge_idx = getIntent().getLongExtra("target_id", -1);
        Bundle args = new Bundle();
        if (badge_idx > -1) {
            args.putLong("target_id", badge_idx);
        }

        loadContentFragment(ChallengeListFragment.class, (args == null) ? null : args);
        // Fires when MissionFragment is pushed or popped, so the title follows the fragment on
        // screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (missionFragment != null && missionFragment.isVisible()) {
                    setTitle(missionFragment.getMission().badge_name);
                } else {
                    setTitle(R.string.label_challenge_list);
                }
            }
        });
    }


    // 뒤로 가기 처리
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 백스택이 있을 때 뒤로 가기 처리
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        // With no back stack entries, the home button falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // 클릭 처리
    ///////////////////////////////////////////////////////////////////////////
    public void onEvent(MissionSelectAction action) {
        // 데이터가 불러와 졌고, 로그인 상태에만 미션 표시 되도록
        ChallengeListFragment listFragment = (ChallengeListFragment) getFragment(ChallengeListFragment.class);
        if (!listFragment.isLoading() && me != null) {
            // Stays 0 with no main badge, matching the unused-badge id, so only a mission with
            // badge_idx 0 then counts as in use.
            long badge_idx = 0;
            if (me.my_main_badge != null) {
                badge_idx = me.my_main_badge.badge_idx;
            }
            loadMissionFragment(action.mission, badge_idx == action.mission.badge_idx);
        }
    }

    // 미션 프레그먼트
    private void loadMissionFragment(Mission mission, boolean isUse) {
        // An existing MissionFragment is reused and given the new mission. replace plus
        // addToBackStack lets back return to the list.
        missionFragment = (MissionFragment) getFragment(MissionFragment.class);
        if (missionFragment == null) {
            missionFragment = new MissionFragment();
        }
        missionFragment.setMission(mission, isUse, false);

        // Fragment 생성
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_holder, missionFragment, MissionFragment.class.getName());
        ft.addToBackStack(null);
        ft.commit();
    }

    public void onEvent(BadgeChangeAction action) {
        startActivity(new Intent(this, BadgeSelectActivity.class));
    }

    public void onEvent(BadgeSelectEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (me.my_main_badge == null) {
                me.my_main_badge = new MyBadge();
            }
            // use_badge false writes the same id 0, unused label and empty image as the
            // unused-badge row in BadgeSelectFragment; putMe then stores the updated user.
            if (!event.use_badge) {
                me.my_main_badge.badge_idx = 0;
                me.my_main_badge.badge_name = getResources().getString(R.string.unused_badge);
                me.my_main_badge.current_image_url = "";
            } else {
                me.my_main_badge.badge_idx = event.mission.badge_idx;
                me.my_main_badge.badge_name = event.mission.badge_name;
                me.my_main_badge.current_image_url = event.mission.current_image_url;
            }
            AccountHelper.putMe(me);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_challange);
    }
}
