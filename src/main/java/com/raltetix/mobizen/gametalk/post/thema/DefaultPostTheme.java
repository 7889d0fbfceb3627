/*
 * Builds five post color themes and appends them to the inherited postThemes list. Each loop pass
 * fills a new PostTheme with the settings every theme shares: text colors, font sizes, divider
 * colors and button drawables. The switch on the index then adds that theme's point color,
 * timeline background, drawables and resource-based colors. Themes are named from the class's
 * simple name plus the index, "DefaultPostTheme0" to "DefaultPostTheme4", in the order they are
 * appended. Colors are read through the app-wide GameDuckApp.resources, which must be available
 * before createPostTheme runs.
 */
package com.raltetix.mobizen.gametalk.post.thema;

import android.content.res.Resources;
import android.graphics.Color;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;

public class DefaultPostTheme extends PostThemeGroup {
	
	/**
	 * Colors are packed ARGB ints, and every constant here has alpha 0xff. FONT_COLOR_01 is used
	 * for names, titles and team or page lines, and FONT_COLOR_02 for content and social lines.
	 */
	public static final int FONT_COLOR_01 = 0xff111111;
	public static final int FONT_COLOR_02 = 0xff333333;
	/**
	 * One point color per theme: loop index i uses POINT_COLOR_0 followed by i+1, so index 0 gets
	 * POINT_COLOR_01 and index 4 gets POINT_COLOR_05.
	 */
	public static final int POINT_COLOR_01 = 0xff4696c6;
	public static final int POINT_COLOR_02 = 0xff9b9042;
	public static final int POINT_COLOR_03 = 0xff659136;
	public static final int POINT_COLOR_04 = 0xff96619b;
	public static final int POINT_COLOR_05 = 0xff7f7257;

