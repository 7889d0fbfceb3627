/*
 * Renders frames for a GLSurfaceView at no more than about eight per second, passing a combined
 * projection, view and rotation matrix to a CircularCamera that draws. onSurfaceCreated builds the
 * CircularCamera. onSurfaceChanged sets the viewport and projection and rebuilds it if release()
 * dropped it. onDrawFrame throttles, rereads the display rotation and draws. The surface view
 * calls release() when its surface is destroyed.
 */
package com.raltetix.mobizen.gametalk.view.pipview.camera.surface;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Display;
import android.view.WindowManager;

import com.raltetix.utils.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PIPRenderer implements GLSurfaceView.Renderer {
	/**
	 * Minimum milliseconds per frame: 1000 / 8 = 125.
	 */
	final int PERSECOND_INTERVAL = (1000 / 8);

	private GLSurfaceView glSurfaceView = null;
	private CircularCamera circularCamera = null;
	private Display display = null;

	long startTime, endTime, elapsedTime;

	private final float[] viewMatrix = new float[16];
	private final float[] MVPMatrix = new float[16];
	private final float[] projectionMatrix = new float[16];
	private final float[] rotationMatrix = new float[16];
	private final float[] matrix = new float[16];

	private final int DEFAULT_DEGREE = 90;
	private int orientation = 0;

	public PIPRenderer(GLSurfaceView glSurfaceView) {
		this.glSurfaceView = glSurfaceView;

		WindowManager wm = (WindowManager) glSurfaceView.getContext().getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.dv("onSurfaceCreated");
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		circularCamera = new CircularCamera(glSurfaceView);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.dv("onSurfaceChanged w.%d, h.%d", width, height);

		GLES20.glViewport(0, 0, width, height);

		// For a 300x200 surface the ratio is 1.5, so the frustum spans x from -1.5 to 1.5 and y
		// from -1 to 1, with near and far planes at 3 and 7.
		float ratio = (float) width / height;
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);

		// release() sets circularCamera to null, so a surface change after it needs a new instance
		// here.
		if (circularCamera == null) {
			circularCamera = new CircularCamera(glSurfaceView);
		}

		circularCamera.onSurfaceChanged(gl, width, height);

        WindowManager wm = (WindowManager) glSurfaceView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        orientation = display.getRotation();
        Log.dv("orientation.%d", orientation);
	}

	public void release() {
		Log.dv("release");
		if (circularCamera != null) {
			circularCamera.release();
			circularCamera = null;
		}
	}

	/**
	 * startTime begins at 0, so the first call never sleeps. After that, a frame that took 40 ms
	 * sleeps 125 - 40 = 85 ms. startTime is taken after the sleep, so each interval counts from
	 * here.
	 */
	private void adjustFPS() {
		endTime = System.currentTimeMillis();
		elapsedTime = endTime - startTime;

		if (elapsedTime < PERSECOND_INTERVAL) {
			try {
				Thread.sleep(PERSECOND_INTERVAL - elapsedTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		startTime = System.currentTimeMillis();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		adjustFPS();
		setOrientation();

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		Matrix.multiplyMM(MVPMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

		// Rotates about z by one quarter turn more than the display rotation index: 0 gives 90
		// degrees, 1 gives 180, and 3 wraps to 0.
		Matrix.setRotateM(rotationMatrix, 0, ((orientation + 1) % 4) * DEFAULT_DEGREE, 0, 0, 1);

		Matrix.multiplyMM(matrix, 0, MVPMatrix, 0, rotationMatrix, 0);

		// Relies on onSurfaceCreated or onSurfaceChanged having set circularCamera.
		circularCamera.draw(matrix);
	}

	private void setOrientation(){

        orientation = display.getRotation();

	}
}
