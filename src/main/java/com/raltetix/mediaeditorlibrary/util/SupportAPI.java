/*
 * Decides whether recording can run on this device. The Android version is checked before the core
 * count, so an old single-core device reports the version failure.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.os.Build;

import com.raltetix.mediaeditorlibrary.IMediaEditor;
import com.raltetix.mediaeditorlibrary.util.system.SystemInfo;

public class SupportAPI {

    public static int isSupportedLiteCam() {
        if(!isSupportedVersion()) {
            return IMediaEditor.IS_RECORD_NOT_SUPPORT_VERSION;
        }
        if(!isSupportedProcessors()) {
            return IMediaEditor.IS_RECORD_NOT_SUPPORT_PROCESSOR;
        }

        return IMediaEditor.IS_RECORD_SUPPORT;
    }

    private static boolean isSupportedVersion() {
        // JELLY_BEAN_MR2 is API level 18; any lower level is rejected.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }
        return false;
    }

    private static boolean isSupportedProcessors() {
        return (SystemInfo.getNumCores()>=DefaultSetting.System.DUAL_CORE);
    }
}
