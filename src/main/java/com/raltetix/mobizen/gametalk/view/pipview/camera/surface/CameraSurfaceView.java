package com.raltetix.mobizen.gametalk.view.pipview.camera.surface;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.raltetix.utils.Log;

public class CameraSurfaceView extends GLSurfaceView {

	private PIPRenderer renderer = null;

	public CameraSurfaceView(Context context) {
		super(context);
		initialized();
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialized();
	}

	private void initialized() {
		Log.dv("initialized");

		// OpenGL ES 2 with 8-bit RGBA, a 16-bit depth buffer and no stencil; the translucent
		// format lets the renderer's zero-alpha clear show through.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		renderer = new PIPRenderer(this);
		setRenderer(renderer);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.dv("surfaceDestroyed");
		synchronized (this) {
			// Lets GLSurfaceView handle surface loss first. The renderer stays: GLSurfaceView calls it
			// again on a new surface, which opens the camera again for the next release.
			super.surfaceDestroyed(holder);

			if (renderer != null) {
				renderer.release();
			}
		}
	}

}
