/*
 * Models one feed post as Gson reads it: author, channel, counters, Y/N flags and the ordered
 * step_data list of content steps. The topic_type string decides the post kind. The is...Post
 * checks compare it against the POST_TYPE constants, mostly ignoring case, and treat a null topic
 * as a basic post. Many helpers walk step_data and ask each PostContent what it is, and some of
 * those PostContent checks rewrite the step's type as a side effect, so calling them fixes the
 * step's kind. Transient fields hold screen and timeline state that Gson skips, and equality and
 * hashing rest on event_idx alone.
 */
package com.raltetix.mobizen.gametalk.model;

import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostFileHeaderHolder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostFindBuddyHeaderHolder;
import com.raltetix.mobizen.gametalk.post.PostSocialActing;

import java.util.ArrayList;
import java.util.List;

/**
 * Post 정보
 */
public class Post extends BaseModel implements SectionItem {

    /**
     * Identity of the post: equals and hashCode compare only this value, so two instances with the
     * same event_idx count as one in sets and hashed maps.
     */
    public long event_idx;

    public String name;
    public String nick_name;
    public String image_url;
    public boolean isFeedPost = false;
    /**
     * Kind of post, compared against the POST_TYPE constants; it defaults to the basic type, and
     * isBasicPost also reads null as basic.
     */
    public String topic_type = "GENERAL";
    public int headerType = 1; //1=유저, 2=채널
    /**
     * Set on the client for timeline items and transient, so Gson neither reads nor writes it;
     * every isTimelineFrom check returns false while it stays false.
     */
    public transient boolean isTimeline = false;

    public static final int POST_HEADER_TYPE_USER = 1;
    public static final int POST_HEADER_TYPE_CHANNEL = 2;

    public String supply_name;
    public String tag = "";

    public String selTag = "";

    public String supply_desc;
    public int supply_image_count;
    public ImageMap supply_images;
    public String supply_url;
    public long supply_time;
    public long create_date;
    public long update_date;

    public long publish_date;
    public int bookmark_count, like_count, share_count, hate_count, gift_count, read_count, comment_count, marked_count;
    /**
     * Y/N style flags from the server, read through getStringToBoolean in the is_ accessors below
     * rather than compared directly.
     */
    public String auth_yn = "", good_yn = "", like_yn, marked_yn, hate_yn, report_event_yn, publish_yn, twitter_yn = "",alarm_block_yn;

    public int thema = -1;
    public int themaColor = -1;

    public int buddyFillColor = -1;
    public int buddyFontColor = -1;
    public int buddyDefImageID = -1;

    public ArrayList<PostContent> step_data; // 하위 타입별 작성한 게시물(text, image, video, 유튜브)

    public int type;

    public int data_type_idx;
    /**
     * Step count reported with the post; getContentCount and getStepThumb trust it rather than
     * step_data's actual size.
     */
    public int step_data_count;
    public User user;
    public ArrayList<PostSocialActing> post_social_actings;
    public Channel channel;
    public String channel_id;
    public String web_view_url;

    public int position = -1;
    public transient ViewPager vpPostContents;
    public transient boolean isEventChk;
    public transient int from_user_count;

    public String type_extra = "";
    public int coll_date_count;
    /**
     * Collection pages; getCollIdx reads only the first entry.
     */
    public ArrayList<Page> coll_data;

    public String channel_name; // channel name
    public String channel_desc;
    public String channel_key;
    public String channel_link;
    public ImageMap channel_thumb_images;
    public String alarm_yn = "";
    public String encTags = ""; //해시태그
    public List<String> arrEncTag = new ArrayList<String>();
    public int live_viewer_count = 0;
    public String on_air_yn;
    public String video_url;
    public String video_id;
    public long my_team_idx;
    public String my_team_name;
    public String my_team_logo;
    public ArrayList<SimpleImage> team_channels;

    public long channel_idx;
    public long channel_user_id;
    public long evt_id;

    public transient String from_user_nickname;
    public transient Long from_user_idx;

    public String follow_yn;

    public transient boolean isTwitter = false;

    public transient PostFindBuddyHeaderHolder.BuddyGuideItem[] arrBuddyGuideItem;
    /**
     * Holds "Y" for a post whose video upload should be retried; isRetryVideoUpload matches only
     * that exact upper-case value.
     */
    public String retryUploadVideo = "N";
    public int retryUploadVideoIndex = 0;
    public transient PostFileHeaderHolder.FileSeedItem fileSeedItem;

    public String mobizen_share_yn = "N";
    public List<String> package_names = new ArrayList<String>();

    public String best_image_url = "";
    public String best_image_comment = "";

