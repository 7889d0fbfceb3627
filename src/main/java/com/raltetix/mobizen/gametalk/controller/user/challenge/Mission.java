/*
 * Server model for a badge mission: the badge, the user's current step and point text, its steps
 * in step_data and per-platform links in detail_data. Mission.gson parses it, and the helpers read
 * completion and the Android entries of detail_data.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Channel;

import java.util.ArrayList;

public class Mission extends BaseModel {
    public long badge_idx;
    public String badge_name;
    public long badge_step_idx;
    public String type;
    public String secret_yn;
    public String external_yn;
    public long user_idx;
    public long start_date;
    public long end_date;
    public String description;
    public String comment;
    public String default_image_url;
    public String tag;
    public String my_point;
    public Channel channel;

    /**
     * These start as empty strings instead of null.
     */
    public String main_badge_step_yn = "";
    public String success_notification_read_yn = "";
    public String current_step_comment = "";
    public String current_step_success_message = "";
    public String next_step_comment;
    public String current_image_url;
    public int current_step;

    public ArrayList<MissionContent> step_data;
    public ArrayList<MissionDetail> detail_data;

    /**
     * Builds a new Gson on each call from the shared BaseModel builder.
     */
    public static Gson gson() {
        GsonBuilder builder = BaseModel.gsonBuilder();
        return builder.create();
    }

    public boolean isComplete() {
        // Example: 3 steps with current_step 3 is complete. Null step_data is never complete.
        return step_data != null && current_step == step_data.size();
    }

    public class MissionDetail extends BaseModel {
        public long badge_detail_idx;
        public long badge_idx;
        public String platform_type;
        public String event_name;
        public String event_url;
    }

    /**
     * Returns the first entry whose platform_type equals "ANDROID" ignoring case, or null when
     * none match or detail_data is null.
     */
    public MissionDetail getMissionDetail() {
        if (detail_data != null) {
            for(MissionDetail detail : detail_data) {
                if ("ANDROID".equalsIgnoreCase(detail.platform_type)) {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when detail_data is null, but an empty list when it exists with no Android
     * entries, so callers must handle both.
     */
    public ArrayList<MissionDetail> getMissionDetails() {
        ArrayList<MissionDetail> details = null;
        if (detail_data != null) {
            details = new ArrayList<>();
            for (MissionDetail detail : detail_data) {
                if ("ANDROID".equalsIgnoreCase(detail.platform_type)) {
                    details.add(detail);
                }
            }
        }
        return details;
    }
}
