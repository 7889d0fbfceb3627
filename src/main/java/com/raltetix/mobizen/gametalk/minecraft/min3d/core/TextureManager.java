package com.raltetix.mobizen.gametalk.minecraft.min3d.core;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Uploads bitmaps to the GL context of one surface and keeps the GL texture name of each id.
 */
public class TextureManager {

	private final GL10 _gl;
	private final HashMap<String, Integer> _textureMap = new HashMap<String, Integer>();

	public TextureManager(GL10 gl) {
		_gl = gl;
	}

	/**
	 * The bitmap is copied to GL, so the caller may recycle it afterwards. GL ES 1 needs power of
	 * two sizes, so other sizes are first scaled with nearest-pixel sampling; the texture still
	 * spans 0..1 in u and v.
	 */
	public String addTextureId(Bitmap bitmap, String id) {
		int[] names = new int[1];
		_gl.glGenTextures(1, names, 0);
		_gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		int w = Integer.highestOneBit(bitmap.getWidth() * 2 - 1);
		int h = Integer.highestOneBit(bitmap.getHeight() * 2 - 1);
		Bitmap pot = (w == bitmap.getWidth() && h == bitmap.getHeight()) ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, false);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
		if (pot != bitmap) pot.recycle();

		Integer old = _textureMap.put(id, names[0]);
		if (old != null) _gl.glDeleteTextures(1, new int[] { old }, 0);
		return id;
	}

	public boolean contains(String id) {
		return _textureMap.containsKey(id);
	}

	public HashMap<String, Integer> getTextureMap() {
		return _textureMap;
	}

	/**
	 * The GL texture name of id, or null when id was never added.
	 */
	Integer getGlTextureId(String id) {
		return _textureMap.get(id);
	}

}
