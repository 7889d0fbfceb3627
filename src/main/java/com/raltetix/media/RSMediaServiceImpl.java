/*
 * Builds the media facade from an Android context. One shared engine context, given an install
 * filter, backs the installer and both the recording and broadcasting providers, and those
 * providers also share one permission helper. The getters hand out these objects as built, and
 * onDestroy stops recording and broadcasting and drops both references.
 */
package com.raltetix.media;

import android.content.Context;

import com.raltetix.android.engine.install.EngineContextFactory;
import com.raltetix.android.engine.install.IEngineContext;
import com.raltetix.android.engine.install.filter.IFilter;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.permission.RSMediaPermissionImpl;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.engine.EngineInstall;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.media.provider.RSBroadcastProvider;
import com.raltetix.media.provider.RSRecordProvider;
import com.raltetix.media.recorder.IRecorderService;

public class RSMediaServiceImpl implements IRSMediaService {

    private Context context = null;
    private IEngineInstall engineInstall;

    private IRecorderService recorderService = null;
    private IBroadCastService broadcastService = null;
    private IEngineContext engineContext = null;

    private RSMediaPermissionImpl mediaPermission = null;

    /**
     * Package names matched by the install filter below; the comparison ignores case.
     */
    private String[] excludeEngineNames = {
            "com.raltetix.engine.screen",
            "com.raltetix.engine.input2",
            "com.raltetix.lgusrn",
            "com.raltetix.lguuinput",
            "com.raltetix.rsperm.ntt",
            "com.raltetix.srn",
            "com.raltetix.uinput",
            "com.raltetix.rsperm.aa.second",
            "com.raltetix.rsperm.aa.first"
    };

    public RSMediaServiceImpl(Context context) {
        this.context = context;

        // Created first because the filter, the installer and both providers all take this same
        // instance.
        engineContext = EngineContextFactory.createEngineContext(context, 5);

        //목록에 있는 엔진은 설치하지 않는다.
        engineContext.getConfiguration().setExcludeRspermFilter(new IFilter() {
            @Override
            public boolean compare(EngineGSon.InstallFileInfo info) {
                // Returns true on the first name equal to info.packageName ignoring case, e.g. a
                // packageName of COM.RALTETIX.SRN matches the sixth entry.
                boolean find = false;
                for (String engineName : excludeEngineNames) {
                    if (engineName.equalsIgnoreCase(info.packageName)) {
                        find = true;
                        break;
                    }
                }
                return find;
            }
        });

        // The permission helper must exist before the providers are built, since both of them
        // receive it.
        mediaPermission = new RSMediaPermissionImpl(context);
        //인스톨러
        engineInstall = new EngineInstall(context, engineContext);
        //레코딩모듈 설정.
        recorderService = new RSRecordProvider(context, mediaPermission, engineContext);
        //브로드캐스팅모듈 설정.
        broadcastService = new RSBroadcastProvider(context, mediaPermission, engineContext);
    }

    /**
     * Each service is stopped before its reference is cleared, and the null checks make a second
     * call do nothing; afterwards getRecoderService and getBroadcastService return null while
     * getEngineService still returns the installer.
     */
    public void onDestroy() {
        if (recorderService != null) {
            recorderService.stopRecord();
            recorderService = null;
        }

        if (broadcastService != null) {
            broadcastService.stopBroadCast();
            broadcastService = null;
        }
    }

    @Override
    public IEngineInstall getEngineService() {
        return engineInstall;
    }

    @Override
    public IRecorderService getRecoderService() {
        return recorderService;
    }

    @Override
    public IBroadCastService getBroadcastService() {
        return broadcastService;
    }

}
