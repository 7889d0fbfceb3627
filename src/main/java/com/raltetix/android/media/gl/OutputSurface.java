/*
 * Gives a decoder a Surface whose frames land in an external OES texture, then redraws each frame
 * as a full-viewport quad with a GL program. The constructor builds the program, texture,
 * SurfaceTexture and Surface in that order on the thread whose EGL context is current.
 * onFrameAvailable may run on another thread; it raises a flag that awaitNewImage waits on under
 * frameSyncObject. Each frame needs awaitNewImage, which latches it with updateTexImage, before
 * drawImage, which reads that frame's transform and draws it.
 */
package com.raltetix.android.media.gl;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A Surface for a decoder's output, backed by an external GL texture. awaitNewImage latches the
 * next decoded frame and drawImage draws it over the whole viewport of the current EGL surface.
 * Needs a current EGL context on the calling thread.
 */
@TargetApi(16)
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
	/**
	 * Upper bound of one wait for a frame; awaitNewImage throws when it passes with no frame.
	 */
	private static final long FRAME_TIMEOUT_MS = 2500;

	/**
	 * Passes positions through unchanged and maps each texture coordinate through the
	 * SurfaceTexture transform, so a frame's crop and orientation are applied here rather than in
	 * the vertex data.
	 */
	private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec4 aTextureCoord;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
			+ "}\n";

	/**
	 * The extension directive must stay before any other code so that samplerExternalOES can be
	 * used.
	 */
	private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
			+ "}\n";

	/** x, y, u, v of a strip covering the viewport. */
	private static final float[] VERTICES = { -1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f };

	private SurfaceTexture surfaceTexture;
	private Surface surface;
	/**
	 * Guards frameAvailable, which the frame callback sets and awaitNewImage clears.
	 */
	private final Object frameSyncObject = new Object();
	private boolean frameAvailable = false;
	private int textureId;
	private int program;
	private final float[] stMatrix = new float[16];
	private final FloatBuffer vertices;

	public OutputSurface() {
		// A direct buffer in native byte order, as glVertexAttribPointer needs for client-side
		// data; 16 floats take 64 bytes.
		vertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.put(VERTICES).position(0);
		program = createProgram(FRAGMENT_SHADER);

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		// External textures accept only linear or nearest filtering and clamp-to-edge wrapping.
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// The SurfaceTexture is built on the texture configured above, and the Surface handed to
		// the decoder is built on it in turn.
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		surface = new Surface(surfaceTexture);
	}

	public Surface getSurface() {
		return surface;
	}

	/**
	 * Replaces the fragment shader; it samples sTexture at vTextureCoord.
	 */
	public void changeFragmentShader(String fragmentShader) {
		GLES20.glDeleteProgram(program);
		program = createProgram(fragmentShader);
	}

	/**
	 * Waits for the decoder's next frame and latches it into the texture.
	 */
	public void awaitNewImage() {
		synchronized (frameSyncObject) {
			while (!frameAvailable) {
				try {
					frameSyncObject.wait(FRAME_TIMEOUT_MS);
					if (!frameAvailable) {
						throw new RuntimeException("frame wait timed out");
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			// Cleared before latching so the next wait blocks until a later frame arrives.
			frameAvailable = false;
		}
		// Runs outside the lock and must be on the thread whose GL context owns the texture; it
		// replaces the texture contents with the latest frame.
		surfaceTexture.updateTexImage();
	}

	public void drawImage() {
		// Read after updateTexImage so the matrix matches the frame just latched.
		surfaceTexture.getTransformMatrix(stMatrix);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
		vertices.position(0);
		// Stride 16 is four floats of 4 bytes: x, y start at float 0 here and u, v at float 2
		// below, so the second vertex (1, -1, 1, 0) puts texture corner (1, 0) at the bottom-right
		// of the viewport.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
		GLES20.glEnableVertexAttribArray(position);
		vertices.position(2);
		GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
		GLES20.glEnableVertexAttribArray(textureCoord);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Blocks until the drawing has finished.
		GLES20.glFinish();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		synchronized (frameSyncObject) {
			frameAvailable = true;
			frameSyncObject.notifyAll();
		}
	}

	public void release() {
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		GLES20.glDeleteProgram(program);
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
	}

	private static int createProgram(String fragmentShader) {
		int program = GLES20.glCreateProgram();
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		GLES20.glAttachShader(program, vertexShader);
		// Deleting right after attaching only marks the shader; GL frees it once the program is
		// deleted, so the program keeps working.
		GLES20.glDeleteShader(vertexShader);
		int fragShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		GLES20.glAttachShader(program, fragShader);
		GLES20.glDeleteShader(fragShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("could not link program: " + log);
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("could not compile shader " + type + ": " + log);
		}
		return shader;
	}
}
