/*
 * Sorts an engine description's install file list in place by version code, highest first, and
 * returns the same object. Null input is returned unchanged.
 */
package com.raltetix.android.engine.install.sort;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;

import java.util.Collections;
import java.util.Comparator;

public class EngineSort
{
	public EngineSort()
	{

	}

	public EngineGSon sortVersionCode(EngineGSon engineGSon)
	{
		if (engineGSon != null)
		{
			Collections.sort(engineGSon.installFiles, new VersionCompare());
		}
		
		return engineGSon;
	}
	
	class VersionCompare implements Comparator<EngineGSon.InstallFileInfo>
	{

		@Override
		public int compare(EngineGSon.InstallFileInfo lhs, EngineGSon.InstallFileInfo rhs)
		{
			// Returning 1 when lhs is lower puts higher versions first; for example, codes 3, 7, 5
			// sort to 7, 5, 3.
			if (lhs.versionCode == rhs.versionCode)
				return 0;
			else if (lhs.versionCode < rhs.versionCode)
				return 1;
			else
				return -1;
		}

	}
}
