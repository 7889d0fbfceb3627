/*
 * Team data model held in public fields, with helpers that derive values from them. The yes/no
 * strings become booleans through the inherited getStringToBoolean. The channel list becomes an id
 * array, a comma-joined string or icon URLs. A stored local logo path becomes a RequestFile whose
 * MIME type is looked up from the file extension.
 */
package com.raltetix.mobizen.gametalk.team;

import android.webkit.MimeTypeMap;

import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.SimpleImage;

import java.io.File;
import java.util.ArrayList;

public class Team extends BaseModel {

    /** 팀 index 값이 유효하지 않음. */
    public static final int INVALID_INDEX = -1;

    /**
     * 팀 정보
     */
    public long team_idx = -1;
    public String team_name;
    public String team_desc;
    public int score;
    public int ranking;
    public int ranking_change;
    public int user_count;
    public int post_count;
    public int all_post_like_count;
    public String my_team_yn;
    public String manager_yn;
    public String sub_manager_yn;
    public int user_count_limit;
    public String logo_image_url;
    public long logo_image_idx = 0;
    public ArrayList<SimpleImage> team_users;
    public ArrayList<SimpleImage> team_channels;
    public int logoImageFileIndex = -1;
    public ArrayList<String> logoImageFiles = new ArrayList<>();
    public RequestFile coverImage;
    public String main_image_url;

    /**
     * 팀 초대 메시지
     */
    public String invite_message;
    public long message_room_idx;
    public int not_read_count;

    public boolean isManager() {
        return getStringToBoolean(manager_yn);
    }

    public boolean isSubManager() {
        return getStringToBoolean(sub_manager_yn);
    }

    public boolean isMyTeam() {
        return getStringToBoolean(my_team_yn);
    }

    /**
     * 팀이 활동중인 채널 ID들을 "," 로 나열하여 반환한다.
     */
    public String getTeamChannelIdsToString() {
        StringBuilder sb = new StringBuilder("");
        // Unlike getTeamChannelIds, this requires team_channels to be non-null; channels with ids
        // 3 and 7 give "3,7".
        for (SimpleImage channel : this.team_channels) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(channel.target_idx);
        }

        return sb.toString();
    }

    public long[] getTeamChannelIds() {
        long[] channelIds;
        // A null channel list yields an empty array rather than null.
        if (team_channels == null) {
            channelIds = new long[0];
        } else {
            channelIds = new long[team_channels.size()];
            for (int i = 0; i < team_channels.size(); ++i) {
                channelIds[i] = team_channels.get(i).target_idx;
            }
        }

        return channelIds;
    }

    public String getChannelIconUrl(int index) {
        // Returns "" for a null list, an index past the end, or a null entry.
        return team_channels == null || index >= team_channels.size() ? "" : team_channels.get(index) == null ? "" : team_channels.get(index
            ).image_url;
    }

    public RequestFile getCustomEmblem(int index) {
        // An index past the end returns null. Otherwise the text after the last dot ("jpg" from
        // "/a/b.jpg") picks the MIME type, which MimeTypeMap returns as null for unknown
        // extensions.
        if (index >= logoImageFiles.size()) {
            return null;
        }
        String imagePath = logoImageFiles.get(index);
        RequestFile image = null;
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath
            .length()));
        File imageFile = new File(imagePath);
        image = new RequestFile(mimeType, imageFile);

        return image;
    }

    /**
     * Compares the id, name, description, joined channel ids and logo index, and returns false
     * whenever the argument has a cover image set.
     */
    public boolean equals(Team team) {
        return this.team_idx == team.team_idx
            && this.team_name.equals(team.team_name)
            && this.team_desc.equals(team.team_desc)
            && this.getTeamChannelIdsToString().equals(team.getTeamChannelIdsToString())
            && this.logo_image_idx == team.logo_image_idx
            && team.coverImage == null;
    }
}
