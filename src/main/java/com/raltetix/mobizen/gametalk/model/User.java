/*
 * Models a user account with profile, team, country, follow, count and badge data. The image
 * getters read the user_images, theme_images and user_level_images maps, falling back to a second
 * key when the first gives null. The roles and authorities lists drive the manager and
 * mobile-admin checks. equals and hashCode rest on user_idx alone, so two objects with one index
 * match in sets and maps.
 */
package com.raltetix.mobizen.gametalk.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.controller.user.challenge.MyBadge;

import java.util.ArrayList;

public class User extends BaseModel {

	public static final String KEY_USERIMAGE = "user_profile";
	public static final String KEY_USERIMAGE_THUMB = "user_profile_thumb";
	public static final String KEY_USERIMAGE_SMALL = "user_profile_small";

	// 가입 단계 상태
	public static final String SIGNUP_STATUS_PROFILE = "J1";
	public static final String SIGNUP_STATUS_CHANNEL = "J2";
	public static final String SIGNUP_STATUS_FOLLOW = "J3";

	public static final String AUTHORITIES_MOBILE_ADMIN = "M";


	public static final String PROVIDER_NONE = "";
	public static final String PROVIDER_FACEBOOK = "facebook";
	public static final String PROVIDER_GOOGLE = "google";
	public static final String PROVIDER_KAKAO = "kakao";
	public static final String PROVIDER_LINE = "line";
	public static final String PROVIDER_TWITTER = "twitter";


	public static final int RECOMMTYPE_SAMEGAME = 1;
	public static final int RECOMMTYPE_CHANNELPOWER = 2;
	public static final int RECOMMTYPE_CHANNELMULPOWER = 3;
	public static final int RECOMMTYPE_ADMIN = 4;

	public long user_idx;
	public String nick_name;
	public String birth_year;
	public String sex;
	public String email;
	public String user_id;
	public String provider_id;
	public String channel_name;
	public String description = "";
	public String recommend_reason_code;

	public long my_team_idx;
	public String my_team_logo;
	public String my_team_name;
	public String main_channel_thumb_image_url = "";
	public transient Bitmap my_team_twitter;

	public String language_code;
	public String country_code;
	public long blocked_date;
	public String country_name;
	public String country_image_url;
	public String web_site;
	public String follow_yn;
	public String game_category_code;
	public String favorite_yn;
	public String status;
	public int type;

	public ArrayList<Role> roles;
	public String bio;


	public String my_main_badge_image_url;

	public int follower_count;
	public int following_count;
	public int coll_count;
	public int bookmark_count;
	public String user_profile_image_url;
	public ImageMap user_level_images;

	public ImageMap user_images;

	public int theme_image_count;

	public ImageMap theme_images;

	public int user_image_count;

	public ArrayList<String> authorities;

	public int following_channel_count;

	public int event_count;

	public int event_ing_count;

	public MyBadge my_main_badge;

	public int count;

	public User() {
	}
	
	public User(long user_idx, String nick_name, ImageMap user_images, int user_image_count) {
		this();
		this.user_idx = user_idx;
		this.nick_name = nick_name;
		this.user_images = user_images;
		this.user_image_count = user_image_count;
	}

	/**
	 * Copies the five author fields of a comment. roles ends up as the same list object as
	 * comment.roles, so a change to one shows in the other.
	 */
	public User(Comment comment)
	{
		this();
		user_idx = comment.user_idx;
		nick_name = comment.nick_name;
		user_images = comment.user_images;
		user_image_count = comment.user_image_count;
		roles = comment.roles;
	}

	public boolean is_following() {
		return BaseModel.getStringToBoolean(follow_yn);
	}

	public boolean is_favorite() {
		return BaseModel.getStringToBoolean(favorite_yn);
	}

