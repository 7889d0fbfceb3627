/*
 * Declares one switch that callers use to enable or disable screen updates.
 */
package com.raltetix.android.permission;

public interface IScreenControl {
	public void enableUpdate(boolean enable);
}
