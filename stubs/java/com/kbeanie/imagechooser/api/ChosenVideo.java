// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.ChosenVideo).
package com.kbeanie.imagechooser.api;

/**
 * The picked video's file, its thumbnail and its size.
 */
public class ChosenVideo {
    private String videoFilePath;
    private String thumbnailPath;
    private String mediaWidth;
    private String mediaHeight;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMediaWidth() {
        return mediaWidth;
    }

    public String getMediaHeight() {
        return mediaHeight;
    }

    void setMediaSize(int width, int height) {
        mediaWidth = String.valueOf(width);
        mediaHeight = String.valueOf(height);
    }
}
