/*
 * Hosts the event list as a single pager page. initViews builds a pager adapter with one
 * EventFragment page and passes it the launching intent's extras as arguments. onResume reports
 * the screen to the tracker each time it becomes visible, and finish also calls
 * backToMainActivity.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;

public class EventActivity extends BaseActivity {
	@InjectView(R.id.pager)
	ViewPager pager;

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_event_notice);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// BaseFragmentPagerAdapter 세팅
		BaseFragmentPagerAdapter mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);
		// Missing extras default to false and 0, so the fragment always receives all three keys.
		Bundle bundle = new Bundle();
		bundle.putBoolean("fragment.args", getIntent().getBooleanExtra("fragment.args", false));
		bundle.putLong("target_id", getIntent().getLongExtra("target_id", 0L));
		bundle.putLong("deeplink", getIntent().getLongExtra("deeplink", 0L));
		BaseFragmentPagerAdapter.Page page = new BaseFragmentPagerAdapter.Page(EventFragment.class.getName(), getString(R.string.label_event), EventFragment.class, bundle);
		mAdapter.addPage(page);
		pager.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameDuckTracker.getInstance().screen(R.string.ga_screen_more_event);
	}

	@Override
	public void finish() {
		super.finish();

		backToMainActivity();
	}
}
