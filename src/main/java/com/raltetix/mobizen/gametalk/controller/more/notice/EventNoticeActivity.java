/*
 * Hosts a two-tab pager with the event list first and the notice list second. setContent sets the
 * shared event/notice layout. initViews styles the tab strip, builds a BaseFragmentPagerAdapter
 * with one page per fragment class, each keyed by its class name and titled from a string
 * resource, and links the strip to the pager.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.support.v4.view.ViewPager;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

/**
 * 이벤트, 공지 Activity 이벤트와 공지를 보여주는 Activity
 */
public class EventNoticeActivity extends BaseActivity {
  @InjectView(R.id.pager) ViewPager pager;
  @InjectView(R.id.pager_strip) SlidingTabLayout pager_strip;

  @Override protected void setContent() {
    setContentView(R.layout.activity_event_notice);
  }

  @Override protected void initViews() {
    super.initViews();

     this.initPagerStrip();
    BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);
    final BaseFragmentPagerAdapter.Page page1 = new BaseFragmentPagerAdapter.Page(EventFragment.class.getName(),
            getString(R.string.label_event), EventFragment.class, null);
    final BaseFragmentPagerAdapter.Page page2 = new BaseFragmentPagerAdapter.Page(NoticeFragment.class.getName(),
            getString(R.string.label_notice), NoticeFragment.class, null);
    adapter.addPage(page1);
    adapter.addPage(page2);
    // The adapter is set before setViewPager so the strip links to a pager that already has both
    // pages.
    pager.setAdapter(adapter);
    pager_strip.setViewPager(pager);
  }

  private void initPagerStrip() {
    // Each tab is inflated from layout_tab, with its label in the view whose id is
    // android.R.id.title.
    pager_strip.setCustomTabView(R.layout.layout_tab, android.R.id.title);
    pager_strip.setDividerColors(getResources().getColor(R.color.black_alpha_20));
    pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul));
  }



}
