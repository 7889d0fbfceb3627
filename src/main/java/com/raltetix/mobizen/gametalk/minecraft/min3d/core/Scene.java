package com.raltetix.mobizen.gametalk.minecraft.min3d.core;

import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.IDirtyParent;
import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.ISceneController;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4Managed;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Light;

import java.util.ArrayList;

/**
 * What the Renderer draws: the top-level objects, the lights and the background colour. Its
 * controller builds it in initScene() and changes it in updateScene().
 */
public class Scene implements IDirtyParent {

	private final ISceneController _sceneController;
	private final ArrayList<Object3dContainer> _children = new ArrayList<Object3dContainer>();
	private final ArrayList<Light> _lights = new ArrayList<Light>();
	private Color4Managed _backgroundColor;

	public Scene(ISceneController sceneController) {
		_sceneController = sceneController;
		_backgroundColor = new Color4Managed(0, 0, 0, 255, this);
	}

	/**
	 * Empties the scene and lets the controller build it again: on the GL thread through
	 * initScene(), then on the controller's thread through its init runnable.
	 */
	void init() {
		_children.clear();
		_lights.clear();
		_sceneController.initScene();
		_sceneController.getInitSceneHandler().post(_sceneController.getInitSceneRunnable());
	}

	/**
	 * Called once a frame before drawing.
	 */
	void update() {
		_sceneController.updateScene();
		_sceneController.getUpdateSceneHandler().post(_sceneController.getUpdateSceneRunnable());
	}

	public void addChild(Object3dContainer child) {
		_children.add(child);
	}

	public void removeChildAt(int index) {
		_children.remove(index);
	}

	public int numChildren() {
		return _children.size();
	}

	Object3dContainer getChildAt(int index) {
		return _children.get(index);
	}

	public ArrayList<Light> lights() {
		return _lights;
	}

	public void setBackgroundColor(Color4Managed color) {
		_backgroundColor = color;
	}

	Color4Managed backgroundColor() {
		return _backgroundColor;
	}

	/**
	 * Nothing to do: the Renderer checks the background colour's dirty flag each frame.
	 */
	@Override
	public void onDirty() {
	}

}
