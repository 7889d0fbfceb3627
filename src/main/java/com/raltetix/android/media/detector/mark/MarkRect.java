package com.raltetix.android.media.detector.mark;

/**
 * One box of the MarkPoints checkerboard: its top-left corner, size and color.
 */
public class MarkRect {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public int color = 0;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getColor() {
		return color;
	}
}
