package com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces;

/**
 * A value that remembers whether it changed since the renderer last read it.
 */
public interface IDirtyManaged {
	public boolean isDirty();
	public void setDirtyFlag();
	public void clearDirtyFlag();
}
