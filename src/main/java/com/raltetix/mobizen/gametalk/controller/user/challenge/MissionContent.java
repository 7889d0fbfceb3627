/*
 * One step of a mission as held in Mission.step_data, with its image, point text, comment, success
 * message and badge index.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Image;

public class MissionContent extends BaseModel {
    public int badge_step_idx;
    public Image imageFile;
    public String point;
    public String comment;
    public String success_message;
    public long badge_idx;
}
