package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import android.content.res.Resources;

import com.raltetix.mobizen.gametalk.minecraft.min3d.animation.AnimationObject3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Quake 2 MD2 key-frame models (little endian, magic "IDP2", version 8). Each frame's packed
 * vertices are unpacked with the frame's scale and translation; triangles are unrolled to three
 * vertices each, with texture coordinates from the skin size and flat normals from the triangle.
 */
public class MD2Parser extends AParser {

	public MD2Parser(Resources resources, String resourceID, boolean generateMipMap) {
		super(resources, resourceID, generateMipMap);
	}

	@Override
	public void parse() {
		ByteBuffer data = ByteBuffer.wrap(readResource()).order(ByteOrder.LITTLE_ENDIAN);
		int[] header = new int[17];
		for (int i = 0; i < header.length; i++) {
			header[i] = data.getInt();
		}
		int skinWidth = header[2], skinHeight = header[3], frameSize = header[4];
		int numVertices = header[6], numSt = header[7], numTris = header[8], numFrames = header[10];
		int offsetSt = header[12], offsetTris = header[13], offsetFrames = header[14];

		float[] st = new float[numSt * 2];
		data.position(offsetSt);
		for (int i = 0; i < numSt; i++) {
			st[i * 2] = data.getShort() / (float) skinWidth;
			st[i * 2 + 1] = data.getShort() / (float) skinHeight;
		}

		short[] tris = new short[numTris * 6];
		data.position(offsetTris);
		for (int i = 0; i < tris.length; i++) {
			tris[i] = data.getShort();
		}

		float[] uvs = new float[numTris * 6];
		for (int t = 0; t < numTris; t++) {
			for (int c = 0; c < 3; c++) {
				int s = tris[t * 6 + 3 + c];
				uvs[(t * 3 + c) * 2] = st[s * 2];
				uvs[(t * 3 + c) * 2 + 1] = st[s * 2 + 1];
			}
		}

		float[][] frameVertices = new float[numFrames][];
		float[][] frameNormals = new float[numFrames][];
		for (int f = 0; f < numFrames; f++) {
			data.position(offsetFrames + f * frameSize);
			float[] scale = { data.getFloat(), data.getFloat(), data.getFloat() };
			float[] translate = { data.getFloat(), data.getFloat(), data.getFloat() };
			data.position(data.position() + 16); // frame name
			float[] points = new float[numVertices * 3];
			for (int v = 0; v < numVertices; v++) {
				for (int a = 0; a < 3; a++) {
					points[v * 3 + a] = (data.get() & 0xff) * scale[a] + translate[a];
				}
				data.get(); // normal index: normals are computed from the triangles
			}
			frameVertices[f] = new float[numTris * 9];
			frameNormals[f] = new float[numTris * 9];
			for (int t = 0; t < numTris; t++) {
				for (int c = 0; c < 3; c++) {
					System.arraycopy(points, tris[t * 6 + c] * 3, frameVertices[f], (t * 3 + c) * 3, 3);
				}
				float[] n = faceNormal(frameVertices[f], t * 9);
				for (int c = 0; c < 3; c++) {
					System.arraycopy(n, 0, frameNormals[f], (t * 3 + c) * 3, 3);
				}
			}
		}

		animationObject = new AnimationObject3d(uvs, frameVertices, frameNormals);
	}

	/**
	 * The unit normal of the counter-clockwise triangle whose first coordinate is at offset.
	 */
	static float[] faceNormal(float[] v, int offset) {
		float ax = v[offset + 3] - v[offset], ay = v[offset + 4] - v[offset + 1], az = v[offset + 5] - v[offset + 2];
		float bx = v[offset + 6] - v[offset], by = v[offset + 7] - v[offset + 1], bz = v[offset + 8] - v[offset + 2];
		float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
		float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		return length == 0 ? new float[3] : new float[] { nx / length, ny / length, nz / length };
	}

}
