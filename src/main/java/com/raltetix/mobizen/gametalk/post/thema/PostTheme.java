package com.raltetix.mobizen.gametalk.post.thema;

import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;

/**
 * Holds one theme's colors, drawable ids and sizes as public fields. A PostThemeGroup subclass
 * builds one for each theme in createPostTheme().
 */
public class PostTheme {

    /**
     * PostThemeGroup.equalsTheme compares this name with the caller's name, ignoring case.
     */
    public String themeName = "";

    //PostDetailActivity Theme color
    public int themaColorBG = -1;
    public int themaColorMain = -1;
    public int themaColorSub = -1;
    public int themaColorPoint = -1;
    public int themaColorCover = -1;
    public int themaColorBuddyBG = -1;
    public int themaColorSkin = -1;

    //PostDetailActivity Theme drawable
    public int btn_post_comment; //댓글달기 버튼
    public int btn_post_more; //더보기 버튼
    public int img_post_desc_more; //설명 더보기
    public int btn_post_favorite; //즐겨찾기 버튼(리스트)
    public int btn_post_egg; //추천 버튼(리스트)
    public int btn_post_like; //Like 버튼(리스트)
    public int btn_post_full_share; //공유 버튼
    public int btn_post_full_favorite; //즐겨찾기 버튼
    public int btn_post_full_egg; //추천 버튼
    public int btn_post_full_like; //위로 버튼
    public int btn_post_full_comment; //댓글 버튼
    public int btn_post_count_like; //Like count 버튼
    public int btn_post_count_egg; //추천 count 버튼
    public int btn_post_count_comment; //Comment count 버튼
    public int btn_post_count_share; //Share count 버튼
    public int btn_post_count_favorite; //즐겨찾기 count 버튼
    public int btn_post_advertise_arrow; //Advertise 화살표
    public int btn_post_advertise_download; //Advertise 다운로드 버튼

    public int divline_post_full_act_social; //PostDetail:구분선
    public int divline_post_full_act_social_top; //PostDetail:구분선

    public int line_post_userfeed_divline; //Userfeed Cell: 구분선

    public int ico_post_multimedia;

    public int img_profile_dot;
    public int img_bg_post_ranking;
    public int img_buddy_cover;
    /**
     * This stays null until a theme sets it, unlike the int fields, which default to 0 or -1.
     */
    public Color4 themaMineSkinColor;//마이피드 스킨 drawable 없어서 텍스트 color 컨트롤

    public int bg_post_zzal_title;
    public int bg_post_zzal_image;

    //PostDetailActivity Theme pixel
    public int font_post_title; //인기 게시물 Title
    public int font_post_content; //인기 게시물 Content
    public int font_post_date; //인기 게시물 Date
    public int font_post_social_count; //인기 게시물 Social Count
    public int font_post_social_live; //인기 게시물 Social Live
    public int font_post_chfeed_nick; //채널 Nick
    public int font_post_chfeed_team; //채널 Team
    public int font_post_chfeed_name; //채널 Name
    public int font_post_chfeed_page; //채널 Page
    public int font_post_userfeed_nick; //마이 Nick
    public int font_post_userfeed_team; //마이 Team
    public int font_post_userfeed_channel; //마이 Channel Name
    public int font_post_userfeed_page; //마이 Page

    public int font_post_title_size; //인기 게시물 Title size
    public int font_post_content_size; //인기 게시물 Content size
    public int font_post_date_size;
    public int font_post_social_count_size;
    public int font_post_social_live_size;
    public int font_post_chfeed_nick_size;
    public int font_post_chfeed_team_size;
    public int font_post_chfeed_name_size;
    public int font_post_chfeed_page_size;
    public int font_post_userfeed_nick_size;
    public int font_post_userfeed_team_size;
    public int font_post_userfeed_channel_size;
    public int font_post_userfeed_page_size;

    public int bg_timeline_color;
    public int bg_timeline_color_point;
    public int bg_timeline_color_point_bg_square;
    public int bg_timeline_color_point_bg_square_nonalpha;
    public int bg_timeline_color_point_font_tag;
    public int bg_timeline_color_point_font_tag_size;
    public int bg_timeline_color_point_divline;
    public int bg_timeline_color_point_bg_tag;


}
