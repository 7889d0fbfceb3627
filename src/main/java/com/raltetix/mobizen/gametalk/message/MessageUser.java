package com.raltetix.mobizen.gametalk.message;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.Role;

import java.util.ArrayList;

/**
 * MessageUser Model(MessageRoom에 속함)
 */
public class MessageUser extends BaseModel {
	/** 유저 idx */
	public long user_idx;

	/** 유저 닉네임 */
	public String nick_name;

	/** 채팅방에 유지되고 있는지 여부(Y/N) */
	public String participated_yn;

	/** 채팅방에 온라인 상태인지 여부(Y/N) */
	public String online_yn;

	/** 유저 알람 차단 여부(Y/N) */
	public String alarm_blocked_yn;

	/** 마지막으로 읽은 date */
	public long last_read_date;

	/** 유저 프로필 이미지 수 */
	public int user_image_count;

	/** 유저 프로필 이미지 정보들 */
	public ImageMap user_images;

	/** 역할 리스트 */
	public ArrayList<Role> roles;

	/**
	 * user_profile 키의 이미지를 가져온다.
	 * 
	 * @return 프로필 이미지 정보 반환
	 */
	public Image getProfileImage() {
		Image result = null;
		if (user_images != null) {
			// Returns null when user_images is null.
			result = user_images.get("user_profile");
		}
		return result;
	}

	/**
	 * 매니저 구하기
	 * 
	 * @return
	 */
	public boolean isManager() {
		if (roles != null) {
			for (Role role : roles) {
				// role_idx 3 marks a manager, and MessageRoom.hasManager relies on this.
				if (role.role_idx == 3L) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 처음으로 이미지가 있는 역할의 이미지를 가져온다.
	 */
	public Image getUserRolesImage() {
		if (roles != null) {
			// Returns the first role in list order that has a non-null image.
			for (Role role : roles) {
				if (role.role_image != null) {
					return role.role_image;
				}
			}
		}
		return null;
	}
}
