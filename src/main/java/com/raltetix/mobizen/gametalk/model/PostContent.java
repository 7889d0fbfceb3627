/*
 * Models one step of a post: text, image, uploaded video, YouTube video, URL card or shared file,
 * with its image map, video data and upload keys. A type of 0 means no kind was given, so the
 * is... checks infer it from fields such as the video id, cover flag, image map and open-graph
 * url. isBuddyImage, isFileCoverImage, isBuddyText and isFileText also write the inferred kind
 * back into type, so the order of calls can change later answers. The image getters try one
 * step_images key and fall back to another, and equality rests on step_idx.
 */
package com.raltetix.mobizen.gametalk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostContent extends BaseModel {


    public long step_idx;
    public String step_name = "";
    public String step_desc = "";
    public String step_v_id = "";
    public String step_v_path = "";
    public String cover_yn = "";
    public String sticker_yn;
    public int step_image_count;
    public ImageMap step_images;
    public int step_num;
    public long sticker_file_idx = 0;
    public Video video_file;
    public int type = 0; // 0 : others, 1 : Image, 2 : Video, 3 : Youtube Video

    //Video Upload를 위한 인증키
    public String video_upload_key = "";
    public String video_upload_host =  "";
    public String video_upload_url =  "";
    public String callback_url =  "";
    public String trans_callback_url =  "";
    public String open_graph_url = "";
    public String og_url = "";
    public FileShare fileShare;



    /**
     * Starts as an empty AttachFile, so isFileShare finds it non-null unless it is later set to
     * null.
     */
    public AttachFile attached_file = new AttachFile();

    public String fileShareLPath;
    public boolean isUploaded = true;
    public ArrayList<String> dummyImageFiles = new ArrayList<>();

    public boolean isVideo() {
        return isRsVideo() || isYouTubeVideo();
    }

    /**
     * Covers never count as plain images. With type 0, a missing or "-1" video id means image, so
     * a non-cover step with id "-1" is an image; with an explicit type, only STEPTYPE_IMAGE
     * qualifies.
     */
    public boolean isImage() {
        if (isCover()) {
            return false;
        }

        if (type == 0) {
            if (TextUtils.isEmpty(step_v_id) || VIDEO_ID_NONE.equals(step_v_id)) {
                return true;
            }
        } else {
            if (type == STEPTYPE_IMAGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * With type 0, any non-empty open_graph_url makes a URL card; otherwise only STEPTYPE_URL
     * does.
     */
    public boolean isUrlCardView() {
        if (type == 0) {
            if (TextUtils.isEmpty(open_graph_url)) {
                return false;
            }
        } else {
            if (type != STEPTYPE_URL) {
                return false;
            }
        }
        return true;
    }



    /**
     * For a type-0 cover step with no video id, this sets type to STEPTYPE_IMAGE before testing,
     * so later checks see an explicit image type.
     */
    public boolean isBuddyImage() {
        boolean ret = false;
        // 타입이 0이면 내용으로 스텝 타입을 정한다.
        if (type == 0 && (TextUtils.isEmpty(step_v_id) || VIDEO_ID_NONE.equals(step_v_id)) && isCover()) {
            type = STEPTYPE_IMAGE;
        }

        if (type == STEPTYPE_IMAGE && isCover()) {
            ret = true;
        }
        return ret;
    }

    public boolean isFileCoverImage() {
        boolean ret = false;
        // 타입이 0이면 내용으로 스텝 타입을 정한다.
        if (type == 0 && (TextUtils.isEmpty(step_v_id) || VIDEO_ID_NONE.equals(step_v_id)) && isCover()) {
            type = STEPTYPE_IMAGE;
        }

        if (type == STEPTYPE_IMAGE && isCover()) {
            ret = true;
        }
        return ret;
    }

    /**
     * When type is 0 and the step is neither video nor plain image, a missing or empty image map
     * marks it as buddy text by writing the type. A step that already has a type returns true only
     * if it holds that value.
     */
    public boolean isBuddyText() {
        // 타입이 0이면 내용으로 스텝 타입을 정한다.
        if (type == 0 && (!isYouTubeVideo() && !isRsVideo() && !isImage())) {
            if (step_images == null || step_images.size() <= 0) {
                type = STEPTYPE_TEXT_BUDDY;
            }
        }

        return type == STEPTYPE_TEXT_BUDDY;
    }

    /**
     * Works like isBuddyText, but the inference needs a non-empty step_name instead of an empty
     * image map.
     */
    public boolean isFileText() {
        // 타입이 0이면 내용으로 스텝 타입을 정한다.
        if (type == 0 && (!isYouTubeVideo() && !isRsVideo() && !isImage())) {
            if (step_name != null && step_name.length() > 0) {
                type = STEPTYPE_TEXT_FILE;
            }
        }

        return type == STEPTYPE_TEXT_FILE;
    }

    /**
     * True when the attached file has a local path or a remote url, or when the type is explicitly
     * file share; a null attached_file gives false whatever the type.
     */
    public boolean isFileShare() {
        boolean ret = false;
        if (attached_file == null) {
            ret = false;
        } else {
            if (attached_file.local_path != null && attached_file.local_path.length() >0) {
                ret = true;
            }
            if (attached_file.file_url != null && attached_file.file_url.length() >0) {
                ret = true;
            }

            if (type == STEPTYPE_FILE_SHARE) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Prefers step_desc and falls back to step_name; returns null when both are empty.
     */
    public String getStepDesc() {
        if (step_desc.length() == 0 && step_name.length() == 0) {
            return null;
        } else {
            if (step_desc != null && step_desc.length() > 0) {
                return step_desc;
            } else {
                return step_name;
            }
        }
    }

    /**
     * Only an explicit STEPTYPE_VIDEO counts, so a type-0 step is never treated as an uploaded
     * video.
     */
    public boolean isRsVideo() {
        if (type == 0) {
            return false;
        } else {
            if (type != STEPTYPE_VIDEO) {
                return false;
            }
        }
        return true;
    }

    /**
     * With type 0, any video id other than empty or "-1" means YouTube. An explicit type must be
     * STEPTYPE_YOUTUBE.
     */
    public boolean isYouTubeVideo() {
        if (type == 0) {
            if (TextUtils.isEmpty(step_v_id) || VIDEO_ID_NONE.equals(step_v_id)) {
                return false;
            }
        } else {
            if (type != STEPTYPE_YOUTUBE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up cover_small first, then sticker; getCoverSmallImage below does the same lookup.
     */
    public Image getStepImage() {
        Image image = null;
        if (step_images != null) {
            image = step_images.get(IMAGE_KEY);
            if (image == null) {
                image = step_images.get("sticker");
            }
        }
        return image;
    }

    public Image getCoverSmallImage() {
        Image image = null;
        if (step_images != null) {
            image = step_images.get(IMAGE_KEY); // "cover_small"
            if (image == null) {
                image = step_images.get("sticker");
            }
        }
        return image;
    }

    public Image getStepThumbImage() {
        Image image = null;
        if (step_images != null) {
            image = step_images.get(IMAGE_THUMB_KEY);
            if (image == null) {
                image = step_images.get(IMAGE_ORG_KEY);
            }
        }
        return image;
    }

    /**
     * Falls back from step to the thumbnail chain, and when that yields nothing or an empty url,
     * to the cover_small/sticker lookup. Returns null without any lookup when step_images is null.
     */
    public Image getStepFullImage() {
        Image image = null;
        if (step_images != null) {
            image = step_images.get(IMAGE_ORG_KEY);
            if (image == null) {
                image = getStepThumbImage();
                if (image == null || (image.image_url.length() <=0)) {
                    image = getCoverSmallImage();
                }
            }
        }
        return image;

    }

    /**
     * Tries step_small, then step.
     */
    public Image getStepSamllImage() {
        Image image = null;
        if (step_images != null) {
            image = step_images.get(IMAGE_SMALL_KEY);
            if (image == null) {
                image = step_images.get(IMAGE_ORG_KEY);
            }
        }
        return image;
    }


    public boolean isCover() {
        return getStringToBoolean(cover_yn);
    }

    public boolean isSticker() {
        return getStringToBoolean(sticker_yn);
    }

    /**
     * Picks the url by kind in this order: image, uploaded video, YouTube. A YouTube url is built
     * from the video_thumbnail_url string resource with step_v_id filling its id placeholder, and
     * any other kind gives the empty string. The image branch expects a step_small or step image
     * to exist.
     */
    public String getThumbnailUrl(Context context) {
        if (isImage() || isBuddyImage()) {
            return getStepSamllImage().image_url;
        } else {
            if (isRsVideo()) {
                return video_file.thumbnail_url;
            } else {
                if (isYouTubeVideo()) {
                    return Phrase.from(context, R.string.video_thumbnail_url)
                            .put("id", step_v_id)
                            .format().toString();
                }
            }

        }

        return "";
    }



    /**
     * Video id meaning no video; the type-0 checks treat it like an empty id.
     */
    public static final String VIDEO_ID_NONE = "-1";
    public static final String VIDEO_ID_LOCAL = "1";
    public static final String IMAGE_KEY = "cover_small"; // cover_small 추천 이미지 image Key명
    public static final String IMAGE_THUMB_KEY = "step_thumb";
    public static final String IMAGE_ORG_KEY = "step";
    public static final String IMAGE_SMALL_KEY = "step_small";


    /**
     * Explicit step kinds stored in type; 0 is left for inferred kinds.
     */
    public static final int STEPTYPE_IMAGE = 1;
    public static final int STEPTYPE_VIDEO = 2;
    public static final int STEPTYPE_YOUTUBE = 3;
    public static final int STEPTYPE_TEXT_BUDDY = 4;
    public static final int STEPTYPE_FILE_SHARE = 5;
    public static final int STEPTYPE_TEXT_FILE = 4;
    public static final int STEPTYPE_URL = 6;

    /**
     * View and playback state kept on the step; transient, so Gson skips it.
     */
    public transient Bitmap scaledBitmap;
    public transient TextView tvViewCount;
    public transient boolean isRotate90;
    public transient boolean isUserPaused;
    public transient int autoPlaySeektime;

    /**
     * Non-static inner class, so each instance is tied to an enclosing PostContent.
     */
    public class AttachFile {
        public String file_id;
        public String local_path;
        public String file_url;
        public String mime_type;
        public String file_name;
    }

    /**
     * Steps are equal when their step_idx matches, which agrees with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof PostContent) {
            PostContent target = (PostContent) o;
            if (this == o || this.step_idx == target.step_idx) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return String.valueOf(step_idx).hashCode();
    }
}
