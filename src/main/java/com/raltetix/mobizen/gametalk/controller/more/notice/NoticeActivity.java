/*
 * Shows the notice list as the single page of a pager in the shared event/notice layout. It
 * forwards the target_id intent extra (default 0) to NoticeFragment as an argument, reports its
 * screen to the tracker on every resume, and goes back to the main activity whenever it finishes.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;

/**
 * 이벤트, 공지 Act 공지를 보여주는 액티비티
 */
public class NoticeActivity extends BaseActivity {

  @InjectView(R.id.pager) ViewPager pager;

  @Override protected void setContent() {
    setContentView(R.layout.activity_event_notice);
  }

  @Override protected void initViews() {
    super.initViews();
    BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);
    Bundle bundle = new Bundle();
    // The extra is copied into a fresh Bundle, so the fragment sees target_id even when the intent
    // has none.
    bundle.putLong("target_id", getIntent().getLongExtra("target_id", 0));
    BaseFragmentPagerAdapter.Page page = new BaseFragmentPagerAdapter.Page(NoticeFragment.class.getName(),
            getString(R.string.label_notice), NoticeFragment.class, bundle);
    adapter.addPage(page);

    pager.setAdapter(adapter);
  }

  @Override protected void onResume() {
    super.onResume();
    GameDuckTracker.getInstance().screen(R.string.ga_screen_more_event_notice);
  }

  /**
   * backToMainActivity runs after super.finish(), on every finish path of this screen.
   */
  @Override public void finish() {
    super.finish();
    backToMainActivity();
  }
}
