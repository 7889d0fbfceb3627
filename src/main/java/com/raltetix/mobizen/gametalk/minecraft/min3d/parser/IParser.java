/*
 * Loader contract: parse() does the loading, and two getters return the result as a plain
 * container or as an animation object.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import com.raltetix.mobizen.gametalk.minecraft.min3d.animation.AnimationObject3d;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;

public interface IParser {
	public void parse();
	public Object3dContainer getParsedObject();
	public AnimationObject3d getParsedAnimationObject();
	
}
