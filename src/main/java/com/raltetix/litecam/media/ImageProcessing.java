/*
 * Reads each output pixel straight from the RGBA source. The output position is scaled to the
 * turned frame and mapped back through the rotation to a source pixel. That pixel is optionally
 * blended with the overlay, then written as luma and, on even rows and columns, as chroma. The
 * overlay pixels, size and offset are static state set by overlayImageLoad and read by convert;
 * overlayImageLoad and nativeImageOverlay are both synchronized on the class, so a blended frame
 * never sees a half-loaded overlay.
 */
package com.raltetix.litecam.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaCodecInfo;

/**
 * Turns captured RGBA frames into the encoder's YUV 4:2:0 input (planar or semi-planar), turned
 * by the display rotation and scaled to the encoder size, optionally with an overlay image (the
 * watermark) blended in. Rotation is Surface.ROTATION_*; the frame turns against it.
 */
public class ImageProcessing {

	private static int[] overlayPixels = null;
	private static int overlayWidth = 0;
	private static int overlayHeight = 0;
	private static Point overlayOffset = new Point();

	/**
	 * Loads the overlay image, drawn upright with its top-left at offSetPoint of the output.
	 */
	public static synchronized void overlayImageLoad(String imagePath, int rotation, Point offSetPoint) {
		// A file that can't be decoded turns the overlay off but leaves the old size and offset in
		// place.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			overlayPixels = null;
			return;
		}
		overlayWidth = bitmap.getWidth();
		overlayHeight = bitmap.getHeight();
		overlayPixels = new int[overlayWidth * overlayHeight];
		// Pixels come out as packed ARGB ints, row by row with stride overlayWidth, so pixel (x,
		// y) is at y * overlayWidth + x.
		bitmap.getPixels(overlayPixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
		overlayOffset = new Point(offSetPoint);
	}

	public static void nativeConvertColor(byte[] src, int srcWidth, int srcHeight, int bytesPerLine, int rotation, byte[] dst, int dstWidth, int dstHeight, int colorFormat) {
		convert(src, srcWidth, srcHeight, bytesPerLine, rotation, dst, dstWidth, dstHeight, colorFormat, null);
	}

	public static synchronized void nativeImageOverlay(byte[] src, int srcWidth, int srcHeight, int bytesPerLine, byte[] dst, int dstWidth, int dstHeight, int colorFormat, int rotation) {
		convert(src, srcWidth, srcHeight, bytesPerLine, rotation, dst, dstWidth, dstHeight, colorFormat, overlayPixels);
	}

	private static void convert(byte[] src, int srcWidth, int srcHeight, int bytesPerLine, int rotation, byte[] dst, int dstWidth, int dstHeight, int colorFormat, int[] overlay) {
		boolean isPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
				|| colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
		// Rotations 1 and 3 are quarter turns, so the turned frame swaps width and height.
		boolean isTurned = rotation == 1 || rotation == 3;
		int turnedWidth = isTurned ? srcHeight : srcWidth;
		int turnedHeight = isTurned ? srcWidth : srcHeight;
		int frameSize = dstWidth * dstHeight;

		for (int y = 0; y < dstHeight; y++) {
			for (int x = 0; x < dstWidth; x++) {
				// Nearest-neighbour scaling from the output to the turned frame. With rotation 1,
				// a 1280x720 source and a 360x640 output, pixel (359, 639) gives tx 718 and ty
				// 1278; case 1 then maps that to source x 1279 - 1278 = 1 and y 718.
				int tx = x * turnedWidth / dstWidth;
				int ty = y * turnedHeight / dstHeight;
				int sx, sy;
				switch (rotation) {
				case 1:
					sx = srcWidth - 1 - ty;
					sy = tx;
					break;
				case 2:
					sx = srcWidth - 1 - tx;
					sy = srcHeight - 1 - ty;
					break;
				case 3:
					sx = ty;
					sy = srcHeight - 1 - tx;
					break;
				default:
					sx = tx;
					sy = ty;
					break;
				}
				// Each source pixel is four bytes in R, G, B, A order; bytesPerLine lets rows
				// carry padding past srcWidth * 4.
				int offset = sy * bytesPerLine + sx * 4;
				int r = src[offset] & 0xff;
				int g = src[offset + 1] & 0xff;
				int b = src[offset + 2] & 0xff;

				int ox = x - overlayOffset.x;
				int oy = y - overlayOffset.y;
				// Overlay alpha weights the blend: alpha 128 with overlay red 255 over a frame red
				// of 0 gives 255 * 128 / 255 = 128.
				if (overlay != null && ox >= 0 && oy >= 0 && ox < overlayWidth && oy < overlayHeight) {
					int color = overlay[oy * overlayWidth + ox];
					int alpha = Color.alpha(color);
					r = (Color.red(color) * alpha + r * (255 - alpha)) / 255;
					g = (Color.green(color) * alpha + g * (255 - alpha)) / 255;
					b = (Color.blue(color) * alpha + b * (255 - alpha)) / 255;
				}

				// Integer BT.601 studio-range luma: white (255, 255, 255) gives (56100 + 128) >> 8
				// = 219, plus 16 is 235.
				dst[y * dstWidth + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				// One chroma pair per 2x2 block, taken from the block's top-left pixel.
				if ((x & 1) == 0 && (y & 1) == 0) {
					byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					if (isPlanar) {
						// Planar layout: a quarter-size U plane follows the luma, then the V
						// plane.
						int chromaIndex = (y / 2) * (dstWidth / 2) + x / 2;
						dst[frameSize + chromaIndex] = u;
						dst[frameSize + frameSize / 4 + chromaIndex] = v;
					} else {
						// Semi-planar layout: interleaved U, V rows follow the luma; the block's
						// even x holds U and x + 1 holds V.
						int chromaIndex = frameSize + (y / 2) * dstWidth + x;
						dst[chromaIndex] = u;
						dst[chromaIndex + 1] = v;
					}
				}
			}
		}
	}
}
