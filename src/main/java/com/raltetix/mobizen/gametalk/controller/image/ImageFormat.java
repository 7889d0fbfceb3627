package com.raltetix.mobizen.gametalk.controller.image;

import java.util.Locale;

/**
 * File format of a cropped image, chosen from the source file's extension.
 */
public enum ImageFormat {
    JPG(".jpg"),
    PNG(".png");

    private final String extension;

    ImageFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public static ImageFormat getDefaultImageFormat() {
        return JPG;
    }

    /**
     * A ".png" path keeps PNG; every other path, null included, gets the default.
     */
    public static ImageFormat getImageFormat(String path) {
        if (path != null && path.toLowerCase(Locale.US).endsWith(PNG.extension)) {
            return PNG;
        }
        return getDefaultImageFormat();
    }
}
