/*
 * Fog modes, each carrying the matching GL10 constant that glValue() returns for use as OpenGL's
 * fog mode setting.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

import javax.microedition.khronos.opengles.GL10;

public enum FogType {

	LINEAR (GL10.GL_LINEAR), 
	EXP (GL10.GL_EXP),
	EXP2 (GL10.GL_EXP2);
	
	private final int _glValue;

    FogType(int glValue) {
        _glValue = glValue;
    }
    
    public int glValue() {
        return _glValue;
    }
	
}
