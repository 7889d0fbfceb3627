package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

public class Number3d {

	public float x;
	public float y;
	public float z;

	/**
	 * Default value is (0, 0, 0).
	 */
	public Number3d() {
	}

	public Number3d(float x, float y, float z) {
		setAll(x, y, z);
	}

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

}
