package com.raltetix.android.media.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Surface;

import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Draws RGBA frames onto an encoder's input surface, turned by the display rotation and scaled to
 * the surface size, with the added images (the watermark) on top. Drawing goes through the
 * surface's Canvas.
 */
public class GLSurfaceDrawable {

	private Surface surface = null;
	private int width = 0;
	private int height = 0;
	private int rotation = 0;
	private boolean isPaused = false;
	private Bitmap frameBitmap = null;
	private byte[] rowData = null;
	private final ArrayList<Bitmap> drawBitmaps = new ArrayList<Bitmap>();
	private final ArrayList<Point> drawPositions = new ArrayList<Point>();

	public GLSurfaceDrawable(Surface surface, int width, int height, int rotation) {
		this.surface = surface;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}

	/**
	 * Adds an image file drawn at position (surface pixels) over every frame.
	 */
	public void addDrawObject(String imagePath, Point position) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			MLog.w("addDrawObject decode fail : " + imagePath);
			return;
		}
		drawBitmaps.add(bitmap);
		drawPositions.add(position);
	}

	public void initialized() {
		isPaused = false;
	}

	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
	}

	/**
	 * Draws one frame of srcWidth x srcHeight pixels that starts at offset in buffer, with
	 * bytesPerLine bytes per row (at least srcWidth * bytesPerPixel).
	 */
	public synchronized void onDrawable(ByteBuffer buffer, int srcWidth, int srcHeight, int bytesPerPixel, int bytesPerLine, int offset) {
		if (isPaused || surface == null) {
			return;
		}
		if (frameBitmap == null || frameBitmap.getWidth() != srcWidth || frameBitmap.getHeight() != srcHeight) {
			frameBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
			rowData = new byte[srcWidth * bytesPerPixel * srcHeight];
		}
		int rowLength = srcWidth * bytesPerPixel;
		ByteBuffer source = buffer.duplicate();
		for (int y = 0; y < srcHeight; y++) {
			source.position(offset + y * bytesPerLine);
			source.get(rowData, y * rowLength, rowLength);
		}
		frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rowData));

		Canvas canvas = surface.lockCanvas(null);
		try {
			boolean isTurned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
			float turnedWidth = isTurned ? srcHeight : srcWidth;
			float turnedHeight = isTurned ? srcWidth : srcHeight;
			Matrix matrix = new Matrix();
			matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f);
			matrix.postRotate(-90 * rotation);
			matrix.postScale(width / turnedWidth, height / turnedHeight);
			matrix.postTranslate(width / 2f, height / 2f);
			canvas.drawBitmap(frameBitmap, matrix, null);
			for (int i = 0; i < drawBitmaps.size(); i++) {
				canvas.drawBitmap(drawBitmaps.get(i), drawPositions.get(i).x, drawPositions.get(i).y, null);
			}
		} finally {
			surface.unlockCanvasAndPost(canvas);
		}
	}

	public synchronized void release() {
		surface = null;
		frameBitmap = null;
		drawBitmaps.clear();
		drawPositions.clear();
	}
}