	/**
	 * Tries the full profile key, then the small one. Returns null when user_images is null or
	 * both lookups give null; getProfileLarge uses the same order.
	 */
	public Image getProfileImage(){
		Image ret = null;
		if(user_images != null){
			ret = user_images.get(KEY_USERIMAGE);
			if(ret == null) ret = user_images.get(KEY_USERIMAGE_SMALL);
		}
		return ret;
	}
	/**
	 * Tries the thumbnail key first, then the full one.
	 */
	public Image getProfileThumb(){
		Image ret = null;
		if(user_images != null){
			ret = user_images.get(KEY_USERIMAGE_THUMB);
			if(ret == null) ret = user_images.get(KEY_USERIMAGE);
		}
		return ret;
	}
	/**
	 * Tries the small key first, then the full one.
	 */
	public Image getProfileSmall(){
		Image ret = null;
		if(user_images != null){
			ret = user_images.get(KEY_USERIMAGE_SMALL);
			if(ret == null) ret = user_images.get(KEY_USERIMAGE);
		}
		return ret;
	}
	public Image getProfileLarge() {
		Image ret = null;
		if(user_images != null){
			ret = user_images.get(KEY_USERIMAGE);
			if(ret == null) ret = user_images.get(KEY_USERIMAGE_SMALL);
		}
		return ret;
	}
	/**
	 * Tries "user_theme", then "cover", in theme_images. Returns null when the map is null or
	 * neither key yields an image.
	 */
	public Image getCover(){
		Image ret = null;
		if(theme_images != null) {
			ret = theme_images.get("user_theme");
			if(ret == null) ret = theme_images.get("cover");
		}
		return ret;
	}
	public Image getLevel(){
		Image ret = null;
		if(user_level_images != null) ret = user_level_images.get("user_level");
		return ret;
	}

	/**
	 * Two User objects are equal whenever their user_idx values match, whatever their other
	 * fields. Any non-User, including null, gives false.
	 */
	public boolean equals(Object o)
	{
		if( o instanceof User)
			if(this == o || user_idx == ((User) o).user_idx )
				return true;
			else
				return false;
		else
			return false;
	}
	/**
	 * Hashes the decimal text of user_idx, so user_idx 42 hashes as "42", and users equal under
	 * equals always share a hash.
	 */
	public int hashCode()
	{
		return String.valueOf(user_idx).hashCode();
	}

	public static class Follow{
		public String follow_yn;
		public String follow_date;
	}

	/**
	 * roles 에 role_idx 3 이 있으면 매니저로 판단
	 */
	public boolean isManager(){
		if(roles != null){
			for(Role role : roles){
				if(role.role_idx == 3){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * user 의 authorities("M") 를 보고 어드민 계정을 판단
	 */
	public boolean isMobileAdmin(){
		if(authorities != null){
			for(String tag : authorities){
				// The match is case-insensitive, so "m" counts too; a null entry never matches.
				if(AUTHORITIES_MOBILE_ADMIN.equalsIgnoreCase(tag)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the image of the first role, in list order, that has one. When no role has an image,
	 * it falls back to the main badge as below, otherwise null.
	 */
	public Image getRolesImage(){
		Image ret = null;
		if(roles != null){
			for(Role role : roles){
				if(role.role_image != null){
					ret = role.role_image;
					break;
				}
			}
		}
		// 역할 이미지가 없으면 대표 뱃지 이미지 사용
		if(ret == null && my_main_badge != null && !TextUtils.isEmpty(my_main_badge.current_image_url)){
			ret = new Image(my_main_badge.current_image_url);
		}
		return ret;
	}

	/**
	 * Returns the badge URL only when badge_idx is above zero, as stored even if null. A badge
	 * with index 0 gives an empty string.
	 */
	public String getBadgeImageUrl()
	{
		if(my_main_badge != null){
			if(my_main_badge.badge_idx > 0){
				return my_main_badge.current_image_url;
			}
		}
		return "";
	}

	/**
	 * Unlike getBadgeImageUrl, this does not check badge_idx: any non-empty badge name is
	 * returned.
	 */
	public String getBadgeTitle()
	{
		if(my_main_badge != null){
			if(!TextUtils.isEmpty(my_main_badge.badge_name)){
				return my_main_badge.badge_name;
			}
		}
		return "";
	}

	/**
	 * Always false for a User.
	 */
	public boolean isUserProfileContent() {
		return false;
	}

}
