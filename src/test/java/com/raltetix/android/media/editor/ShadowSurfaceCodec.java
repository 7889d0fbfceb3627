package com.raltetix.android.media.editor;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The device's codecs where they meet surfaces (Robolectric's codec has none, and its EGL answers
 * but draws nothing): an encoder's input surface takes a frame (a key frame) each time an EGL
 * window surface on it is swapped, at the time that eglPresentationTimeANDROID gave, and its end of
 * input ends the stream; a decoder that renders an output buffer onto a SurfaceTexture's surface
 * tells the texture that a frame is available, as the native side does. A Surface made on a
 * SurfaceTexture takes the texture's name as its own, so the textures are kept by name here: this
 * holds under both graphics modes, whose Surface shadows differ.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceCodec extends ShadowMediaCodec {
	/** Encoders by their input Surface and by the EGL surfaces made on it. */
	private static final Map<Object, ShadowSurfaceCodec> encoders = Collections.synchronizedMap(new IdentityHashMap<Object, ShadowSurfaceCodec>());
	private static final Map<String, WeakReference<SurfaceTexture>> textures = Collections.synchronizedMap(new HashMap<String, WeakReference<SurfaceTexture>>());
	private static final Map<EGLSurface, Long> frameTimesNs = Collections.synchronizedMap(new IdentityHashMap<EGLSurface, Long>());
	private Surface outputSurface;

	@Implementation
	protected Surface createInputSurface() {
		Surface surface = new Surface(new SurfaceTexture(0));
		encoders.put(surface, this);
		return surface;
	}

	@Implementation
	protected void signalEndOfInputStream() {
		queueFrame(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	}

	@Implementation(minSdk = 27)
	@Override
	protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
			@ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
		super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
		outputSurface = surface;
	}

	@Implementation
	@Override
	protected void releaseOutputBuffer(int index, boolean render) {
		super.releaseOutputBuffer(index, render);
		WeakReference<SurfaceTexture> texture = outputSurface == null ? null : textures.get(ReflectionHelpers.<String>getField(outputSurface, "mName"));
		if (render && texture != null) {
			ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
					ReflectionHelpers.ClassParameter.from(WeakReference.class, texture));
		}
	}

	private void queueFrame(long timeUs, int flags) {
		int index = native_dequeueInputBuffer(1000000);
		native_queueInputBuffer(index, 0, flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM ? 0 : 16, timeUs, flags);
	}

	@Implements(SurfaceTexture.class)
	public static class ShadowSurfaceCodecTexture extends ShadowSurfaceTexture {
		@Implementation
		protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode, WeakReference<SurfaceTexture> weakSelf) {
			textures.put(weakSelf.get().toString(), weakSelf);
		}
	}

	@Implements(EGL14.class)
	public static class ShadowSurfaceEGL14 extends ShadowEGL14 {
		@Implementation
		protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
			EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
			if (encoders.containsKey(window)) {
				encoders.put(surface, encoders.get(window));
			}
			return surface;
		}

		@Implementation
		protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			ShadowSurfaceCodec encoder = encoders.get(surface);
			if (encoder != null) {
				encoder.queueFrame(frameTimesNs.get(surface) / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
			}
			return true;
		}
	}

	@Implements(EGLExt.class)
	public static class ShadowSurfaceEGLExt {
		@Implementation
		protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
			frameTimesNs.put(surface, timeNs);
			return true;
		}
	}
}
