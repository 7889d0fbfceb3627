/*
 * Holds one chat message as public fields covering its sender, room, content and delivery state,
 * plus helpers that derive values from those fields. The yes/no string fields are converted
 * through BaseModel.getStringToBoolean, and the image getters look up fixed keys in the ImageMap
 * fields. getParticipantIds joins the member id arrays into one comma-separated string.
 */
package com.raltetix.mobizen.gametalk.message;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.Role;
import com.raltetix.mobizen.gametalk.model.Sticker;

import java.util.ArrayList;

public class Message extends BaseModel {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_STICKER = "STICKER";
    public static final String TYPE_SYSTEM = "SYSTEM";
    public static final String TYPE_VIDEO = "VIDEO";

    public long user_idx;
    public String from_nick_name;

   /*
    * 메시지 아이디
    */
    public long message_idx;


    /*
     * 메시지 방 아이디 - 개별 룸
    */
    public long message_room_idx;


    public String msg_data_type;   // TEXT, IMAGE, STICKER, VIDEO, SYSTEM

    /*
     * 스티커 여부 : Y
    */
    public String sticker_yn;

    /*
     * 즐겨찾기 여부 : Y
    */
    public String favorite_yn;

    /*
     * following user 여부
    */
    public String follow_yn;

    /*
     * 메시지 방 유저 타입 코드 - (GROUP, DIRECT)
    */
    public int message_room_type_code;

    /*
     * 보낸사람 사진 카운트
    */
    public int from_user_image_count;

    /*
     * 보낸사람 이미지
    */
    public ImageMap from_user_images;

    /*
     * 메시지 사진 카운트
    */
    public int message_image_count;

    /*
     * 메시지 이미지
    */
    public ImageMap message_images;

    public String message;

    public String data;

    public int msg_status_type;

    public long create_date;

    public String alarm_blocked_yn;

    public long from_user_idx;

    public long to_user_idx;

    public long[] unread_user_idx_list;

    public long[] participant_ids;

    public long last_read_date;

    public Sticker sticker;

    /**
     * has_sticker, is_following and is_favorite all pass their string flag to the same BaseModel
     * helper, so the three flags are read the same way.
     */
    public boolean has_sticker() {
        return BaseModel.getStringToBoolean(sticker_yn);
    }

    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }

    public boolean is_favorite() {
        return getStringToBoolean(favorite_yn);
    }
    //유저의 프로필 사진 가져오기
    public Image getSenderImage() {
        // getSenderImage and getFromUserImage both read the user_profile entry and return null
        // when the map itself is null.
        return from_user_images != null ? from_user_images.get("user_profile") : null;
    }

    public Image getFromUserImage() {
        return from_user_images != null ? from_user_images.get("user_profile") : null;
    }

    public Image getMessageImage() {
        // The message picture is stored under the message key, and the result is null when
        // message_images is null.
        return message_images != null ? message_images.get("message") : null;
    }

    public ArrayList<Role> from_user_roles;

    /**
     * Returns the first role, in list order, that has a role_image, skipping roles without one. It
     * returns null when the list is null, empty, or has no role images.
     */
    public Image getFromUserRolesImage () {
        if (from_user_roles != null){
            for(Role role : from_user_roles){
                if(role.role_image != null){
                    return role.role_image;
                }
            }
        }

        return null;
    }

    public boolean isAlarmBlock() {
        // A null or empty flag counts as not blocked and never reaches getStringToBoolean. Only a
        // non-empty value is converted.
        return (alarm_blocked_yn == null || alarm_blocked_yn.isEmpty() ? false : getStringToBoolean(alarm_blocked_yn));
    }

    /**
     * 채팅방 참여자를 배열에서 쉼표로 구분된 문자열로 변경 해 주는 메서드
     * - 참여자가 없으면 미읽음 유저 목록을 사용
     */
    public String getParticipantIds() {
        // For participant_ids [3, 7, 9] the loop gives "3,7,9", with a comma only between
        // elements. The unread list is read only when participant_ids is null or empty, and an
        // empty string is returned when both arrays are null or empty.
        StringBuilder sb = new StringBuilder("");
        if(participant_ids != null && participant_ids.length > 0) {
            for (int i = 0; i < participant_ids.length; i++) {
                sb.append(participant_ids[i]);
                if(i < (participant_ids.length - 1)) {
                    sb.append(",");
                }
            }
        }else if(unread_user_idx_list != null && unread_user_idx_list.length > 0) {
            for (int i = 0; i < unread_user_idx_list.length; i++) {
                sb.append(unread_user_idx_list[i]);
                if(i < (unread_user_idx_list.length - 1)) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

}
