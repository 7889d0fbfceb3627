/*
 * Holds an image URL and derives size variants of it. The constructors keep the given URL in the
 * final image_orignal_url, and setTypeUrl rebuilds image_url from it by inserting "_thumb" or
 * "_small" before the last dot. Since every variant starts from the unchanged original, switching
 * types again and again never stacks suffixes. equals and hashCode go by the current image_url, so
 * one original at two sizes counts as two different images.
 */
package com.raltetix.mobizen.gametalk.model;

public class Image extends BaseModel {

    public static final int SHOW_TYPE_ORIGNAL = 1;
    public static final int SHOW_TYPE_SMALL = 2;
    public static final int SHOW_TYPE_THUMBNAIL = 3;
    public long image_idx;
    public String image_id;
    public String image_key;
    public String image_comment;
    public String image_url;
    public final String image_orignal_url;

    public int image_width;
    public int image_height;
    public int image_seq;
    public String file_path;
    public String file_name;
    public String mime_type;
    /**
     * Starts at 0, which matches no constant, so the constructor's first setTypeUrl call always
     * does its work; it stays 0 when the URL is null or empty.
     */
    private int image_show_type;

    public Image(String url) {
        this(url, 0, 0, SHOW_TYPE_ORIGNAL);
    }


    public Image(String url, @ShowType int showType) {
        this(url, 0, 0, showType);
    }

    public Image(String url, int image_width, int image_height) {
        this(url, image_width, image_height, SHOW_TYPE_ORIGNAL);
    }

    /**
     * Every other constructor ends here, passing 0 for width and height when none is given and
     * SHOW_TYPE_ORIGNAL when no type is given.
     */
    public Image(String url, int image_width, int image_height, @ShowType int showType) {
        image_orignal_url = url;
        image_url = url;

        this.image_width = image_width;
        this.image_height = image_height;
        setTypeUrl(showType);
    }

    public void setTypeUrl(@ShowType int showType) {

        // Skips work when the type is unchanged or there is no original URL; in the second case
        // image_url keeps the value the constructor set.
        if (image_show_type == showType || image_orignal_url == null || image_orignal_url.isEmpty())
            return;

        StringBuilder stringBuilder = new StringBuilder(image_orignal_url);

        int extentsStart = stringBuilder.lastIndexOf(".");

        // With no dot there is nowhere to put a suffix, so the type is forced to SHOW_TYPE_ORIGNAL
        // and image_url becomes the plain original.
        if (extentsStart < 0) {
            image_show_type = SHOW_TYPE_ORIGNAL;
        } else {
            image_show_type = showType;
        }

        // E.g. "img/a.png" becomes "img/a_thumb.png" for SHOW_TYPE_THUMBNAIL and "img/a_small.png"
        // for SHOW_TYPE_SMALL; any other value leaves the URL unchanged while still being recorded
        // as the type.
        switch (image_show_type) {
            case SHOW_TYPE_THUMBNAIL:
                stringBuilder.insert(extentsStart, "_thumb");
                break;
            case SHOW_TYPE_SMALL:
                stringBuilder.insert(extentsStart, "_small");
                break;
            case SHOW_TYPE_ORIGNAL:
            default:
                // do nothing
                break;
        }
        image_url = stringBuilder.toString();
    }

    public int getType() {
        return image_show_type;
    }


    public @interface ShowType {
    }


    @Override
    public boolean equals(Object diff) {
        // instanceof rejects null; two images whose image_url is null are equal only when they are
        // the same object.
        return (diff instanceof Image) && (this == diff || image_url != null && image_url.equals(((Image) diff).image_url));
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null URL into "null", so hashing never throws and stays
        // consistent with equals.
        return String.valueOf(image_url).hashCode();
    }

}
