package com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces;

import android.os.Handler;

/**
 * The view that owns a Scene. Scene calls initScene() and updateScene() on the GL thread, and posts
 * the runnables to the handlers so that onInitScene() and onUpdateScene() run on the UI thread.
 */
public interface ISceneController {
	public void initScene();
	public void updateScene();

	public Handler getInitSceneHandler();
	public Handler getUpdateSceneHandler();
	public Runnable getInitSceneRunnable();
	public Runnable getUpdateSceneRunnable();
}
