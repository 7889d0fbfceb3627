/*
 * Flattens a Post into a video-link record with counters, channel and locale fields. setDataByPost
 * takes the first video step, YouTube or uploaded, and builds its link and thumbnail. It then
 * copies the author, the first package name and the title; fields with no source in the post keep
 * their previous values.
 */
package com.raltetix.mobizen.gametalk.model;

public class PostMobizen extends BaseModel {

    public String linkId;
    public String linkUrl;
    public String linkSite;

    public String packageName;

    public long viewCount;
    public long likeCount;
    public long dislikeCount;
    public long commentCount;

    public String title;
    public String thumbnailUrl;
    public String country;
    public String language;

    public long channelId;
    public String channelThumbnail;
    public String channelTitle;

    /**
     * Stays -1 until setDataByPost copies it from a post that has a user.
     */
    public long user_idx = -1;

    /**
     * A null post leaves every field untouched; otherwise step_data and package_names must be
     * non-null.
     */
    public void setDataByPost(Post post) {
        if (post == null) {
            return;
        }

        // Stops at the first step that is either a YouTube video with a non-null id or an uploaded
        // video; a YouTube step with a null id is passed over. For id abc, the link becomes the
        // watch url with v=abc and the thumbnail is default.jpg under that id.
        if (post.step_data.size() > 0) {
            for (PostContent content : post.step_data) {
                if (content.isYouTubeVideo()) {
                    if (content.step_v_id != null) {
                        linkId = content.step_v_id;
                        linkUrl = String.format(YOUTUBE_BASE_URL, content.step_v_id);
                        thumbnailUrl = String.format(YOUTUBE_BASE_THUMB_URL, content.step_v_id);
                        linkSite = LINK_SITE_YOUTUBE;
                        break;
                    }
                } else {
                    if (content.isRsVideo()) {
                        linkId = String.valueOf(content.video_file.video_idx); // 일반 Video의 경우 Video Key를 넣어준다.
                        linkUrl = content.video_file.video_url;
                        thumbnailUrl = content.video_file.thumbnail_url;
                        linkSite = LINK_SITE_GAMEDUCK;
                        break;
                    }
                }
            }
        }

        if (post.user != null) {
            channelId = post.user.user_idx;
            channelTitle = post.user.nick_name;
            // Expects getProfileImage to return an image whenever user is set.
            channelThumbnail = post.user.getProfileImage().image_url;

        }

        if (post.package_names.size() > 0) {
            packageName = post.package_names.get(0);
        }

        if (post.user != null) {
            language = post.user.language_code;
            country = post.user.country_code;
        }
        title = post.supply_name;

        if (post.user != null) {
            user_idx = post.user.user_idx;
        }
    }

    public static final String LINK_SITE_YOUTUBE = "youtube_gameduck";
    public static final String LINK_SITE_GAMEDUCK = "gameduck";

    public static final String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=%s";
    public static final String YOUTUBE_BASE_THUMB_URL = "https://i.ytimg.com/vi/%s/default.jpg";
}
