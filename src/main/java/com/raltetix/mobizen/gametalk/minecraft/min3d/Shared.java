package com.raltetix.mobizen.gametalk.minecraft.min3d;

import android.content.Context;

import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Renderer;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.TextureManager;

/**
 * The engine's shared state. The texture manager is set by the Renderer when its GL surface is
 * created, so it is null until then.
 */
public class Shared {

	private static Context _context;
	private static Renderer _renderer;
	private static TextureManager _textureManager;

	public static void context(Context context) {
		_context = context;
	}

	public static void renderer(Renderer renderer) {
		_renderer = renderer;
	}

	public static TextureManager textureManager() {
		return _textureManager;
	}

	public static void textureManager(TextureManager textureManager) {
		_textureManager = textureManager;
	}

}
