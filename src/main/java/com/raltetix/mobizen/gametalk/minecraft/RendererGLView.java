package com.raltetix.mobizen.gametalk.minecraft;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.raltetix.mobizen.gametalk.minecraft.min3d.Shared;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Scene;
import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.ISceneController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that acts as its own renderer and forwards
 * rendering to a min3d Renderer for its Scene.
 */
public abstract class RendererGLView extends GLSurfaceView implements GLSurfaceView.Renderer, ISceneController
{
	public Scene 			scene;
	protected GLSurfaceView _glSurfaceView;
	private boolean _renderContinuously;
	protected Handler _initSceneHander;
	protected Handler _updateSceneHander; 
	
	com.raltetix.mobizen.gametalk.minecraft.min3d.core.Renderer mineRender;
	
	public RendererGLView(Context context) {
		super(context);
		init();
	}
	
	public RendererGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Order matters here: Scene needs this controller, the Renderer needs the scene, and
	 * GLSurfaceView configuration must come before setRenderer.
	 */
	private void init()
	{
		// new Handler() binds to the constructing thread's looper, so the scene runnables posted
		// here run on that thread, not on the GL thread.
		_initSceneHander = new Handler();
		_updateSceneHander = new Handler();
		Shared.context(getContext());
		scene = new Scene(this);
		mineRender = new com.raltetix.mobizen.gametalk.minecraft.min3d.core.Renderer(scene);
		Shared.renderer(mineRender);
		
		this.glSurfaceViewConfig();
		
		this.setRenderer(this);
		//This method needs to be called after set renderer
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	/**
	 * Subclass hook for GLSurfaceView settings. It runs before setRenderer, while those settings
	 * are still allowed.
	 */
	protected void glSurfaceViewConfig()
	{
		// nothing by default
	}
	
	protected GLSurfaceView glSurfaceView()
	{
		return this;
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
	
	/** Implement this in your subclass */
	public void initScene() {}
	public void updateScene() {}
	public void onInitScene(){}
	public void onUpdateScene(){}
    
    /** Default is TRUE - can be set to FALSE for better performance on some scenes where doesn't need to update continuously */
    public void renderContinuously(boolean val) {
    	_renderContinuously = val;
    	if (_renderContinuously) {
    		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	} else {
    		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    	}

    }
    
    final Runnable _initSceneRunnable = new Runnable() {
    	public void run() { 
    		onInitScene(); 
    	}
    };
    
    final Runnable _updateSceneRunnable = new Runnable() {
    	public void run() { 
    		onUpdateScene();
    	}
    };
    

    public Handler getInitSceneHandler() {
    	return _initSceneHander;
    }
    public Handler getUpdateSceneHandler() {
    	return _updateSceneHander;
    }
    public Runnable getInitSceneRunnable() {
    	return _initSceneRunnable;
    }
    public Runnable getUpdateSceneRunnable() {
    	return _updateSceneRunnable;
    }
    
    
	/**
	 * Called when the surface is created or recreated.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if(mineRender != null)mineRender.onSurfaceCreated(gl, config);
	}

	/**
	 * Called when the surface changed size.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(mineRender != null) 
		{
			mineRender.onSurfaceChanged(gl, width, height);
			// Runs on every surface size change, not only the first, and on the GL thread.
			onAfterSurfaceCreated();
		}
	}
	
	abstract public void onAfterSurfaceCreated();
	
	/**
	 * Called to draw the current frame.
	 */
	public void onDrawFrame(GL10 gl) {
		if(mineRender != null)
		{
			try{
				mineRender.onDrawFrame(gl);
			}catch(Exception e){
				// Any exception while drawing drops that frame and calls initScene to build the
				// scene again.
				if(scene != null) initScene();
			}
		}
	}
}
