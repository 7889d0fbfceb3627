/*
 * Shading modes paired with the GL10 constant that glConstant() returns, suitable as the argument
 * to glShadeModel.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

import javax.microedition.khronos.opengles.GL10;

public enum ShadeModel {

    SMOOTH (GL10.GL_SMOOTH),
    FLAT (GL10.GL_FLAT);

    private final int _glConstant;

    private ShadeModel(int glConstant) {
        _glConstant = glConstant;
    }

    public int glConstant() {
        return _glConstant;
    }
	
}
