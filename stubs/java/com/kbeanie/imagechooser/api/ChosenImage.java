// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.ChosenImage).
package com.kbeanie.imagechooser.api;

/**
 * The picked image's file, its thumbnail and its size.
 */
public class ChosenImage {
    private String filePathOriginal;
    private String fileThumbnail;
    private String mediaWidth;
    private String mediaHeight;

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public void setFilePathOriginal(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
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
