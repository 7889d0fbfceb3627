package com.raltetix.mobizen.gametalk.message;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.MessagesEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

/**
 * 쪽지/대화 한개를 보는 Activity입니다. Intent로 넘어온 MessageRoom으로 값을 구성합니다. {@link #EXTRA_MESSAGE_ROOM}
 *
 */
public class MessageDetailActivity extends BaseActivity {

	public static final String EXTRA_MESSAGE_ROOM = "extra_message_room";
	public static final String EXTRA_TARGET_USER = "extra_target_user";
	public static final String EXTRA_TARGET_USER_ID = "extra_target_user_id";

	public static final String EXTRA_MESSAGE_ROOM_TITLE = "extra_message_room_title";

	private String messageRoomTitle;

	/**
	 * EXTRA_MESSAGE_ROOM를 파싱한 MessageRoom값
	 */
	private MessageRoom messageRoom = null;

	/**
	 * EXTRA_TARGET_USER를 파싱한 User값
	 */
	private User targetUser = null;

	/**
	 * 메세지 룸 idx
	 */
	private long roomIdx;

	/**
	 * User의 user_idx
	 */
	private long targetUserIdx;

	private String messageRoomString;

	private String targetUserString;

	static boolean isVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved instance state wins over the Intent extras, so after recreation the values written
		// by onSaveInstanceState are read, not the original extras.
		Bundle args = null;
		if (savedInstanceState != null) {
			args = savedInstanceState;
		} else if (getIntent() != null) {
			args = getIntent().getExtras();
		}

		if (args != null) {
			roomIdx = args.getLong("message_room_idx", 0);
			messageRoomString = args.getString(EXTRA_MESSAGE_ROOM, "");
			targetUserString = args.getString(EXTRA_TARGET_USER, "");
			targetUserIdx = args.getLong(EXTRA_TARGET_USER_ID, -1);
			messageRoomTitle = args.getString(EXTRA_MESSAGE_ROOM_TITLE, "");
		} else {
			roomIdx = 0;
			messageRoomString = "";
			targetUserString = "";
		}

		// Sources are tried in this order, and the first one present is used: room idx, serialized
		// MessageRoom, serialized User, then the Intent's URI path.
		if (roomIdx > 0) { // message_room_idx가 넘어온 경우
			loadMessage(roomIdx);
		} else if (!TextUtils.isEmpty(messageRoomString)) {
			messageRoom = MessageRoom.gsonOrg().fromJson(messageRoomString, MessageRoom.class);
			// Only a positive message_room_idx from the parsed room triggers loadMessage.
			if (messageRoom != null && messageRoom.message_room_idx > 0) {
				loadMessage(messageRoom.message_room_idx);
			}
		} else if (!TextUtils.isEmpty(targetUserString)) { // 유저객체를 전달받은 경우
			targetUser = User.gsonOrg().fromJson(targetUserString, User.class);
			if (targetUser != null) {
				getMessageRoomFromUserIdx(targetUser.user_idx);
			}
		} else {
			parserUri();
		}

