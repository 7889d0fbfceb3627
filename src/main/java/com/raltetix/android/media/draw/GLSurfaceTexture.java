/*
 * Sets up an ImageReader whose surface a producer renders RGBA frames into. Each frame it accepts
 * goes to a GLSurfaceDrawable, which paints it onto the encoder surface. createInputSurface must
 * be called first: it sets the frame interval, starts the drawing thread and registers
 * onImageAvailable to run on that thread. pause and resume only gate the drawable. onDestroy
 * closes the reader, quits the thread and releases the drawable.
 */
package com.raltetix.android.media.draw;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

/**
 * Takes the virtual display's frames on a surface of its own and draws them, at most frameRate a
 * second and with the added images on top, onto the encoder's input surface.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class GLSurfaceTexture implements ImageReader.OnImageAvailableListener {

	private int width = 0;
	private int height = 0;
	private GLSurfaceDrawable surfaceDrawable = null;
	private HandlerThread drawThread = null;
	private ImageReader imageReader = null;
	/**
	 * Minimum gap between drawn frames, from integer division: a frame rate of 30 gives 1000 / 30
	 * = 33 ms, and a frame rate of 0 or less is treated as 1, giving 1000 ms.
	 */
	private long frameIntervalMs = 0;
	private long lastFrameTime = 0;

	public GLSurfaceTexture(Context context, Surface encoderSurface, int width, int height, int rotation) {
		this.width = width;
		this.height = height;
		surfaceDrawable = new GLSurfaceDrawable(encoderSurface, width, height, rotation);
	}

	public void addDrawObject(String imagePath, Point position) {
		surfaceDrawable.addDrawObject(imagePath, position);
	}

	/**
	 * The surface for the virtual display to render into.
	 */
	public Surface createInputSurface(int frameRate) {
		frameIntervalMs = 1000 / Math.max(1, frameRate);
		drawThread = new HandlerThread("GLSurfaceTexture");
		drawThread.start();
		// At most two images are held at once; acquireLatestImage drops older pending ones, so a
		// slow drawer skips frames instead of stalling the producer.
		imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		imageReader.setOnImageAvailableListener(this, new Handler(drawThread.getLooper()));
		surfaceDrawable.initialized();
		return imageReader.getSurface();
	}

	@Override
	public void onImageAvailable(ImageReader reader) {
		Image image = reader.acquireLatestImage();
		if (image == null) {
			return;
		}
		try {
			long now = SystemClock.uptimeMillis();
			// A frame that comes sooner than the interval after the last drawn one is dropped, but
			// finally still closes it so the reader gets the buffer back. With an interval of 33
			// and the last frame at 1000, a frame at 1020 is dropped and one at 1040 is drawn.
			if (now - lastFrameTime < frameIntervalMs) {
				return;
			}
			lastFrameTime = now;
			Image.Plane plane = image.getPlanes()[0];
			// RGBA_8888 has a single plane. The pixel stride gives the bytes per pixel and the row
			// stride can exceed width times 4 because of padding; onDrawable copies row by row to
			// skip that padding.
			surfaceDrawable.onDrawable(plane.getBuffer(), image.getWidth(), image.getHeight(), plane.getPixelStride(), plane.getRowStride(), 0);
		} finally {
			image.close();
		}
	}

	public void pause() {
		surfaceDrawable.pause();
	}

	public void resume() {
		surfaceDrawable.resume();
	}

	public void onDestroy() {
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
		if (drawThread != null) {
			drawThread.quitSafely();
			drawThread = null;
		}
		surfaceDrawable.release();
	}
}
