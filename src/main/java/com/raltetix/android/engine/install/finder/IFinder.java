package com.raltetix.android.engine.install.finder;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.gson.dto.EngineGSon.InstallFileInfo;

import java.util.ArrayList;

/**
 * 설치된 엔진을 찾고, 설치 가능한 엔진 목록을 반영한다.
 */
public interface IFinder {
	EngineGSon find();

	void update(ArrayList<InstallFileInfo> installableFileInfos);
}