	@Override
	public void createPostTheme() {
		Resources res = GameDuckApp.resources;
		// The simple name is the prefix of every theme name, so renaming the class renames the
		// themes too.
		String p = DefaultPostTheme.class.getSimpleName();
		// The bound of 5 matches switch cases 0 to 4. A higher bound without a new case would add
		// themes whose theme-specific fields keep their defaults.
		for (int i = 0; i < 5; i++) {
			PostTheme item = new PostTheme();
			item.themeName = p + i;
			item.font_post_userfeed_nick = FONT_COLOR_01;
			item.font_post_userfeed_team = FONT_COLOR_01;
			item.font_post_userfeed_page = FONT_COLOR_01;
			item.font_post_chfeed_name = FONT_COLOR_01;
			item.font_post_chfeed_team = FONT_COLOR_01;
			item.font_post_chfeed_page = FONT_COLOR_01;
			// The date is the only font color passed through the inherited getAlphaColor, here
			// with factor 0.6f, and not used directly.
			item.font_post_date = getAlphaColor(0.6f, FONT_COLOR_01);
			item.font_post_title = FONT_COLOR_01;
			item.font_post_content = FONT_COLOR_02;	
			item.font_post_social_count = FONT_COLOR_02;	
			item.font_post_social_live = FONT_COLOR_02;	
			
			// Font sizes are the same in all five themes: 16 for nick, channel-feed name, title
			// and content, 15 for the userfeed channel, 14 for team, page, social and tag text,
			// and 11 for the date.
			item.font_post_userfeed_nick_size = 16;
			item.font_post_userfeed_team_size = 14;
			item.font_post_userfeed_page_size = 14;
			
			item.font_post_chfeed_name_size = 16;
			item.font_post_chfeed_team_size = 14;
			item.font_post_chfeed_page_size = 14;
			
			item.font_post_date_size = 11;
			item.font_post_title_size = 16;
			item.font_post_content_size = 16;
			item.font_post_social_count_size = 14;
			item.font_post_social_live_size = 14;
			
			item.font_post_userfeed_channel_size = 15;
			item.font_post_chfeed_nick_size = 14;
			
			item.bg_timeline_color_point_font_tag_size = 14;
			
			// Divider colors are the same opaque gray in every theme and do not follow the point
			// color.
			item.divline_post_full_act_social_top = 0xffe3e3e3;
			item.divline_post_full_act_social = 0xffe3e3e3;
			
			//post_Image_Hero
			item.btn_post_like = R.drawable.s_btn_like;
			// These fields hold drawable resource ids, not colors, and the same set is used by
			// every theme.
			item.btn_post_comment = R.drawable.s_btn_comment;
			item.btn_post_favorite = R.drawable.s_btn_bookmark;
			item.btn_post_egg = R.drawable.s_btn_egg;
			item.btn_post_more = R.drawable.s_btn_more_post;
			
			//post_Image_Hero counts
			item.btn_post_count_like = R.drawable.btn_ico_like_count;
			item.btn_post_count_comment = R.drawable.btn_ico_comment_count;
			item.btn_post_count_favorite = R.drawable.btn_ico_favorite_count;
			item.btn_post_count_egg = R.drawable.btn_ico_egg_count;
			item.btn_post_count_share = R.drawable.btn_ico_share_count;
			
			//post_full_act_social_under
			item.btn_post_full_like = R.drawable.s_btn_like;
			// The full-view action row reuses the like, comment, bookmark and egg selectors and
			// adds share in place of more.
			item.btn_post_full_comment = R.drawable.s_btn_comment;
			item.btn_post_full_favorite = R.drawable.s_btn_bookmark;
			item.btn_post_full_egg = R.drawable.s_btn_egg;
			item.btn_post_full_share = R.drawable.s_btn_share;
			
			//post_full_act_media
			item.ico_post_multimedia = R.drawable.img_ico_multim_num;
			
			// Only the fields set in the cases below differ between themes. Every case fills the
			// same fields in the same order, so any new field must be added to all five.
			switch (i) {
			case 0:
				// The timeline background is a literal opaque color per theme, not a resource.
				item.bg_timeline_color = 0xffe1ebf5;
				item.bg_timeline_color_point = POINT_COLOR_01;
				// The tag background, divider, square and userfeed divider are derived from the
				// point color with factors 0.1f, 0.2f, 0.2f and 0.5f. The tag font and the
				// _nonalpha square use the raw point color.
				item.bg_timeline_color_point_bg_tag = getAlphaColor(0.1f, POINT_COLOR_01);
				item.bg_timeline_color_point_font_tag = POINT_COLOR_01;
				item.bg_timeline_color_point_divline = getAlphaColor(0.2f, POINT_COLOR_01);
				item.bg_timeline_color_point_bg_square = getAlphaColor(0.2f, POINT_COLOR_01);
				item.bg_timeline_color_point_bg_square_nonalpha = POINT_COLOR_01;
				item.line_post_userfeed_divline = getAlphaColor(0.5f, POINT_COLOR_01);
				item.font_post_userfeed_channel = POINT_COLOR_01;
				item.font_post_chfeed_nick = POINT_COLOR_01;
				
				item.img_profile_dot = R.drawable.img_profile_dot_01;
				
				// These colors come from color resources and are resolved once here, so later
				// resource changes do not reach themes that were already built.
				item.themaColorBG = res.getColor(R.color.post_thema_one);
				item.themaColorMain = res.getColor(R.color.post_thema_main_one);
				item.themaColorSub = res.getColor(R.color.post_thema_sub_one);
				item.themaColorPoint = res.getColor(R.color.post_thema_point_one);
				item.themaColorCover = res.getColor(R.color.post_thema_cover_one);
				// Stores a drawable resource id, unlike the neighbouring fields that are resolved
				// through res.getColor.
				item.themaColorBuddyBG = R.drawable.bg_post_card_buddy_thema_1;
				item.themaColorSkin = res.getColor(R.color.post_thema_mineskin_one);
				// Only the red, green and blue channels of the skin color are kept, and alpha is
				// forced to 255. A skin color of 0x80336699 gives Color4(51, 102, 153, 255).
				item.themaMineSkinColor = new Color4(Color.red(item.themaColorSkin), Color.green(item.themaColorSkin), Color.blue(item.themaColorSkin), 255);
				item.img_buddy_cover = R.drawable.img_findgfriend_cover_default01;
				item.bg_post_zzal_image = res.getColor(R.color.post_zzal_image_bg_one);
				item.bg_post_zzal_title = res.getColor(R.color.post_zzal_title_bg_one);
				item.img_post_desc_more = R.drawable.img_post_contents_more_01;
				item.btn_post_advertise_download = R.drawable.btn_ad_download_color01;
				item.btn_post_advertise_arrow = R.drawable.btn_ad_arrow_color01;
				item.img_bg_post_ranking = R.drawable.img_gdstarranking_bg1;
				// Every case ends in break, so no case falls through and overwrites the next
				// theme's values.
				break;
			// Same fields as case 0, with POINT_COLOR_02, the resource names ending in _two and
			// the drawables numbered 02.
			case 1:
				item.bg_timeline_color = 0xfff0efe5;
				item.bg_timeline_color_point = POINT_COLOR_02;
				item.bg_timeline_color_point_bg_tag = getAlphaColor(0.1f, POINT_COLOR_02);
				item.bg_timeline_color_point_font_tag = POINT_COLOR_02;
				item.bg_timeline_color_point_divline = getAlphaColor(0.2f, POINT_COLOR_02);
				item.bg_timeline_color_point_bg_square = getAlphaColor(0.2f, POINT_COLOR_02);
				item.bg_timeline_color_point_bg_square_nonalpha = POINT_COLOR_02;
				item.line_post_userfeed_divline = getAlphaColor(0.5f, POINT_COLOR_02);
				item.font_post_userfeed_channel = POINT_COLOR_02;
				item.font_post_chfeed_nick = POINT_COLOR_02;
				
				item.img_profile_dot = R.drawable.img_profile_dot_02;
				
				item.themaColorBG = res.getColor(R.color.post_thema_two);
				item.themaColorMain = res.getColor(R.color.post_thema_main_two);
				item.themaColorSub = res.getColor(R.color.post_thema_sub_two);
				item.themaColorPoint = res.getColor(R.color.post_thema_point_two);
				item.themaColorCover = res.getColor(R.color.post_thema_cover_two);
				item.themaColorBuddyBG = R.drawable.bg_post_card_buddy_thema_2;
				item.themaColorSkin = res.getColor(R.color.post_thema_mineskin_two);
				item.themaMineSkinColor = new Color4(Color.red(item.themaColorSkin), Color.green(item.themaColorSkin), Color.blue(item.themaColorSkin), 255);
				item.img_buddy_cover = R.drawable.img_findgfriend_cover_default02;
				item.bg_post_zzal_image = res.getColor(R.color.post_zzal_image_bg_two);
				item.bg_post_zzal_title = res.getColor(R.color.post_zzal_title_bg_two);
				item.img_post_desc_more = R.drawable.img_post_contents_more_02;
				item.btn_post_advertise_download = R.drawable.btn_ad_download_color02;
				item.btn_post_advertise_arrow = R.drawable.btn_ad_arrow_color02;
				item.img_bg_post_ranking = R.drawable.img_gdstarranking_bg2;
				break;
			// Same fields again, with POINT_COLOR_03, the resources suffixed _the and the
			// drawables numbered 03.
			case 2:
				item.bg_timeline_color = 0xffebf5e1;
				item.bg_timeline_color_point = POINT_COLOR_03;
				item.bg_timeline_color_point_bg_tag = getAlphaColor(0.1f, POINT_COLOR_03);
				item.bg_timeline_color_point_font_tag = POINT_COLOR_03;
				item.bg_timeline_color_point_divline = getAlphaColor(0.2f, POINT_COLOR_03);
				item.bg_timeline_color_point_bg_square = getAlphaColor(0.2f, POINT_COLOR_03);
				item.bg_timeline_color_point_bg_square_nonalpha = POINT_COLOR_03;
				item.line_post_userfeed_divline = getAlphaColor(0.5f, POINT_COLOR_03);
				item.font_post_userfeed_channel = POINT_COLOR_03;
				item.font_post_chfeed_nick = POINT_COLOR_03;
				
				item.img_profile_dot = R.drawable.img_profile_dot_03;
				
				item.themaColorBG = res.getColor(R.color.post_thema_the);
				item.themaColorMain = res.getColor(R.color.post_thema_main_the);
				item.themaColorSub = res.getColor(R.color.post_thema_sub_the);
				item.themaColorPoint = res.getColor(R.color.post_thema_point_the);
				item.themaColorCover = res.getColor(R.color.post_thema_cover_the);
				item.themaColorBuddyBG = R.drawable.bg_post_card_buddy_thema_3;
				item.themaColorSkin = res.getColor(R.color.post_thema_mineskin_the);
				item.themaMineSkinColor = new Color4(Color.red(item.themaColorSkin), Color.green(item.themaColorSkin), Color.blue(item.themaColorSkin), 255);
				item.img_buddy_cover = R.drawable.img_findgfriend_cover_default03;
				item.bg_post_zzal_image = res.getColor(R.color.post_zzal_image_bg_the);
				item.bg_post_zzal_title = res.getColor(R.color.post_zzal_title_bg_the);
				item.img_post_desc_more = R.drawable.img_post_contents_more_03;
				item.btn_post_advertise_download = R.drawable.btn_ad_download_color03;
				item.btn_post_advertise_arrow = R.drawable.btn_ad_arrow_color03;
				item.img_bg_post_ranking = R.drawable.img_gdstarranking_bg3;
				break;
			// Same fields, with POINT_COLOR_04, the resources suffixed _fou and the drawables
			// numbered 04.
			case 3:
				item.bg_timeline_color = 0xffeee5f0;
				item.bg_timeline_color_point = POINT_COLOR_04;
				item.bg_timeline_color_point_bg_tag = getAlphaColor(0.1f, POINT_COLOR_04);
				item.bg_timeline_color_point_font_tag = POINT_COLOR_04;
				item.bg_timeline_color_point_divline = getAlphaColor(0.2f, POINT_COLOR_04);
				item.bg_timeline_color_point_bg_square = getAlphaColor(0.2f, POINT_COLOR_04);
				item.bg_timeline_color_point_bg_square_nonalpha = POINT_COLOR_04;
				item.line_post_userfeed_divline = getAlphaColor(0.5f, POINT_COLOR_04);
				item.font_post_userfeed_channel = POINT_COLOR_04;
				item.font_post_chfeed_nick = POINT_COLOR_04;
				
				item.img_profile_dot = R.drawable.img_profile_dot_04;
				
				item.themaColorBG = res.getColor(R.color.post_thema_fou);
				item.themaColorMain = res.getColor(R.color.post_thema_main_fou);
				item.themaColorSub = res.getColor(R.color.post_thema_sub_fou);
				item.themaColorPoint = res.getColor(R.color.post_thema_point_fou);
				item.themaColorCover = res.getColor(R.color.post_thema_cover_fou);
				item.themaColorBuddyBG = R.drawable.bg_post_card_buddy_thema_4;
				item.themaColorSkin = res.getColor(R.color.post_thema_mineskin_fou);
				item.themaMineSkinColor = new Color4(Color.red(item.themaColorSkin), Color.green(item.themaColorSkin), Color.blue(item.themaColorSkin), 255);
				item.img_buddy_cover = R.drawable.img_findgfriend_cover_default04;
				item.bg_post_zzal_image = res.getColor(R.color.post_zzal_image_bg_fou);
				item.bg_post_zzal_title = res.getColor(R.color.post_zzal_title_bg_fou);
				item.img_post_desc_more = R.drawable.img_post_contents_more_04;
				item.btn_post_advertise_download = R.drawable.btn_ad_download_color04;
				item.btn_post_advertise_arrow = R.drawable.btn_ad_arrow_color04;
				item.img_bg_post_ranking = R.drawable.img_gdstarranking_bg4;
				break;
			// Same fields, with POINT_COLOR_05, the resources suffixed _fiv and the drawables
			// numbered 05.
			case 4:
				item.bg_timeline_color = 0xfff5f5e1;
				item.bg_timeline_color_point = POINT_COLOR_05;
				item.bg_timeline_color_point_bg_tag = getAlphaColor(0.1f, POINT_COLOR_05);
				item.bg_timeline_color_point_font_tag = POINT_COLOR_05;
				item.bg_timeline_color_point_divline = getAlphaColor(0.2f, POINT_COLOR_05);
				item.bg_timeline_color_point_bg_square = getAlphaColor(0.2f, POINT_COLOR_05);
				item.bg_timeline_color_point_bg_square_nonalpha = POINT_COLOR_05;
				item.line_post_userfeed_divline = getAlphaColor(0.5f, POINT_COLOR_05);
				item.font_post_userfeed_channel = POINT_COLOR_05;
				item.font_post_chfeed_nick = POINT_COLOR_05;
				
				item.img_profile_dot = R.drawable.img_profile_dot_05;
				
				item.themaColorBG = res.getColor(R.color.post_thema_fiv);
				item.themaColorMain = res.getColor(R.color.post_thema_main_fiv);
				item.themaColorSub = res.getColor(R.color.post_thema_sub_fiv);
				item.themaColorPoint = res.getColor(R.color.post_thema_point_fiv);
				item.themaColorCover = res.getColor(R.color.post_thema_cover_fiv);
				item.themaColorBuddyBG = R.drawable.bg_post_card_buddy_thema_5;
				item.themaColorSkin = res.getColor(R.color.post_thema_mineskin_fiv);
				item.themaMineSkinColor = new Color4(Color.red(item.themaColorSkin), Color.green(item.themaColorSkin), Color.blue(item.themaColorSkin), 255);
				item.img_buddy_cover = R.drawable.img_findgfriend_cover_default05;
				item.bg_post_zzal_image = res.getColor(R.color.post_zzal_image_bg_fiv);
				item.bg_post_zzal_title = res.getColor(R.color.post_zzal_title_bg_fiv);
				item.img_post_desc_more = R.drawable.img_post_contents_more_05;
				item.btn_post_advertise_download = R.drawable.btn_ad_download_color05;
				item.btn_post_advertise_arrow = R.drawable.btn_ad_arrow_color05;
				item.img_bg_post_ranking = R.drawable.img_gdstarranking_bg5;
				break;
			}
			// Themes are appended in index order, so the list offset of each theme follows its
			// number after any entries already present.
			postThemes.add(item);
		}
	}

}
