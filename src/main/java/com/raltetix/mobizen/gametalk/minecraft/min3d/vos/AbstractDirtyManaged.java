/*
 * Base for values that track a dirty flag: marking dirty also calls the parent's onDirty, while
 * clearing only resets the local flag and notifies no one.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.vos;

import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.IDirtyManaged;
import com.raltetix.mobizen.gametalk.minecraft.min3d.interfaces.IDirtyParent;

public abstract class AbstractDirtyManaged implements IDirtyManaged {

	protected boolean _dirty;
	protected IDirtyParent _parent;

	public AbstractDirtyManaged(IDirtyParent parent) {
		_parent = parent;
	}

	@Override
	public boolean isDirty() {
		return _dirty;
	}
	
	@Override
	public void setDirtyFlag() {
		_dirty = true;
		// The parent is optional, and it is notified on every call, even when the flag was already
		// set.
		if (_parent != null) _parent.onDirty();
	}
	
	@Override
	public void clearDirtyFlag() {
		_dirty = false;
	}

}
