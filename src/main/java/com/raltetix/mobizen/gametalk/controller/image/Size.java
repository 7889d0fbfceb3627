package com.raltetix.mobizen.gametalk.controller.image;

/**
 * Width and height of a crop box or of a result image, in pixels.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
