/*
 * Light kinds expressed as the w component of a light position: 0 makes the light directional and
 * 1 makes it positional.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

public enum LightType {

	DIRECTIONAL (0.0f), 
	POSITIONAL (1.0f);
	
	private final float _glValue;

    LightType(float glValue) {
        _glValue = glValue;
    }
    
    public float glValue() {
        return _glValue;
    }
	
}
