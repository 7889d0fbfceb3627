/*
 * Predicate on an install entry: compare reports whether the given entry matches.
 */
package com.raltetix.android.engine.install.filter;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;

public interface IFilter {
	public boolean compare(EngineGSon.InstallFileInfo currentInstallInfo);
}
