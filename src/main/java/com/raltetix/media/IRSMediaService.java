package com.raltetix.media;

import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.media.recorder.IRecorderService;

/**
 * Entry point to the installer, recorder and broadcaster; RSMediaServiceImpl returns null for the
 * latter two after onDestroy.
 */
public interface IRSMediaService {

    /**
     * 엔진 설치모듈을 반환한다.
     *
     * @return
     */
    IEngineInstall getEngineService();

    /**
     * 레코드모듈을 반환한다.
     *
     * @return
     */
    IRecorderService getRecoderService();

    /**
     * 방송모듈을 반환한다.
     *
     * @return
     */
    IBroadCastService getBroadcastService();

}