		// isVisible is true only between onResume and onPause.
		isVisible = false;
	}

	/**
	 * Accepted paths are chatRoom/<roomIdx>, messageRoom/<roomIdx> and messageToUser/<userIdx>.
	 * For example, "/messageRoom/42" gives the segments ["messageRoom", "42"] and calls
	 * loadMessage(42). Any other first segment, fewer than two segments, a non-numeric idx or a
	 * null URI ends in onMessageLoadFail.
	 */
	private void parserUri() { // URI 경로로 데이터를 파싱한다.
		Uri uri = getIntent().getData();
		try {
			List<String> segments = uri.getPathSegments();
			if (segments.size() < 2) {
				onMessageLoadFail();
				return;
			}
			if ("chatRoom".equals(segments.get(0))) {
				long messageRoomIdx = Long.parseLong(segments.get(1));
				loadMessage(messageRoomIdx);
				return;
			} else if ("messageRoom".equals(segments.get(0))) {
				long messageRoomIdx = Long.parseLong(segments.get(1));
				loadMessage(messageRoomIdx);
				return;
			} else if ("messageToUser".equals(segments.get(0))) {
				long userIdx = Long.parseLong(segments.get(1));
				requestUser(userIdx);
				return;
			}

		} catch (Exception e) {
		}
		onMessageLoadFail();
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameDuckTracker.getInstance().screen(R.string.ga_screen_message_detail);

		isVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only these values are saved, and onCreate reads them back before the Intent.
		outState.putLong("message_room_idx", roomIdx);
		outState.putString(EXTRA_MESSAGE_ROOM, messageRoomString);
		outState.putString(EXTRA_TARGET_USER, targetUserString);
		outState.putLong(EXTRA_TARGET_USER_ID, targetUserIdx);
		outState.putString(EXTRA_MESSAGE_ROOM_TITLE, messageRoomTitle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.activity_blank);
	}

	private BaseFragment.OnBackPressListener onBackPressListener;

	public void setOnBackPressListener(BaseFragment.OnBackPressListener listener) {
		onBackPressListener = listener;
	}

	@Override
	public void onBackPressed() {
		// The listener can veto leaving: back is handled only when it returns true.
		if (onBackPressListener != null) {
			boolean isOK = onBackPressListener.onBackPress();
			if (isOK) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void onMessageLoadFail() {
		// 오류 발생
		finish();
	}

	/**
	 * user_idx로 user를 서버에 요청하는 함수
	 * 
	 * @param userIdx
	 */
	private void requestUser(long userIdx) {
		// targetUserIdx is set before the request because the response is matched on this value as
		// its tag.
		this.targetUserIdx = userIdx;
		UserEvent event = new UserEvent();
		event.tag = String.valueOf(this.targetUserIdx);
		Requestor.getUser(this.targetUserIdx, event);
	}

	/**
	 * user_idx로 서버에 유저를 요청하고 설정된 EventBus에 의해서 호출되는 함수
	 * 
	 * @param event
	 */
	public void onEvent(UserEvent event) {
		// A UserEvent with another tag is ignored; a failed response or no user ends in onMessageLoadFail.
		if (!event.isMine(String.valueOf(this.targetUserIdx))) {
			return;
		}
		if (event.response != null && event.response.is_success() && event.response.response_data.getAsJsonArray().size() > 0) {
			JsonArray array = event.response.response_data.getAsJsonArray();
			// Only the first user in the response array is used.
			JsonElement jsonObject = array.get(0);
			User targetUser = User.gson().fromJson(jsonObject, User.class);
			this.targetUser = targetUser;
			getMessageRoomFromUserIdx(targetUser.user_idx);
		} else {
			onMessageLoadFail();
		}
	}

	/**
	 * user_idx로 message_room_idx를 DB에서 가져오는 함수
	 * 
	 * @param userIdx
	 */
	private void getMessageRoomFromUserIdx(final long userIdx) {
		targetUserIdx = userIdx;
		AsyncTask<Long, Void, Long> task = new AsyncTask<Long, Void, Long>() {

			@Override
			protected Long doInBackground(Long... params) {
				// -1 is the "no room" sentinel that onPostExecute checks.
				long result = -1;
				Realm mRealm = Realm.getDefaultInstance();
				try {
				RealmResults<ChatRoomRealm> target = mRealm.where(ChatRoomRealm.class).equalTo("participants.userIdx", userIdx).findAll();

				for (ChatRoomRealm room : target) {
					// Only room types 0 and 1 qualify. If several rooms match, the last one in
					// result order wins.
					if (room.getMessageRoomType() == ChatRoomRealm.TYPE_DIRECT || room.getMessageRoomType() == ChatRoomRealm.TYPE_NONE) {
						result = room.getMessageRoomIdx();
					}
				}
				} finally {
					mRealm.close();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Long item) {
				if (item == -1L) { // 쪽지 방이 없는 경우
					requestFromUserMessage(userIdx);
				} else {
					loadMessage(item);
				}
			}

		};
		task.execute(userIdx);
	}

	/**
	 * 쪽지방이 없을때 메세지를 보내야될 유저의 idx로 메세지를 가져오는 함수
	 * 
	 * @param userIdx
	 */
	protected void requestFromUserMessage(long userIdx) {
		// The tag is the class name, so only onEvent(MessagesEvent) here picks up this response.
		MessagesEvent event = new MessagesEvent(true);
		event.tag = MessageDetailActivity.class.getName();
		Requestor.getMessages(userIdx, 0, event);
	}

	/**
	 * 메세지방이 없을때 메세지를 보내야될 유저의 idx로 요청한 메세지를 파싱하는 함수
	 * 
	 * @param event
	 */
	public void onEvent(MessagesEvent event) {
		if (event.isMine(MessageDetailActivity.class.getName())) {
			if (event.response != null && event.response.is_success()) {
				ListModel<Message> listModel = new ListModel<Message>(Message.class);
				final List<Message> messages = listModel.fromJsonEx(event.response.response_data);
				// No messages means a new conversation: loadMessage(-1) gives a negative room idx
				// built from targetUserIdx.
				if (messages == null || messages.isEmpty()) {
					loadMessage(-1L);
					return;
				} else {
					long roomIdx = messages.get(0).message_room_idx;
					if (roomIdx <= 0) {
						loadMessage(-1L);
						return;
					}

					final long roomIdxFinal = roomIdx;
					final Realm txRealm = Realm.getDefaultInstance();
					try {
					txRealm.executeTransaction(new Realm.Transaction() {

						@Override
						public void execute(Realm realm) {
							for (Message message : messages) {
								ChatRealm chatRealm = new ChatRealm(message);
								// Messages already stored under their messageIdx are skipped, so
								// repeating the request adds no duplicates.
								ChatRealm target = realm.where(ChatRealm.class).equalTo("messageIdx", chatRealm.getMessageIdx()).findFirst();
								if (target == null) {
									// Every new message is attached to the room of the first
									// message in the response.
									ChatRoomRealm chatRoomRealm = realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", roomIdxFinal).findFirst();
									if (chatRoomRealm == null) {
										chatRoomRealm = new ChatRoomRealm(chatRealm);
									}

									if (chatRoomRealm.getChat() == null) {
										chatRoomRealm.setChat(new RealmList<ChatRealm>());
									}

									// The managed copy is what goes into the room's chat list, so
									// contains() compares managed objects.
									ChatRealm copyFromRealm = realm.copyToRealmOrUpdate(chatRealm);

									if (!chatRoomRealm.getChat().contains(copyFromRealm)) {
										chatRoomRealm.getChat().add(copyFromRealm);
									}
									// The room's update date ends as the create date of the last
									// new message in list order.
									chatRoomRealm.setUpdateDate(copyFromRealm.getCreateDate());

									realm.copyToRealmOrUpdate(chatRoomRealm);
								}
							}

							// Called inside the transaction callback, after all messages are
							// written.
							loadMessage(roomIdxFinal);
						}
					});
					} finally {
						txRealm.close();
					}
				}
			} else {
				onMessageLoadFail();
			}
		}
	}

	/**
	 * Fragment로 message_room_idx, user_idx, 제목을 넘기고 화면을 구성하는 함수
	 * 
	 * @param roomIdx
	 */
	private void loadMessage(long roomIdx) {
		// For example, with targetUserIdx 57 the fragment receives message_room_idx -57.
		if (roomIdx < 0) {
			// 쪽지가 한개도 없는 새로운 쪽지타입. MessageRoomIdx를 음수로 할당해서 처리
			this.roomIdx = -targetUserIdx;
		} else {
			this.roomIdx = roomIdx;
		}

		dismissProgress();

		// Title priority: explicit title, then the other participants' nicknames, then the target
		// user's nickname.
		if (!TextUtils.isEmpty(messageRoomTitle)) {
			getSupportActionBar().setTitle(messageRoomTitle);
		} else if (messageRoom != null) {
			String title = messageRoom.getUsersNickname();
			if (title.isEmpty()) {
				getSupportActionBar().setTitle("");
			} else {
				getSupportActionBar().setTitle(title);
			}
		} else if (targetUser != null) {
			getSupportActionBar().setTitle(targetUser.nick_name);
		}

		Bundle args = new Bundle();
		args.putLong("message_room_idx", this.roomIdx);
		args.putLong("user_idx", targetUserIdx);
		args.putString("user_nickname", messageRoomTitle);

		loadContentFragment(MessageDetailFragment.class, args);
	}

	@Override
	public void finish() {
		// Every finish, including a load failure, also returns to the main activity.
		super.finish();
		backToMainActivity();
	}

}
