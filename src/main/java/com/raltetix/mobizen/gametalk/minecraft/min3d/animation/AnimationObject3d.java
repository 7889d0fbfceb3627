package com.raltetix.mobizen.gametalk.minecraft.min3d.animation;

import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;

/**
 * A triangle list with key frames of vertex positions and normals. While playing, update() blends
 * the two frames around the current time into the drawn vertices and loops from the last frame
 * back to the first.
 */
public class AnimationObject3d extends Object3dContainer {

	private final float[][] _frameVertices;
	private final float[][] _frameNormals;
	private float _fps = 24f;
	private boolean _isPlaying;
	private long _startTime;

	public AnimationObject3d(float[] uvs, float[][] frameVertices, float[][] frameNormals) {
		super(frameVertices[0], uvs, frameNormals[0]);
		_frameVertices = frameVertices;
		_frameNormals = frameNormals;
	}

	public void setFps(float fps) {
		_fps = fps;
	}

	public void play() {
		_startTime = System.currentTimeMillis();
		_isPlaying = true;
	}

	/**
	 * Stops and goes back to the first frame.
	 */
	public void stop() {
		_isPlaying = false;
		_startTime = System.currentTimeMillis();
		update();
	}

	/**
	 * Sets the drawn vertices for the current time: the first frame when stopped.
	 */
	public void update() {
		float position = _isPlaying ? (System.currentTimeMillis() - _startTime) * _fps / 1000f : 0;
		int count = _frameVertices.length;
		int frame = (int) position % count;
		int next = (frame + 1) % count;
		float t = position - (int) position;
		blend(_vertices, _frameVertices[frame], _frameVertices[next], t);
		blend(_normals, _frameNormals[frame], _frameNormals[next], t);
	}

	private static void blend(java.nio.FloatBuffer out, float[] from, float[] to, float t) {
		for (int i = 0; i < from.length; i++) {
			out.put(i, from[i] + (to[i] - from[i]) * t);
		}
	}

}
