package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.IDirtyParent;

/**
 * An RGBA colour (0 to 255 a channel) that is born dirty, so the renderer applies it once and
 * clears the flag.
 */
public class Color4Managed extends AbstractDirtyManaged {

	private int _r;
	private int _g;
	private int _b;
	private int _a;

	public Color4Managed(int r, int g, int b, int a, IDirtyParent parent) {
		super(parent);
		_r = r;
		_g = g;
		_b = b;
		_a = a;
		setDirtyFlag();
	}

	/**
	 * The channels scaled to 0..1, in the order r, g, b, a, as GL takes them.
	 */
	public float[] toFloatArray() {
		return new float[] { _r / 255f, _g / 255f, _b / 255f, _a / 255f };
	}

}
