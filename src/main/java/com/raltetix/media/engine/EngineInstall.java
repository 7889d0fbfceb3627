/*
 * Wraps an engine context to find the engine or ask for it to be installed, handing back the
 * resulting EngineGSon. Both methods forward to the engine context, and any InstallException is
 * logged as a stack trace and turned into a null result, so callers check for null instead of
 * catching.
 */
package com.raltetix.media.engine;

import android.content.Context;

import com.raltetix.android.engine.install.IEngineContext;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.utils.Log;

/**
 * 엔진 설치 관련 클래스
 */
public class EngineInstall implements IEngineInstall {
    private Context context = null;
    /**
     * Every call goes through this context. The constructor does not check it, so a null here
     * fails on the first call with an exception that the InstallException catch does not handle.
     */
    private IEngineContext engineContext = null;

    public EngineInstall(Context context, IEngineContext engineContext) {
        this.context = context;
        this.engineContext = engineContext;
    }

    @Override
    public EngineGSon engineInstall(IEngineInstaller.OnInstallEventListener onInstallEventListener) {
        EngineGSon engineGSon = null;
        try {
            engineGSon = engineContext.requestFindRsperm(onInstallEventListener);
        } catch (InstallException e) {
            Log.e(Log.getStackTraceString(e));
        }
        return engineGSon;
    }

    @Override
    public EngineGSon engineMarketInstall() {
        EngineGSon engineGSon = null;
        try {
            engineGSon = engineContext.requestInstallableRsperm();
        } catch (InstallException e) {
            Log.e(Log.getStackTraceString(e));
        }
        return engineGSon;
    }

}
