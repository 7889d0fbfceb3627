package com.raltetix.mobizen.gametalk.message;

import android.os.AsyncTask;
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
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.notification.NotificationFragment;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageBoxesNotReadEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageClearEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomsEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationCloudEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.service.MessageRoomManager;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

/**
 * 메세지 리스트를 보여주는 Fragment
 * 
 */
public class MessageRoomListFragment extends RecyclerFragment<MessageRoom> implements RealmChangeListener<RealmResults<ChatRoomRealm>> {

	/**
	 * This fragment's tab index in NotificationFragment. Scrolling is stopped while another tab is
	 * selected.
	 */
	final int TAB_INDEX = 1;

	private RealmResults<ChatRoomRealm> roomRealms;
	private ChatRoomRealmAdapter adapter;

	/** MessageRoom을 관리하기 위한 클래스 */
	private MessageRoomManager messageRoomManager;

	/**
	 * Set to false when a chat push arrives while the app is not visible, so the next selection of
	 * this tab refreshes the list.
	 */
	boolean isReqNotReadNotice = true;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_screen_message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		messageRoomManager = new MessageRoomManager(activity, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler, container, false);
	}

	private int topOffet() {
		// Twice the tab height. It is used both for the list's top padding and for the swipe
		// indicator offset.
		return (int) getResources().getDimension(R.dimen.tab_height) * 2;
	}

	@Override
	protected void setupSwipeLayout() {

		// 탭 높이만큼 오프셋
		int offset = topOffet() + 20;
		swipe_layout.setProgressViewOffset(false, 0, offset);
		super.setupSwipeLayout();
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		// The change listener keeps the adapter and the empty state in sync with the Realm
		// results. It is removed in onDestroy.
		roomRealms = messageRoomManager.getChatRoomList();
		roomRealms.addChangeListener(this);

		Log.dd("room Size : " + roomRealms.size());

		super.initViews(v, savedInstanceState);

		// 탭 높이만큼 상단 여백
		recycler_view.setPadding(
				recycler_view.getPaddingLeft(),
				recycler_view.getPaddingTop() + topOffet(),
				recycler_view.getPaddingRight(),
				recycler_view.getPaddingBottom());

		// 부모쪽으로 이벤트 전달
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollListener.onScrolled(recyclerView, dx, dy);

				Fragment parent = getParentFragment();

				if (parent instanceof RecyclerScrollListenable) {
					// 현재 화면에 있는 탭과 프래그먼트가 다를 경우 중지
					if (((NotificationFragment) parent).getSelTab() != TAB_INDEX) {
						recyclerView.stopScroll();
					} else {
						RecyclerScrollListenable notificationFragment = (RecyclerScrollListenable) parent;
						notificationFragment.getScrollListener().onScrolled(recyclerView, dx, dy);
					}
				}
			}
		});

		// With cached rooms only unread data is requested. An empty cache requests the full list
		// from time 0.
		if (roomRealms.size() > 0) {
			requestNotReadMessage();
		} else {
			requestMessageRoom(0);
		}

		if (roomRealms != null) {
			parsePageOnLoadFinish(roomRealms.size());
		}
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new ChatRoomRealmAdapter(roomRealms, R.layout.view_message_card);

		return adapter;
	}

	@Override
	public void onResume() {
		super.onResume();
		messageRoomManager.resume(false);

		// 최신 정보 갱신을 위해서 먼저 메세지가 있는지 확인한다.
		refreshManually();
	}

	@Override
	public void onPause() {
		super.onPause();
		messageRoomManager.pause(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The manager is closed together with the listener removal, only if initViews has run.
		if (roomRealms != null) {
			roomRealms.removeChangeListener(this);
			messageRoomManager.close();
		}
	}

	/**
	 * 전체 삭제 후 처리
	 */
	public void onEvent(MessageClearEvent action) {
		if (action.refresh) { // 삭제 후 갱신
			refreshManually();
		} else if (action.widh_idx > 0) {
		}
	}

	@Override
	protected void requestData(boolean is_new) {
		// Both new and paging loads send the unread request; is_new is not used.
		requestNotReadMessage();
	}

	/**
	 * 메세지 방 데이터를 가져오기 위해 서버에 요청하는 메서드(안읽음 표시 등 사용)
	 */
	private void requestNotReadMessage() {
		MessageRoomsEvent event = new MessageRoomsEvent();
		// These tag strings must match the ones compared in onEvent(MessageRoomsEvent) exactly as
		// spelled.
		event.tag = "meaasge_room_not_read";
		Requestor.getNotReadMessage(event);
	}

	/**
	 * 메세지 방 데이터를 가져오기 위해 서버에 요청하는 메서드(일반 리스트 요청)
	 * 
	 * @param time
	 */
	private void requestMessageRoom(long time) {
		MessageRoomsEvent event = new MessageRoomsEvent();
		event.tag = "meaasge_room_get_list";
		Requestor.getMessageRooms(time, event);
	}

	public void onEvent(MessageRoomsEvent event) {
		// A failed response still ends the processing state.
		if (event.response != null && event.response.is_success()) {
			if ("meaasge_room_delete".equalsIgnoreCase(event.tag)
					|| "meaasge_room_leave".equalsIgnoreCase(event.tag)) {
				messageRoomManager.deleteChatRoom(event.roomIdx);
			} else if ("meaasge_room_get_list".equalsIgnoreCase(event.tag) || "meaasge_room_not_read".equalsIgnoreCase(event.tag)) {
				AsyncTask<Void, Void, List<MessageRoom>> task = new AsyncTask<Void, Void, List<MessageRoom>>() {
					@Override
					protected List<MessageRoom> doInBackground(Void... params) {
						// Parsing runs off the main thread, and setTargetUserIdx runs before the
						// rooms reach the manager.
						List<MessageRoom> items = parseItems(event.response.response_data);

						for (MessageRoom item : items) {
							item.setTargetUserIdx();
						}

						return items;
					}

					@Override
					protected void onPostExecute(List<MessageRoom> items) {
						super.onPostExecute(items);
						// 서버 요청만 보내고 fragment 이동했을 경우
						if (!MessageRoomListFragment.this.isAdded()) {
							return;
						}
						MessageBoxesNotReadEvent eventMessage = new MessageBoxesNotReadEvent(true);
						for (MessageRoom item : items) {
							// 쪽지, 대화 갯수만 체크
							if (item.message_room_type_code == ChatRoomRealm.TYPE_NONE
									|| item.message_room_type_code == ChatRoomRealm.TYPE_DIRECT) {
								eventMessage.count += item.not_read_count;
							}

						}
						EventBus.getDefault().post(eventMessage);
						parsePage(items.size());
						// The server option decides the last-page flag after the count-based call.
						parsePage(event.response.response_option);

						messageRoomManager.updateChatRoom(items);
						notifyItemProcessingFinished();
					}

				};
				task.execute();
			}
		} else {
			notifyItemProcessingFinished();
		}
	}

	@Override
	protected List<MessageRoom> parseItems(JsonElement json) {
		ListModel<MessageRoom> listModel = new ListModel<MessageRoom>(MessageRoom.class);
		return listModel.fromJson(json);
	}

	@Override
	protected void parsePage(Response.Option option) {
		super.parsePage(option);
		if (!option.has_more_page(current_page)) {
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}

	public void parsePageOnLoadFinish(int chatsSize) {
		if (chatsSize == 0) {
			adapter.setEmptyItems(true);
		} else {
			adapter.setEmptyItems(false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void addItems(List<MessageRoom> items) {
		// Replaces rather than appends, so the list holds only the latest batch.
		this.items.clear();
		this.items.addAll(items);
	}

	public void onEvent(NotificationTabSelectedAction event) {
		if (event.isMine(getClass().getName())) {
			if (recycler_view != null) {
				if (!isReqNotReadNotice) {
					refreshManually();
				}
			}
		}
	}

	/**
	 * FCM이 오면 메세지 수신 혹은 채팅 입장한 것에 대한 재요청 처리
	 * 
	 * @param action
	 */
	public void onEvent(GCMReceivedAction action) {
		// A chat push while the app is visible refreshes now. Otherwise the badge goes up by one
		// and the refresh waits for the tab to be selected.
		if ("chat".equals(action.gcm.biz_type) && GameDuckApp.VisibilityManager.getIsVisible()) {
			isReqNotReadNotice = true;
			refreshManually();
		} else if ("chat".equals(action.gcm.biz_type)) {
			isReqNotReadNotice = false;

			// 알림 개수 갱신
			NotificationCloudEvent eventNoti = new NotificationCloudEvent();
			eventNoti.type = 1;
			// 1씩 증가
			eventNoti.count = 1;
			EventBus.getDefault().post(eventNoti);
		}
	}

	/**
	 * 알 주려준 결과 처리
	 * 
	 * @param event
	 */
	public void onEvent(EggGiftEvent event) {
		if (event.isSuccess()) {
			isReqNotReadNotice = true;
			refreshManually();
		}
	}

	@Override
	public void onChange(RealmResults<ChatRoomRealm> element) {
		Log.dd("RoomList onChange!!!");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (roomRealms != null) {
			parsePageOnLoadFinish(roomRealms.size());
		}
	}
}
