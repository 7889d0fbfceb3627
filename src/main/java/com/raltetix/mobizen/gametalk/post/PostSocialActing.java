/*
 * Holds one social action on a post, a like or a comment, as a model built from parsed data or
 * from a User or Comment. Yes/no flags stay as strings except favorite_yn, which is resolved to a
 * boolean when built from a User.
 */
package com.raltetix.mobizen.gametalk.post;

import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.User;

public class PostSocialActing extends BaseModel {

	public String social_acting_type;
	public long user_idx;
	public String nick_name;
	public ImageMap user_images;
	public int user_image_count;
	public String follow_yn;
	public boolean favorite_yn;
	public String comment_image_yn;
	public ImageMap comment_images;
	public long event_idx;
	public long comment_idx;
	public String comment_text;
	public String sticker_yn;

	/**
	 * Converts the follow_yn string through the inherited getStringToBoolean rather than storing a
	 * boolean.
	 */
	public boolean is_following() {
		return getStringToBoolean(follow_yn);
	}
	
	public static final String TYPE_SOCIAL_ACTING_LIKE = "POST_LIKE"; 
	public static final String TYPE_SOCIAL_ACTING_COMMENT = "POST_COMMENT";

	public PostSocialActing() {

	}
	
	/**
	 * type should be one of the TYPE_ constants. The comment fields and event_idx stay at their
	 * defaults.
	 */
	public PostSocialActing(User user, String type) {
		social_acting_type = type; //"POST_LIKE|COMMENT"
		user_idx = user.user_idx;
		nick_name = user.nick_name;
		user_images = user.user_images;
		follow_yn = user.follow_yn;
		favorite_yn = user.is_favorite();
	}
	
	/**
	 * Always a comment action. follow_yn and favorite_yn are left null and false because the
	 * Comment supplies no values for them.
	 */
	public PostSocialActing(Comment comment) {
		social_acting_type = TYPE_SOCIAL_ACTING_COMMENT;
		event_idx = comment.event_idx;
		user_idx = comment.user_idx;
		nick_name = comment.nick_name;
		user_images = comment.user_images;
		comment_idx = comment.comment_idx;
		comment_text = comment.comment_text;
	}
	
	/**
	 * Prefers the "user_profile_thumb" image and falls back to "user_profile". It returns null
	 * when there is no image map or when neither key is present.
	 */
	public Image getProfileThumb() {
		Image thumb = null;
		if (user_images != null) {
			thumb = user_images.get("user_profile_thumb");
			if (thumb == null) {
				thumb = user_images.get("user_profile");
			}
		}
		return thumb;
	}
}