    public List<Channel.ChannelCategory> channel_categories = new ArrayList<Channel.ChannelCategory>(); //채널
    public transient Channel.ChannelCategory topic = null;
    public long topic_idx;
    public String topic_name;
    public transient String type_name;
    /**
     * Client-side counters that start at -1; transient, so they are never sent or parsed.
     */
    public transient int likeCountTmp = -1;
    public transient int bookmarkCountTmp = -1;

    /**
     * data_type_idx values: isLive matches only 4, while isBroadcast matches 3 or 4.
     */
    public static final int TYPE_NOT_LIVE = 3;
    public static final int TYPE_LIVE = 4;

    public static final String POST_TYPE_BASIC = "GENERAL";
    public static final String POST_TYPE_BUDDY = "FIND_FRIEND";
    public static final String POST_TYPE_ZZAL = "GIFS";
    public static final String POST_TYPE_USER_VIDEO = "USER_VIDEO";
    public static final String POST_TYPE_CHANNEL_VIDEO = "CHANNEL_VIDEO";
    public static final String POST_TYPE_CHANNEL_INTRO = "CHANNEL_INTRO";
    public static final String POST_TYPE_FILE_IMAGE = "FILE_IMAGE";
    public static final String POST_TYPE_FILE_COMPRESSION = "FILE_COMPRESSION";
    public static final String POST_TYPE_FILE_SCRIPT = "FILE";
    public static final String POST_TYPE_TEAM_CREATE = "TEAM";
    public static final String POST_TYPE_FILE_SKIN = "FILE_SKIN";


    /**
     * True when topic_type equals the given type exactly, with case counting, or when this post is
     * any file kind and the argument is any of the four file types, so a FILE_SKIN post matches a
     * request for FILE. A null topic_type gives false.
     */
    public boolean isSamePageType(String type) {
        boolean ret = false;
        if (topic_type != null) {
            if (topic_type.equals(type)) {
                ret = true;
            } else if (isFilePost() && (type.equals(POST_TYPE_FILE_IMAGE) || type.equals(POST_TYPE_FILE_COMPRESSION) || type.equals(POST_TYPE_FILE_SCRIPT) || type.equals(POST_TYPE_FILE_SKIN))) {
                ret = true;
            }
        }
        return ret;
    }


    public boolean isRetryVideoUpload() {
        boolean ret = false;
        if (retryUploadVideo != null && retryUploadVideo.equals("Y")) {
            ret = true;
        }
        return ret;
    }



