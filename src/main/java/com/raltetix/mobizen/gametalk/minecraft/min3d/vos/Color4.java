package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

/**
 * An RGBA colour, each channel 0 to 255.
 */
public class Color4 {

	public int r;
	public int g;
	public int b;
	public int a;

	public Color4(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

}
