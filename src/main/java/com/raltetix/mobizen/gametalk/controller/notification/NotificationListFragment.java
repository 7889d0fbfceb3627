package com.raltetix.mobizen.gametalk.controller.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationsEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationsReadEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.model.Notification;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * My notifications, the first tab of NotificationFragment. A row opens its target (see
 * NotificationAdapter); opening the tab marks them read on the server.
 */
public class NotificationListFragment extends RecyclerFragment<Notification> {
	private static final String TAG = "NotificationListFragment";
	final int TAB_INDEX = 0;

	private NotificationAdapter adapter;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_screen_notification);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler, container, false);
	}

	/**
	 * The main tab strip and this screen's sub-tab strip lie over the list.
	 */
	private int topOffset() {
		return (int) getResources().getDimension(R.dimen.tab_height) * 2;
	}

	@Override
	protected void setupSwipeLayout() {
		swipe_layout.setProgressViewOffset(false, 0, topOffset() + 20);
		super.setupSwipeLayout();
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop() + topOffset(),
				recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollListener.onScrolled(recyclerView, dx, dy);
				Fragment parent = getParentFragment();
				if (parent instanceof NotificationFragment) {
					if (((NotificationFragment) parent).getSelTab() != TAB_INDEX) {
						recyclerView.stopScroll();
					} else {
						((RecyclerScrollListenable) parent).getScrollListener().onScrolled(recyclerView, dx, dy);
					}
				}
			}
		});
		refreshManually();
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new NotificationAdapter(items, R.layout.view_notification_card);
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new) {
		NotificationsEvent event = new NotificationsEvent(is_new);
		event.tag = TAG;
		Requestor.getNotifications(current_page, event);
	}

	public void onEvent(NotificationsEvent event) {
		if (event.isMine(TAG)) {
			processResponse(event);
		}
	}

	@Override
	protected List<Notification> parseItems(JsonElement data) {
		return new ListModel<Notification>(Notification.class).fromJson(data);
	}

	@Override
	protected void parsePage(Response.Option options) {
		super.parsePage(options);
		adapter.setLastPageReached(!options.has_more_page(current_page));
	}

	@Override
	protected void addItems(List<Notification> new_items) {
		adapter.setEmptyItems(items.isEmpty() && (new_items == null || new_items.isEmpty()));
		super.addItems(new_items);
	}

	public void onEvent(NotificationTabSelectedAction event) {
		if (event.isMine(getClass().getName())) {
			Requestor.readNotifications(new NotificationsReadEvent(true));
			if (recycler_view != null) {
				refreshManually();
			}
		}
	}

	/**
	 * Once the server marked them read, no notification is unread: NotificationFragment clears
	 * the tab's mark.
	 */
	public void onEvent(NotificationsReadEvent event) {
		if (event.isSuccess()) {
			NotReadInfoEvent read = new NotReadInfoEvent();
			read.notReadInfo = new NotReadInfo();
			read.notReadInfo.notice_not_read_count = 0;
			EventBus.getDefault().post(read);
		}
	}
}
