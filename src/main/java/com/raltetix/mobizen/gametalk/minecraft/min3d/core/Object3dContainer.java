package com.raltetix.mobizen.gametalk.minecraft.min3d.core;

import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Number3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A node of the scene: an optional triangle list (three vertices a triangle, with their texture
 * coordinates and normals) and child nodes, drawn rotated (degrees about x, then y, then z) and
 * scaled about the origin.
 */
public class Object3dContainer {

	protected Number3d _rotation = new Number3d(0, 0, 0);
	protected Number3d _scale = new Number3d(1, 1, 1);
	protected TextureList _textures = new TextureList();
	protected ArrayList<Object3dContainer> _children = new ArrayList<Object3dContainer>();

	protected FloatBuffer _vertices;
	protected FloatBuffer _uvs;
	protected FloatBuffer _normals;
	protected int _numVertices;

	public Object3dContainer() {
	}

	/**
	 * vertices and normals hold x, y, z a vertex, uvs u, v a vertex; uvs and normals may be null.
	 */
	public Object3dContainer(float[] vertices, float[] uvs, float[] normals) {
		_numVertices = vertices.length / 3;
		_vertices = toBuffer(vertices);
		_uvs = uvs == null ? null : toBuffer(uvs);
		_normals = normals == null ? null : toBuffer(normals);
	}

	protected static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public Number3d rotation() {
		return _rotation;
	}

	public Number3d scale() {
		return _scale;
	}

	public TextureList textures() {
		return _textures;
	}

	public void addChild(Object3dContainer child) {
		_children.add(child);
	}

	public Object3dContainer getChildAt(int index) {
		return _children.get(index);
	}

	int numChildren() {
		return _children.size();
	}

}
