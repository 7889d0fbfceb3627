/*
 * Holds one team member's data: the user, a short introduction, post and like counts, join dates,
 * and string flags. The flags are turned into booleans through getStringToBoolean. applyResult is
 * kept only locally. It records how the viewer handled a join request, and isJoinComplete reads
 * it.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.User;

public class TeamUser extends BaseModel {

    public static final int RESULT_NONE     = 0;    // 응답안함
    public static final int RESULT_ACCEPT   = 1;    // 동의
    public static final int RESULT_REJECT   = 2;    // 거절

    public User user;
    public String introduction;

    public int post_count;
    public int all_post_like_count;

    public long join_approved_date;

    /**
     * long type
     * 가입신청일
     */
    public long join_request_date;

    public String join_status;

    /**
     * 팀장
     */
    public String manager_yn;

    /**
     * 부팀장
     */
    public String sub_manager_yn;       // 서브매니저 여부

    public String follow_yn;                // 팔로우 여부

    /**
     * local value.
     * 가입 신청에 대한 사용자의 처리여부
     * */
    private int applyResult = RESULT_NONE;

    /**
     * Requires user to be set, since its user_idx is read directly.
     */
    public long getUserIdx() {
        return user.user_idx;
    }

    public boolean isManager() {
        return getStringToBoolean(manager_yn);
    }

    public boolean isSubManager() {
        return getStringToBoolean(sub_manager_yn);
    }

    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }

    public void setApplyResult(int result) {
        this.applyResult = result;
    }

    public int getApplyResult() {return applyResult;}

    /**
     * True once the request was accepted or rejected. RESULT_NONE or any other value gives false.
     */
    public boolean isJoinComplete() {
        if(applyResult == RESULT_ACCEPT || applyResult == RESULT_REJECT) {
            return true;
        }

        return false;
    }
}
