package com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces;

/**
 * Owner of dirty-managed values; told each time one of them changes.
 */
public interface IDirtyParent {
	public void onDirty();
}
