package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

/**
 * Names a texture registered in the TextureManager under textureId.
 */
public class TextureVo {

	public String textureId;

	public TextureVo(String textureId) {
		this.textureId = textureId;
	}

}
