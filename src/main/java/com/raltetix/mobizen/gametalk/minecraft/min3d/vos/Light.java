package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

/**
 * A GL light. By default a white directional light shining from the viewer's side (+z) with a
 * grey ambient part, so faces turned away stay visible.
 */
public class Light {

	public Number3d position = new Number3d(0, 0, 1);
	public Color4 ambient = new Color4(128, 128, 128, 255);
	public Color4 diffuse = new Color4(255, 255, 255, 255);
	public LightType type = LightType.DIRECTIONAL;

	public Light() {
	}

}
