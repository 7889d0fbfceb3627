/*
 * Draws the camera preview as a disc using OpenGL ES 2.0, on the thread of a GLSurfaceView. The
 * constructor builds the fan geometry, the shader program and an external texture, binds that
 * texture to a SurfaceTexture and opens the camera into it. It makes GL calls, so it must be built
 * on the GL thread with a current context. Each camera frame triggers onFrameAvailable, which asks
 * the view to render; the renderer then calls draw with its matrix, which latches the newest frame
 * and draws the fan. onSurfaceChanged retries a camera that failed to open, and release gives back
 * the camera, the texture and the program.
 */
package com.raltetix.mobizen.gametalk.view.pipview.camera.surface;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.raltetix.utils.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The front camera's preview drawn into a disc (a triangle fan) on the GL thread of the picture-in-
 * picture window. Each new camera frame asks the surface view for a redraw.
 */
public class CircularCamera implements SurfaceTexture.OnFrameAvailableListener {
	/**
	 * The rim is split into 64 slices; the fan draws SEGMENTS + 2 vertices.
	 */
	private static final int SEGMENTS = 64;

	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * aPosition;\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";

	/**
	 * Camera frames arrive in an external texture, so the sampler must be samplerExternalOES with
	 * that extension enabled.
	 */
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
			"}\n";

	private final GLSurfaceView glSurfaceView;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texCoordBuffer;
	private int program;
	private int textureId;
	private SurfaceTexture surfaceTexture;
	private Camera camera;

	public CircularCamera(GLSurfaceView glSurfaceView) {
		this.glSurfaceView = glSurfaceView;

		// Centre plus SEGMENTS + 1 rim points, the last closing the fan.
		float[] vertices = new float[(SEGMENTS + 2) * 2];
		// Vertex 0 is the centre: its position stays at the array default (0, 0) and its texture
		// coordinate is set to the middle of the image.
		float[] texCoords = new float[(SEGMENTS + 2) * 2];
		texCoords[0] = 0.5f;
		texCoords[1] = 0.5f;
		for (int i = 0; i <= SEGMENTS; i++) {
			// Point i = SEGMENTS gives angle 2π, the same point as i = 0, which closes the fan.
			double angle = 2 * Math.PI * i / SEGMENTS;
			float x = (float) Math.cos(angle), y = (float) Math.sin(angle);
			vertices[(i + 1) * 2] = x;
			vertices[(i + 1) * 2 + 1] = y;
			texCoords[(i + 1) * 2] = 0.5f + x / 2;
			// t is flipped because texture t runs downward while y runs up: angle 0 maps vertex
			// (1, 0) to texture (1, 0.5), and 90° maps (0, 1) to (0.5, 0).
			texCoords[(i + 1) * 2 + 1] = 0.5f - y / 2;
		}
		vertexBuffer = toBuffer(vertices);
		texCoordBuffer = toBuffer(texCoords);

		program = createProgram();
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// The camera writes into the texture through this SurfaceTexture, and each new frame calls
		// onFrameAvailable.
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		openCamera();
	}

	private static FloatBuffer toBuffer(float[] values) {
		// glVertexAttribPointer reads from a direct buffer in native byte order, 4 bytes per
		// float, with its position reset to 0.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static int createProgram() {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		return program;
	}

	/**
	 * The front camera when there is one, else the first camera.
	 */
	private void openCamera() {
		try {
			// Camera 0 is the fallback when no camera faces the front.
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
					break;
				}
			}
			camera = Camera.open(id);
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e("CircularCamera", "camera open failed : " + e);
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (camera == null) {
			openCamera();
		}
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		// This may be called off the GL thread; it only asks the view to draw, and draw takes the
		// frame.
		glSurfaceView.requestRender();
	}

	public void draw(float[] mvpMatrix) {
		// After release the texture is gone and nothing is drawn.
		if (surfaceTexture == null) return;
		// Latches the newest camera frame into the texture; this must run on the GL thread.
		surfaceTexture.updateTexImage();

		GLES20.glUseProgram(program);
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		// The frame is drawn as a triangle fan: the centre, then 65 rim points.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);

		// The attribute arrays are disabled again so later draws on this context do not read these
		// buffers.
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
	}

	public void release() {
		if (camera != null) {
			// The preview is stopped before the camera is released.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		// The GL objects are deleted here, so release must run on the GL thread.
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
		GLES20.glDeleteProgram(program);
	}
}