    public boolean isChannelIntro() {
        boolean ret = false;
        if (topic_type != null && topic_type.equals(POST_TYPE_CHANNEL_INTRO)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Unlike the other kind checks, a null topic_type counts as a basic post here.
     */
    public boolean isBasicPost() {
        return topic_type == null ? true : POST_TYPE_BASIC.equalsIgnoreCase(topic_type);
    }

    public boolean isBuddyPost() {
        return topic_type == null ? false : POST_TYPE_BUDDY.equalsIgnoreCase(topic_type);
    }

    public boolean isZzalPost() {
        return topic_type == null ? false : POST_TYPE_ZZAL.equalsIgnoreCase(topic_type);
    }

    public boolean isUserVideoPost() {
        return topic_type == null ? false : POST_TYPE_USER_VIDEO.equalsIgnoreCase(topic_type);
    }

    public boolean isChannelVideoPost() {
        return topic_type == null ? false : POST_TYPE_CHANNEL_VIDEO.equalsIgnoreCase(topic_type);
    }

    /**
     * True for any of the four file topics, ignoring case; null is false.
     */
    public boolean isFilePost() {
        return topic_type != null && (
                topic_type.equalsIgnoreCase(POST_TYPE_FILE_SKIN) ||
                        topic_type.equalsIgnoreCase(POST_TYPE_FILE_IMAGE)
                        || topic_type.equalsIgnoreCase(POST_TYPE_FILE_COMPRESSION)
                        || topic_type.equalsIgnoreCase(POST_TYPE_FILE_SCRIPT));
    }

    /**
     * Same four-way test as isFilePost but applied to the argument, which must not be null.
     */
    public boolean checkFilePost(String type) {
        return (type.equalsIgnoreCase(POST_TYPE_FILE_SKIN) ||
                type.equalsIgnoreCase(POST_TYPE_FILE_IMAGE)
                || type.equalsIgnoreCase(POST_TYPE_FILE_COMPRESSION)
                || type.equalsIgnoreCase(POST_TYPE_FILE_SCRIPT));
    }

    public boolean checkBasicPost(String type) {
        return type.equalsIgnoreCase(POST_TYPE_BASIC);
    }

    public boolean isTeamCreate(String type) {
        return topic_type == null ? false : type.equalsIgnoreCase(POST_TYPE_TEAM_CREATE);
    }

    public boolean isTeamCreate() {
        return topic_type == null ? false : topic_type.equalsIgnoreCase(POST_TYPE_TEAM_CREATE);
    }

    public boolean isFileImagePost() {
        return topic_type == null ? false : topic_type.equalsIgnoreCase(POST_TYPE_FILE_IMAGE);
    }

    public boolean isFileCompressPost() {
        return topic_type == null ? false : topic_type.equalsIgnoreCase(POST_TYPE_FILE_COMPRESSION);
    }

    public boolean isFileScriptPost() {
        return topic_type == null ? false : topic_type.equalsIgnoreCase(POST_TYPE_FILE_SCRIPT);
    }

    public boolean isFileSkinPost() {
        return topic_type == null ? false : POST_TYPE_FILE_SKIN.equalsIgnoreCase(topic_type);
    }

    public static final String TYPE_FROM_NEWPOST    = "NEW_POST";
    public static final String TYPE_FROM_POSTLIKE   = "POST_LIKE";
    public static final String TYPE_FROM_POSTCOMMENT= "POST_COMMENT";
    public static final String TYPE_FROM_POSTBOOKMARK= "POST_BOOKMARK";
    public static final int TOPIC_BASIC = 0;
    public static final int TOPIC_BUDDY = 1;

    /**
     * Returns the first step that PostContent.isFileShare accepts, or null; step_data must be
     * non-null because size() is called on it.
     */
    public PostContent getContentFile() {
        PostContent ret = null;
        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                if (content.isFileShare()) {
                    ret = content;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * First step that isFileText accepts, or null; that check may write the file-text type into a
     * type-0 step as it runs.
     */
    public PostContent getContentFileText() {
        PostContent ret = null;
        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                if (content.isFileText()) {
                    ret = content;
                    break;
                }
            }
        }

        return ret;
    }

    public boolean is_auth() {
        return getStringToBoolean(auth_yn);
    }

    public boolean is_good() {
        return getStringToBoolean(good_yn);
    }

    public boolean is_liked() {
        return getStringToBoolean(like_yn);
    }

    public boolean is_hated() {
        return getStringToBoolean(hate_yn);
    }

    public boolean is_marked() {
        return getStringToBoolean(marked_yn);
    }

    public boolean is_reported() {
        return getStringToBoolean(report_event_yn);
    }

    public boolean is_published() {
        return getStringToBoolean(publish_yn);
    }

    public boolean isLive() {
        return data_type_idx == TYPE_LIVE;
    }

    public boolean is_post_blocked() {
        return getStringToBoolean(alarm_block_yn);
    }
    public boolean is_alarm() {
        return getStringToBoolean(alarm_yn);
    }
    public boolean is_twitter() {
        return getStringToBoolean(twitter_yn);
    }
    public boolean isBroadcast() {
        return data_type_idx == TYPE_LIVE || data_type_idx == TYPE_NOT_LIVE;
    }

    /**
     * Index of the first collection page, or -1 when coll_data is null or empty.
     */
    public long getCollIdx() {
        if (coll_data != null) {
            if (!coll_data.isEmpty()) {
                return coll_data.get(0).coll_idx;
            }
        }
        return -1;
    }

    /**
     * Starts from step_data_count and subtracts one for each buddy text or buddy image step, so a
     * count of 3 with one cover image step gives 2. The checks may rewrite a type-0 step's type,
     * and step_data must be non-null whenever the count is positive.
     */
    public int getContentCount() {
        int ret = step_data_count;
        if (step_data_count > 0) {
            for (PostContent content : step_data) {
                if (content.isBuddyText() || content.isBuddyImage()) {
                    ret--;
                }
            }
        }
        return ret;
    }

    /**
     * Counts the same buddy text and buddy image steps that getContentCount subtracts, but only
     * for buddy posts; any other kind returns 0.
     */
    public int getOffsetBasicContents() {
        int ret = 0;
        if (isBuddyPost()) {
            if (step_data.size() > 0) {
                for (PostContent content : step_data) {
                    if (content.isBuddyImage() || content.isBuddyText()) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Looks up the channel_thumb entry; null when the map is absent or lacks that key.
     */
    public Image getChannelThumb() {
        Image image = null;
        if (channel_thumb_images != null) {
            image = channel_thumb_images.get("channel_thumb");
        }
        return image;
    }

    /**
     * Prefers cover_small and falls back to cover_thumb; null when supply_images is null, empty or
     * has neither key.
     */
    public Image getCover() {
        Image image = null;
        if (supply_images != null) {
            if (!supply_images.isEmpty()) {
                image = supply_images.get("cover_small");
                if (image == null) {
                    image = supply_images.get("cover_thumb");
                }
            }
        }
        return image;
    }

    /**
     * Thumbnail of the first step, chosen by getStepThumbImage; the branch is decided by
     * step_data_count, so step_data must have an element 0 whenever that count is positive.
     */
    public Image getStepThumb() {
        Image image = null;
        if (step_data_count <= 0) {
            image = null;
        } else {
            if (step_data.get(0) != null) {
                image = step_data.get(0).getStepThumbImage();
            }
        }
        return image;
    }

    public Image getThumb() {
        return supply_images != null ? supply_images.get("supply") : null;
    }

    /**
     * Counts steps that are uploaded video, YouTube video, plain image or URL card; cover image
     * steps are left out because isImage rejects covers. Null or empty step_data gives 0.
     */
    public int getBasicStepCount() {
        int ret = 0;

        if (step_data != null) {
            if (step_data.size() > 0) {
                for (PostContent content : step_data) {
                    if (content.isRsVideo() || content.isYouTubeVideo() ||
                            content.isImage() || content.isUrlCardView()) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Payload shape for a like action; this and the mark, report, share and notice-block classes
     * below only hold data.
     */
    public static class PostLike {
        public String like_yn;
        public String like_date;
        public String supply_name;
        public int like_type_idx;
    }

    public static class PostMark {

        public String marked_yn;
        public String marked_date;
    }


    public static class PostReport {
        public String report_yn;
        public String report_reason_desc;
        public long report_reason_type_idx;
        public long report_date;
    }

    public static class PostShare {
        public long share_id;
        public String share_date;
        public int share_count;
    }

    public static class PostNoticeBlock {
        public String block_yn;
    }

    /**
     * Builds a Gson from BaseModel's shared builder, creating a new instance on each call.
     */
    public static Gson gson() {
        GsonBuilder builder = BaseModel.gsonBuilder();
        return builder.create();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof Post) {
            Post target = (Post) o;
            if (this == o || this.event_idx == target.event_idx) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return String.valueOf(event_idx).hashCode();
    }

    /**
     * True when any step is a URL card; the loop keeps going after a match, but the result stays
     * true.
     */
    public boolean isUrlPost() {
        boolean ret = false;
        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                if (content.isUrlCardView()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the open_graph_url of the last URL card step, since the loop does not stop at a
     * match, or the empty string when no step is a card.
     */
    public String getOpenGraphUrl() {
        String ret = "";

        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                if (content.isUrlCardView()) {
                    ret = content.open_graph_url;
                }
            }
        }
        return ret;
    }
    /**
     * Same last-match rule as getOpenGraphUrl, but returns the step itself, or null.
     */
    public PostContent getOpenGraphUrlContent() {
        PostContent ret = null;
        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                if (content.isUrlCardView()) {
                    ret = content;
                }
            }
        }
        return ret;
    }

    /**
     * Position of the first URL card step. The counter is bumped before each test, so a card at
     * the second step gives 1, and an empty step_data gives -1.
     */
    public int getOpenGraphUrlContentArrayIndex() {
        int ret = -1;
        if (step_data.size() > 0) {
            for (PostContent content : step_data) {
                ret++;
                if (content.isUrlCardView()) {
                    break;
                }
            }
        }
        return ret;
    }


    /**
     * True only for timeline items with at least one from-user whose type_name is a like, bookmark
     * or comment; NEW_POST never qualifies here and has its own check below.
     */
    public boolean isTimelineFrom() {
        boolean ret = false;

        if (isTimeline && from_user_count > 0) {
            if (type_name != null) {
                if (type_name.equals(TYPE_FROM_POSTLIKE) ||
                        type_name.equals(TYPE_FROM_POSTBOOKMARK) ||
                        type_name.equals(TYPE_FROM_POSTCOMMENT)
                        ) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    public boolean isTimelineFromNew() {
        return isTimeline && type_name != null && type_name.equals(TYPE_FROM_NEWPOST);
    }
    public boolean isTimelineFromLike() {
        return isTimeline && type_name != null  && type_name.equals(TYPE_FROM_POSTLIKE);
    }
    public boolean isTimelineFromMark() {
        return isTimeline && type_name != null && type_name.equals(TYPE_FROM_POSTBOOKMARK);
    }
    public boolean isTimelineFromComment() {
        return isTimeline && type_name != null  && type_name.equals(TYPE_FROM_POSTCOMMENT);
    }
}
