package com.raltetix.mobizen.gametalk.minecraft.min3d.core;

import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.TextureVo;

import java.util.ArrayList;

/**
 * The textures of one object, by texture id; the renderer draws with the first one.
 */
public class TextureList {

	private final ArrayList<TextureVo> _textures = new ArrayList<TextureVo>();

	/**
	 * Replaces the entry with the same texture id, or adds texture at the end.
	 */
	public void addReplace(TextureVo texture) {
		for (int i = 0; i < _textures.size(); i++) {
			if (_textures.get(i).textureId.equals(texture.textureId)) {
				_textures.set(i, texture);
				return;
			}
		}
		_textures.add(texture);
	}

	TextureVo first() {
		return _textures.isEmpty() ? null : _textures.get(0);
	}

}
