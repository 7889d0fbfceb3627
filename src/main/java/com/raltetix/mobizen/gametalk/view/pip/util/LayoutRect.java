/*
 * Mutable pair of float coordinates; the no-argument constructor calls init(), so both start at
 * zero.
 */
package com.raltetix.mobizen.gametalk.view.pip.util;

public class LayoutRect {
	public float x;
	public float y;

	public LayoutRect() {
		init();
	}

	public LayoutRect(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void init() {
		x = 0f;
		y = 0f;
	}

}
