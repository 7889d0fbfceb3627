/*
 * Holds one chat-room participant as parsed from the server, with its Y/N string flags turned into
 * booleans through the BaseModel helper getStringToBoolean. The adapter reads the nickname,
 * profile image, manager flags and online flag to draw each member row. A separate apply result
 * can be stored on the object to record how a team join request was answered.
 */
package com.raltetix.mobizen.gametalk.team.message;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.Role;

import java.util.ArrayList;

public class TeamChatUser extends BaseModel {
	public long 	user_idx;
	public String	nick_name;
	public ImageMap user_images;
	public int user_image_count;

	public String participated_yn;	// 메시지 참가 여부
	public String online_yn;		// Online 여부 Y : Online
	public String blocked_yn;		// 차단 여부
	public String follow_yn;		// 팔로우 여부
	public String favorite_yn;		// 즐겨찾기 여부

	// 팀방에서 사용되는 권한
	public String manager_yn; // 팀 매니저
	public String sub_manager_yn; // 부 매니저

	public ArrayList<Role> roles;

	public long last_read_date;

	/**
	 * Prefers the user_profile_thumb image and falls back to user_profile when that key is absent;
	 * returns null when the user has no image map at all.
	 */
	public Image getProfileThumb() {
		if (user_images != null) {
			Image thumb = user_images.get("user_profile_thumb");
			return  thumb == null ? user_images.get("user_profile"): thumb;
		}

		return null;
	}

	public boolean isParticipated() {
		return getStringToBoolean(participated_yn);
	}

	public boolean isOnline() {
		return getStringToBoolean(online_yn);
	}

	public boolean isBlocked() {
		return getStringToBoolean(blocked_yn);
	}

	public boolean isFollow() {
		return getStringToBoolean(follow_yn);
	}

	public boolean isFavorite() {
		return getStringToBoolean(favorite_yn);
	}

	public boolean isManager() {
		return getStringToBoolean(manager_yn);
	}

	public boolean isSubManager() {
		return getStringToBoolean(sub_manager_yn);
	}

    public static final int RESULT_NONE = 0;        // api가 응답이 없는 경우.
    public static final int RESULT_ACCEPT = 1;      // 팀 가입 요청 수락
    public static final int RESULT_REJECT = 2;      // 팀 가입 요청 거부

    /**
     * Stays RESULT_NONE until setApplyResult is called, so a caller can tell an unanswered request
     * from an accepted or rejected one.
     */
    private int applyResult = RESULT_NONE;

    public void setApplyResult(int applyResult) {
        this.applyResult = applyResult;
    }

    public int getApplyResult() {
        return applyResult;
    }
}
