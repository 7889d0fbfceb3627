package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import android.content.res.Resources;

import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;

import java.util.ArrayList;

/**
 * Wavefront OBJ text: "v", "vt", "vn" and "f" lines (1-based "v/vt/vn" corners, polygons split
 * into triangle fans). Each "o" or "g" group becomes one child of the parsed container; other
 * lines (materials, smoothing) are skipped. Texture v is flipped, as bitmaps start at the top.
 */
public class ObjParser extends AParser {

	public ObjParser(Resources resources, String resourceID, boolean generateMipMap) {
		super(resources, resourceID, generateMipMap);
	}

	@Override
	public void parse() {
		ArrayList<float[]> positions = new ArrayList<float[]>();
		ArrayList<float[]> uvs = new ArrayList<float[]>();
		ArrayList<float[]> normals = new ArrayList<float[]>();
		ArrayList<Float> groupVertices = new ArrayList<Float>();
		ArrayList<Float> groupUvs = new ArrayList<Float>();
		ArrayList<Float> groupNormals = new ArrayList<Float>();
		parsedObject = new Object3dContainer();

		for (String line : new String(readResource()).split("\n")) {
			String[] parts = line.trim().split("\\s+");
			String type = parts[0];
			if (type.equals("v")) {
				positions.add(new float[] { Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]) });
			} else if (type.equals("vt")) {
				uvs.add(new float[] { Float.parseFloat(parts[1]), 1f - Float.parseFloat(parts[2]) });
			} else if (type.equals("vn")) {
				normals.add(new float[] { Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]) });
			} else if (type.equals("o") || type.equals("g")) {
				addGroup(groupVertices, groupUvs, groupNormals);
			} else if (type.equals("f")) {
				for (int i = 2; i + 1 < parts.length; i++) {
					for (String corner : new String[] { parts[1], parts[i], parts[i + 1] }) {
						String[] index = corner.split("/");
						for (float value : positions.get(Integer.parseInt(index[0]) - 1)) groupVertices.add(value);
						if (index.length > 1 && index[1].length() > 0) {
							for (float value : uvs.get(Integer.parseInt(index[1]) - 1)) groupUvs.add(value);
						}
						if (index.length > 2) {
							for (float value : normals.get(Integer.parseInt(index[2]) - 1)) groupNormals.add(value);
						}
					}
				}
			}
		}
		addGroup(groupVertices, groupUvs, groupNormals);
	}

	/**
	 * Adds the faces read so far as a child and starts a new group. Texture coordinates and normals
	 * are kept only when every corner has one.
	 */
	private void addGroup(ArrayList<Float> vertices, ArrayList<Float> uvs, ArrayList<Float> normals) {
		if (vertices.isEmpty()) return;
		int count = vertices.size() / 3;
		parsedObject.addChild(new Object3dContainer(toArray(vertices),
				uvs.size() == count * 2 ? toArray(uvs) : null,
				normals.size() == count * 3 ? toArray(normals) : null));
		vertices.clear();
		uvs.clear();
		normals.clear();
	}

}
