/*
 * Per-vertex data bundle in which only position is allocated, so normal, uv and color stay null
 * until assigned.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

public class Vertex3d {

	public Number3d position;
	public Number3d normal;
	public Uv uv;
	public Color4 color;
	
	public Vertex3d() {
		position = new Number3d();
	}
	
}
