/*
 * Renders a Scene each frame with fixed-function GL ES 1. onSurfaceCreated makes a fresh
 * TextureManager, publishes it through Shared, sets depth, blending and shading state, then builds
 * the scene; onSurfaceChanged sets the viewport and perspective projection. onDrawFrame updates
 * the scene, clears the screen, places the camera and lights, then walks the object tree depth
 * first, nesting each child's rotation and scale inside its parent's.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.core;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.raltetix.mobizen.gametalk.minecraft.min3d.Shared;
import com.raltetix.mobizen.gametalk.minecraft.min3d.animation.AnimationObject3d;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4Managed;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Light;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.ShadeModel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a Scene with GL ES 1 fixed-function calls: a perspective camera on the +z axis looking at
 * the origin, up to eight lights, and each object's triangles with its first texture.
 */
public class Renderer implements GLSurfaceView.Renderer {

	/**
	 * GL ES 1 offers light slots GL_LIGHT0 to GL_LIGHT7; scene lights beyond this count are
	 * ignored.
	 */
	public static final int NUM_GLLIGHTS = 8;

	private static final float FIELD_OF_VIEW_Y = 45f;
	private static final float NEAR = 1f;
	private static final float FAR = 100f;
	private static final float CAMERA_Z = 5f;

	private final Scene _scene;
	private GL10 _gl;
	private TextureManager _textureManager;

	public Renderer(Scene scene) {
		_scene = scene;
	}

	/**
	 * A new surface has a new GL context and so no textures: the texture manager is made anew
	 * and the scene is built again.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		_gl = gl;
		_textureManager = new TextureManager(gl);
		Shared.textureManager(_textureManager);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glClearDepthf(1f);
		gl.glShadeModel(ShadeModel.SMOOTH.glConstant());
		// Renormalizes normals after glScalef, which would otherwise stretch them and skew the
		// lighting.
		gl.glEnable(GL10.GL_NORMALIZE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Runs last, so the scene's init already finds the new texture manager in Shared.
		_scene.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Aspect ratio from the surface, e.g. 1080 x 1920 gives 0.5625; a zero height uses 1
		// instead of an infinite ratio.
		GLU.gluPerspective(gl, FIELD_OF_VIEW_Y, height == 0 ? 1f : (float) width / height, NEAR, FAR);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		_gl = gl;
		_scene.update();
		drawSetup();
		for (int i = 0; i < _scene.numChildren(); i++) {
			drawObject(_scene.getChildAt(i));
		}
	}

	private void drawSetup() {
		Color4Managed background = _scene.backgroundColor();
		// The clear colour is sent to GL only when the background has changed since it was last
		// applied.
		if (background.isDirty()) {
			float[] c = background.toFloatArray();
			_gl.glClearColor(c[0], c[1], c[2], c[3]);
			background.clearDirtyFlag();
		}
		_gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		_gl.glMatrixMode(GL10.GL_MODELVIEW);
		_gl.glLoadIdentity();
		GLU.gluLookAt(_gl, 0, 0, CAMERA_Z, 0, 0, 0, 0, 1, 0);

		// Lights are set after the camera, so their positions are in scene space.
		int count = Math.min(_scene.lights().size(), NUM_GLLIGHTS);
		for (int i = 0; i < NUM_GLLIGHTS; i++) {
			int glLight = GL10.GL_LIGHT0 + i;
			if (i < count) {
				Light light = _scene.lights().get(i);
				// The fourth position component comes from the light type; in GL a w of 0 makes a
				// directional light and any other value a positional one.
				_gl.glLightfv(glLight, GL10.GL_POSITION, new float[] { light.position.x, light.position.y, light.position.z, light.type.glValue() }, 0);
				_gl.glLightfv(glLight, GL10.GL_AMBIENT, toFloats(light.ambient), 0);
				_gl.glLightfv(glLight, GL10.GL_DIFFUSE, toFloats(light.diffuse), 0);
				_gl.glEnable(glLight);
			} else {
				// Unused slots are switched off each frame so lights removed from the scene stop
				// shining.
				_gl.glDisable(glLight);
			}
		}
		if (count > 0) {
			_gl.glEnable(GL10.GL_LIGHTING);
		} else {
			_gl.glDisable(GL10.GL_LIGHTING);
		}
	}

	private static float[] toFloats(Color4 color) {
		// Channels are stored as 0 to 255 and GL wants 0 to 1, e.g. 128 becomes about 0.5.
		return new float[] { color.r / 255f, color.g / 255f, color.b / 255f, color.a / 255f };
	}

	private void drawObject(Object3dContainer o) {
		if (o instanceof AnimationObject3d) {
			((AnimationObject3d) o).update();
		}

		// The push here and the pop after the children keep each object's transform from reaching
		// its siblings.
		_gl.glPushMatrix();
		_gl.glRotatef(o.rotation().x, 1, 0, 0);
		_gl.glRotatef(o.rotation().y, 0, 1, 0);
		_gl.glRotatef(o.rotation().z, 0, 0, 1);
		_gl.glScalef(o.scale().x, o.scale().y, o.scale().z);

		if (o._vertices != null) {
			_gl.glColor4f(1f, 1f, 1f, 1f);
			_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			_gl.glVertexPointer(3, GL10.GL_FLOAT, 0, o._vertices);

			if (o._normals != null) {
				_gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				_gl.glNormalPointer(GL10.GL_FLOAT, 0, o._normals);
			} else {
				_gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			}

			Integer glTexture = null;
			if (o.textures().first() != null) {
				glTexture = _textureManager.getGlTextureId(o.textures().first().textureId);
			}
			// Texturing needs both a loaded GL texture and uvs; otherwise it is turned off so the
			// previous object's texture is not reused.
			if (glTexture != null && o._uvs != null) {
				_gl.glEnable(GL10.GL_TEXTURE_2D);
				_gl.glBindTexture(GL10.GL_TEXTURE_2D, glTexture);
				_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, o._uvs);
			} else {
				_gl.glDisable(GL10.GL_TEXTURE_2D);
				_gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}

			// Vertices are read three at a time as separate triangles.
			_gl.glDrawArrays(GL10.GL_TRIANGLES, 0, o._numVertices);
		}

		for (int i = 0; i < o.numChildren(); i++) {
			drawObject(o.getChildAt(i));
		}
		_gl.glPopMatrix();
	}

}
