/*
 * Converts each raw frame into one preallocated output buffer through native ImageProcessing
 * calls. It either converts the color only or also applies an overlay image, once initialized has
 * loaded one. The constructor fixes the sizes, format and rotation for every later call, and
 * convert picks the path from the isOverlay flag.
 */
package com.raltetix.android.media.encoder.overlay;

import android.graphics.Point;

import com.raltetix.litecam.media.ImageProcessing;

public class ImageProcessingWrapper {

    private int srcWidth = 0;
    private int srcHeight = 0;
    private int bytePerLine = 0;
    private int dstWidth = 0;
    private int dstHeight = 0;
    private int colorFormat = 0;
    private int rotation = 0;
    private byte[] convertFrameData = null;
    private boolean isOverlay = false;

    public ImageProcessingWrapper(int srcWidth, int srcHeight, int bytePerLine, int dstWidth, int dstHeight, int colorFormat, int rotation) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.bytePerLine = bytePerLine;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        this.colorFormat = colorFormat;
        this.rotation = rotation;
        // Output size is 1.5 bytes per destination pixel, e.g. 1280x720 gives 1,382,400 bytes;
        // every convert returns this same array, so callers must consume it before the next call.
        convertFrameData = new byte[dstWidth * dstHeight * 3 / 2];
    }

    /**
     * The flag is set first so later convert calls take the overlay path; the overlay is loaded
     * with the rotation fixed at construction.
     */
    public void initialized(String overlayImageData, Point overlayOffSetPoint) {
        isOverlay = true;
        ImageProcessing.overlayImageLoad(overlayImageData, rotation, overlayOffSetPoint);
    }

    public void release(){
        // Only clears the flag, so convert falls back to plain color conversion.
        isOverlay = false;
    }

    public byte[] convert(byte[] frameData) {
        return isOverlay ? convertOverlay(frameData) : convertColor(frameData);
    }

    private byte[] convertOverlay(byte[] frameData) {
        ImageProcessing.nativeImageOverlay(frameData, srcWidth, srcHeight, bytePerLine, convertFrameData, dstWidth, dstHeight, colorFormat, rotation);
        return convertFrameData;
    }

    private byte[] convertColor(byte[] frameData) {
        // Unlike the overlay path, rotation is not passed here.
        ImageProcessing.nativeConvertColor(frameData, srcWidth, srcHeight, bytePerLine, 0, convertFrameData, dstWidth, dstHeight, colorFormat);
        return convertFrameData;
    }

}
