/*
 * The constructor sets up EGL in a fixed order: display, initialize, an 8-bit RGB ES 2 recordable
 * config, a context, then a window surface on the given Surface. It throws RuntimeException at the
 * first step that fails. A caller makes the surface current, draws, sets the frame time and swaps;
 * release tears the same objects down in reverse order and also releases the Surface.
 */
package com.raltetix.mediaeditorlibrary.record.gl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on an encoder's input Surface. What is drawn while it is current goes to
 * the encoder on swapBuffers, stamped with setPresentationTime.
 */
@TargetApi(18)
public class InputSurface {
	/**
	 * Config attribute of the EGL_ANDROID_recordable extension, which EGL14 has no constant for;
	 * it asks for a config whose surfaces can feed a video encoder.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private Surface surface;
	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

	public InputSurface(Surface surface) {
		if (surface == null) {
			throw new NullPointerException("surface must not be null");
		}
		this.surface = surface;
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("unable to get EGL14 display");
		}
		int[] version = new int[2];
		// The major version goes to version[0] and the minor version to version[1].
		if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
			throw new RuntimeException("unable to initialize EGL14");
		}
		int[] attributes = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		// Asks for at most one matching config; the call can succeed with zero matches, which is
		// why the count is checked too.
		if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
			throw new RuntimeException("unable to find a recordable EGL config");
		}
		int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
		// eglGetError reports the last EGL call on this thread, so each check must come right
		// after its call.
		checkEglError("eglCreateContext");
		eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[] { EGL14.EGL_NONE }, 0);
		checkEglError("eglCreateWindowSurface");
	}

	public void makeCurrent() {
		// GL drawing and swapBuffers act on whatever is current on the calling thread, so this
		// must run on the drawing thread first.
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	public boolean swapBuffers() {
		return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
	}

	public void setPresentationTime(long nsecs) {
		// The time is in nanoseconds and is taken by the next swapBuffers, so it is set before the
		// swap.
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
	}

	/**
	 * Frees the EGL objects and the encoder's Surface.
	 */
	public void release() {
		if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
			// Unbinds first so that the surface and context are no longer current when they are
			// destroyed.
			EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(eglDisplay, eglSurface);
			EGL14.eglDestroyContext(eglDisplay, eglContext);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(eglDisplay);
		}
		surface.release();
		eglDisplay = EGL14.EGL_NO_DISPLAY;
		eglContext = EGL14.EGL_NO_CONTEXT;
		eglSurface = EGL14.EGL_NO_SURFACE;
		surface = null;
	}

	private void checkEglError(String message) {
		int error = EGL14.eglGetError();
		if (error != EGL14.EGL_SUCCESS) {
			throw new RuntimeException(message + ": EGL error: 0x" + Integer.toHexString(error));
		}
	}
}
