package com.raltetix.mobizen.gametalk.message;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.model.BaseModel;

import java.util.List;

/**
 * 메세지 리스트에 보여지기 위한 Model(MessageRoom).
 * 
 */

public class MessageRoom extends BaseModel {
	/** 채팅방 idx */
	public long message_room_idx;

	/** 메세지 방 타입 코드 */
	public int message_room_type_code;

	/** 수용인원 */
	public int capacity;

	/** 쪽지방 내 최신 메시지 객체 */
	public Message last_message;

	/** 쪽지 차단여부(Y/N) */
	public String message_block_yn;

	/** 알림 차단여부(Y/N) */
	public String alarm_blocked_yn;

	/** 메세지 방 만든 날짜 */
	public long create_date;

	/** 메세지 방 내용 업데이트 날짜 */
	public long update_date;

	/** 참여 유저 */
	public List<MessageUser> participants;

	/** 마지막으로 읽은 메세지 idx */
	public long last_read_message_idx = -1;

	/** 안읽은 메세지 개수 */
	public long not_read_count;

	/** 1:1인 경우 상대 User의 user_idx */
	public long target_user_idx = -1;

	public boolean isMessageBlock() {
		return getStringToBoolean(message_block_yn);
	}

	/**
	 * Type code 3 counts as a group only when participants is not null.
	 */
	public boolean isGroup() {
		return participants != null && message_room_type_code == ChatRoomRealm.TYPE_GROUP;
	}

	/**
	 * 매니저 있는지 검사
	 * 
	 * @return
	 */
	public boolean hasManager() {
		boolean result = false;
		if (participants != null && !participants.isEmpty()) {
			for (MessageUser user : participants) {
				if (user.isManager()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 유저 구하기
	 * 
	 * @return
	 */
	public MessageUser getUser(long user_idx) {
		if (participants != null && !participants.isEmpty()) {
			for (MessageUser user : participants) {
				if (user.user_idx == user_idx) {
					return user;
				}
			}
		}

		return null;
	}

	/**
	 * 발신자 구하기
	 * 
	 * @return
	 */
	public MessageUser getSender() {
		// Only for rooms with one or two participants. Returns the first participant who is not
		// the current account.
		if (participants != null && !participants.isEmpty() && participants.size() <= 2) {
			long me_idx = AccountHelper.getMyIdx();
			for (MessageUser user : participants) {
				if (user.user_idx != me_idx) {
					return user;
				}
			}
		}

		return null;
	}

	/**
	 * Non-group rooms only. If more than one other participant is present, the last one wins;
	 * otherwise the value stays -1.
	 */
	public void setTargetUserIdx() {
		if (!isGroup() && participants != null) {
			long me_idx = AccountHelper.getMyIdx();
			for (MessageUser user : participants) {
				if (user.user_idx != me_idx) {
					target_user_idx = user.user_idx;
				}
			}
		}
	}

	/**
	 * 보낸 유저 가져오기
	 * 
	 * @return
	 */
	public MessageUser getLastUser() {
		if (last_message != null && participants != null && !participants.isEmpty()) {
			long lastUserIdx = last_message.from_user_idx;
			for (MessageUser user : participants) {
				if (user.user_idx == lastUserIdx) {
					return user;
				}
			}
		}

		return null;
	}

	/**
	 * 쪽지방에 참여한 다른 유저의 닉네임들을 가져옵니다.
	 * 
	 * @return 참여한 유저 닉네임 문자열
	 */
	public String getUsersNickname() {
		if (participants == null) {
			return "";
		}
		// For example, participants me, A, B give "A, B", and only me gives "".
		StringBuilder userList = new StringBuilder("");

		long me_idx = AccountHelper.getMyIdx();
		for (MessageUser user : participants) {
			if (user.user_idx != me_idx) {
				if (userList.length() > 0) {
					userList.append(", ");
				}
				userList.append(user.nick_name);
			}
		}
		return userList.toString();
	}
}
