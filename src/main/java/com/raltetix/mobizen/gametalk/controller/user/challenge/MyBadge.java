package com.raltetix.mobizen.gametalk.controller.user.challenge;

import com.raltetix.mobizen.gametalk.model.BaseModel;

/**
 * A user's badge, with its current step and that step's image.
 */
public class MyBadge extends BaseModel {

	// 배지 이름
	public String badge_name;

	// 배지 고유번호
	public long badge_idx;

	// 유저 고유번호
	public long user_idx;

	// 현재단계
	public int current_step;

	// 현재 이미지주소
	public String current_image_url;

	public int badge_step_idx;

	public String next_step_comment;
	
	public String my_point;
	
	public int my_badge_total_count;

}
