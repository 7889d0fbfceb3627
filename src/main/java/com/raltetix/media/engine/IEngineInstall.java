package com.raltetix.media.engine;

import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;

/**
 * The implementation in this package returns null from both methods when the request fails, so
 * callers must check the result for null.
 */
public interface IEngineInstall {
    /**
     * 설치된 엔진을 찾고, 필요한 경우 설치한다.
     *
     * @param onInstallEventListener
     *            설치중 이벤트 콜백리스너
     * @return 설치된 결과가 포함되있다. {@link EngineGSon}
     * @throws InstallException
     *             설치중 예외발생시 예외를 발생한다.
     */
    public EngineGSon engineInstall(IEngineInstaller.OnInstallEventListener onInstallEventListener) throws InstallException;

    /**
     * 엔진을 마켓을 통해 설치요청한다.
     *
     * @return 설치된 결과가 포함되있다. {@link EngineGSon}
     */
    public EngineGSon engineMarketInstall();
}
