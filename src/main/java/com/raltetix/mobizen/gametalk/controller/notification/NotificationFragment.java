/*
 * Hosts two child list pages in a ViewPager under a SlidingTabLayout and keeps the selected
 * sub-tab across recreation. Scrolls reported to the listener from getScrollListener drive the
 * QuickReturnHelper that moves the strip, and they also go to the activity when it listens for
 * them. From onCreate to onDestroy it is on the EventBus. There it switches pages on request,
 * announces the shown sub-tab when a page or main tab 2 is selected, and turns unread counts into
 * NotificationCloudEvents. The pager, strip, helper and adapter exist only after onViewCreated.
 */
package com.raltetix.mobizen.gametalk.controller.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectAction;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationCloudEvent;
import com.raltetix.mobizen.gametalk.message.MessageRoomListFragment;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Main tab 2: my notifications (sub-tab 0) and my chat rooms (sub-tab 1). The sub-tab strip
 * slides away with the lists' scrolling, which is also handed on to the main screen.
 */
public class NotificationFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RecyclerScrollListenable {

	private ViewPager pager;
	private SlidingTabLayout pagerStrip;
	private BaseFragmentPagerAdapter adapter;
	private QuickReturnHelper quickReturnHelper;
	/**
	 * Restored in onCreate before the pager exists, then applied in onViewCreated. It is also what
	 * getSelTab and the MainTabSelectedEvent handler report.
	 */
	private int selected_position = 0;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// quickReturnHelper is created in onViewCreated, so this listener may only be attached
			// to lists after the view exists.
			quickReturnHelper.getScrollListener().onScrolled(recyclerView, dx, dy);
			if (activity instanceof RecyclerScrollListenable) {
				((RecyclerScrollListenable) activity).getScrollListener().onScrolled(recyclerView, dx, dy);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Uses the same key as onSaveInstanceState. Without saved state, sub-tab 0 shows.
			selected_position = savedInstanceState.getInt("gametalk:selected_tab");
		}
		// Because registration happens in onCreate, events can arrive before onViewCreated. The
		// handlers that touch the pager or adapter therefore check them first.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("gametalk:selected_tab", selected_position);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notification, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pagerStrip = (SlidingTabLayout) view.findViewById(R.id.pager_strip);
		int tabHeight = (int) getResources().getDimension(R.dimen.tab_height);
		quickReturnHelper = new QuickReturnHelper(pagerStrip, tabHeight);

		// The page order is the sub-tab index that MainActivity's "position_sub" names.
		adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), getContext());
		adapter.addPage(new BaseFragmentPagerAdapter.Page(NotificationListFragment.class.getName(),
				getString(R.string.tab_title_notification), NotificationListFragment.class, null));
		adapter.addPage(new BaseFragmentPagerAdapter.Page(MessageRoomListFragment.class.getName(),
				getString(R.string.tab_title_chat), MessageRoomListFragment.class, null));
		pager.setAdapter(adapter);
		// With two pages the limit is 2 - 1 = 1, so both lists stay alive and switching never
		// rebuilds one.
		pager.setOffscreenPageLimit(adapter.getCount() - 1);

		pagerStrip.setCustomTabView(R.layout.layout_tab, android.R.id.title);
		pagerStrip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul));
		pagerStrip.setOnPageChangeListener(this);
		pagerStrip.setViewPager(pager);
		// Restores the saved sub-tab without animation. When it is already showing, no call is
		// made.
		if (pager.getCurrentItem() != selected_position) {
			pager.setCurrentItem(selected_position, false);
		}
	}

	public int getSelTab() {
		return selected_position;
	}

	@Override
	public RecyclerView.OnScrollListener getScrollListener() {
		return scrollListener;
	}

	/**
	 * Sent by MainActivity when it was opened on a given sub-tab (e.g. from a push).
	 */
	public void onEvent(NotificationTabSelectAction action) {
		// Indices outside 0..count-1, and requests that arrive before the view exists, are
		// ignored.
		if (pager != null && action.tabIndex >= 0 && action.tabIndex < adapter.getCount()) {
			pager.setCurrentItem(action.tabIndex, true);
		}
	}

	/**
	 * Opening main tab 2 counts as selecting the sub-tab it shows.
	 */
	public void onEvent(MainTabSelectedEvent event) {
		if (event.is_mine(NotificationFragment.class.getName()) && adapter != null) {
			// Announces the page held in selected_position, which may come from restored state
			// rather than from a swipe.
			EventBus.getDefault().post(new NotificationTabSelectedAction(adapter.getPage(selected_position).tag));
		}
	}

	/**
	 * The unread counts of the getNotReadInfo answer (or of a NotReadInfo that a screen posts)
	 * drive this tab's mark on the main screen: notifications as type 0, chats as type 1. A count
	 * of -1 was not given.
	 */
	public void onEvent(NotReadInfoEvent event) {
		NotReadInfo notReadInfo = event.notReadInfo;
		if (event.response != null && event.response.is_success()) {
			// A successful server answer takes precedence over event.notReadInfo, and its first
			// element holds the counts. If fromJsonEx gives null, nothing is posted.
			List<NotReadInfo> infos = new ListModel<NotReadInfo>(NotReadInfo.class).fromJsonEx(event.response.response_data);
			notReadInfo = infos != null ? infos.get(0) : null;
		}
		if (notReadInfo == null) {
			return;
		}
		// Each count is posted on its own. For notices 3 and messages -1, only one event of type
		// NOTI_NOTIFICATION with count 3 goes out.
		postUnread(NotificationCloudEvent.NOTI_NOTIFICATION, notReadInfo.notice_not_read_count);
		postUnread(NotificationCloudEvent.NOTI_MESSAGEBOX, notReadInfo.message_not_read_count);
	}

	private void postUnread(int type, int count) {
		// Zero is posted as well; only negative counts are dropped.
		if (count >= 0) {
			NotificationCloudEvent eventNoti = new NotificationCloudEvent();
			eventNoti.type = type;
			eventNoti.count = count;
			EventBus.getDefault().post(eventNoti);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so that getSelTab, saved state and the MainTabSelectedEvent handler all see the
		// current sub-tab.
		selected_position = position;
		quickReturnHelper.manualReturn();
		EventBus.getDefault().post(new NotificationTabSelectedAction(adapter.getPage(position).tag));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
