/*
 * Texture coordinate pair; the no-argument form starts at (0, 0) and clone() returns a separate
 * copy.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

public class Uv {

	public float u;
	public float v;
	
	public Uv() {
		this.u = 0;
		this.v = 0;
	}
	
	public Uv(float u, float v) {
		this.u = u;
		this.v = v;
	}
	
	public Uv clone() {
		return new Uv(u, v);
	}
	
}
