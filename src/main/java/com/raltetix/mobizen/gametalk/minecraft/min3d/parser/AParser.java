package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import android.content.res.Resources;

import com.raltetix.mobizen.gametalk.minecraft.min3d.animation.AnimationObject3d;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the model parsers. resourceID is a full resource name such as "package:raw/name";
 * parse() reads that raw resource and fills parsedObject (and animationObject for animated
 * formats). A missing resource throws Resources.NotFoundException.
 */
public abstract class AParser implements IParser {

	protected Resources resources;
	protected String resourceID;
	protected boolean generateMipMap;
	protected Object3dContainer parsedObject;
	protected AnimationObject3d animationObject;

	public AParser(Resources resources, String resourceID, boolean generateMipMap) {
		this.resources = resources;
		this.resourceID = resourceID;
		this.generateMipMap = generateMipMap;
	}

	protected InputStream openResource() {
		int id = resources.getIdentifier(resourceID, null, null);
		return resources.openRawResource(id);
	}

	protected byte[] readResource() {
		InputStream in = openResource();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new Resources.NotFoundException(resourceID + ": " + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public Object3dContainer getParsedObject() {
		return parsedObject;
	}

	@Override
	public AnimationObject3d getParsedAnimationObject() {
		return animationObject;
	}

	protected static float[] toArray(java.util.List<Float> values) {
		float[] array = new float[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i);
		}
		return array;
	}

}
