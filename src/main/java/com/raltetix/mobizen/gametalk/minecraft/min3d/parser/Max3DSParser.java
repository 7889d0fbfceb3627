package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import android.content.res.Resources;

import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 3D Studio .3ds meshes (little-endian chunks of id and length). Each named object's vertex,
 * face and texture-coordinate chunks become one child of the parsed container, triangles
 * unrolled to three vertices each with flat normals; other chunks are skipped.
 */
public class Max3DSParser extends AParser {

	private static final int MAIN = 0x4D4D;
	private static final int EDITOR = 0x3D3D;
	private static final int OBJECT = 0x4000;
	private static final int TRIMESH = 0x4100;
	private static final int VERTICES = 0x4110;
	private static final int FACES = 0x4120;
	private static final int TEXCOORDS = 0x4140;

	private float[] points;
	private int[] faces;
	private float[] texcoords;

	public Max3DSParser(Resources resources, String resourceID, boolean generateMipMap) {
		super(resources, resourceID, generateMipMap);
	}

	@Override
	public void parse() {
		ByteBuffer data = ByteBuffer.wrap(readResource()).order(ByteOrder.LITTLE_ENDIAN);
		parsedObject = new Object3dContainer();
		readChunks(data, data.limit());
		addObject();
	}

	private void readChunks(ByteBuffer data, int end) {
		while (data.position() + 6 <= end) {
			int start = data.position();
			int id = data.getShort() & 0xffff;
			int next = start + data.getInt();
			switch (id) {
				case MAIN:
				case EDITOR:
				case TRIMESH:
					readChunks(data, next);
					break;
				case OBJECT:
					addObject();
					while (data.get() != 0) {
						// the object's name
					}
					readChunks(data, next);
					break;
				case VERTICES:
					points = readFloats(data, 3);
					break;
				case FACES:
					faces = new int[(data.getShort() & 0xffff) * 3];
					for (int i = 0; i < faces.length; i += 3) {
						faces[i] = data.getShort() & 0xffff;
						faces[i + 1] = data.getShort() & 0xffff;
						faces[i + 2] = data.getShort() & 0xffff;
						data.getShort(); // edge flags
					}
					break;
				case TEXCOORDS:
					texcoords = readFloats(data, 2);
					for (int i = 1; i < texcoords.length; i += 2) {
						texcoords[i] = 1f - texcoords[i];
					}
					break;
			}
			data.position(next);
		}
	}

	private static float[] readFloats(ByteBuffer data, int perItem) {
		float[] values = new float[(data.getShort() & 0xffff) * perItem];
		for (int i = 0; i < values.length; i++) {
			values[i] = data.getFloat();
		}
		return values;
	}

	/**
	 * Adds the mesh read so far, if any, as a child and forgets it.
	 */
	private void addObject() {
		if (points != null && faces != null) {
			float[] vertices = new float[faces.length * 3];
			float[] normals = new float[faces.length * 3];
			float[] uvs = texcoords == null ? null : new float[faces.length * 2];
			for (int i = 0; i < faces.length; i++) {
				System.arraycopy(points, faces[i] * 3, vertices, i * 3, 3);
				if (uvs != null) System.arraycopy(texcoords, faces[i] * 2, uvs, i * 2, 2);
			}
			for (int t = 0; t < faces.length; t += 3) {
				float[] n = MD2Parser.faceNormal(vertices, t * 3);
				for (int c = 0; c < 3; c++) System.arraycopy(n, 0, normals, (t + c) * 3, 3);
			}
			parsedObject.addChild(new Object3dContainer(vertices, uvs, normals));
		}
		points = null;
		faces = null;
		texcoords = null;
	}

}
