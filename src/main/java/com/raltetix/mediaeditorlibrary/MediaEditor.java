/*
 * Implements IMediaEditor on a shared MediaEditorData object and an EditorCommandSelect that does
 * the work. The intended order is init, then initMediaEditor or setMediaFormat to load the format,
 * setMediaEditorListener and start, then release. release writes the CPU count back to preferences
 * and frees both objects. Each init call builds a new editor and first releases whatever the
 * shared data held.
 */
package com.raltetix.mediaeditorlibrary;

import android.content.Context;

import com.raltetix.mediaeditorlibrary.command.EditorCommandSelect;
import com.raltetix.mediaeditorlibrary.record.config.MediaCodecAvailability;
import com.raltetix.mediaeditorlibrary.util.AvailableCapacityCheck;
import com.raltetix.mediaeditorlibrary.util.FileUtils;
import com.raltetix.mediaeditorlibrary.util.Instance;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;
import com.raltetix.mediaeditorlibrary.util.MediaEditorPreferences;
import com.raltetix.mediaeditorlibrary.util.SupportAPI;
import com.raltetix.mediaeditorlibrary.util.system.SystemRecordProfile;

public class MediaEditor implements IMediaEditor {
    /**
     * Starts as the shared singleton; initEditorData replaces it with the object built for the
     * given format.
     */
    private MediaEditorData data = null;
    private EditorCommandSelect editorCommand;


    private MediaEditor(Context context) {
        data = MediaEditorData.getInstance();
        // Clears state left by an earlier editor; any failure here is ignored.
        try { data.release(); } catch (Exception ignored){}
        data.context = context;

        SystemRecordProfile.setCamcorderProfile();

        editorCommand = new EditorCommandSelect();

        // A negative cpuCount means it is not yet known, so it is loaded from the "cpu-count"
        // preference, which release writes back.
        if(data.cpuCount < 0) {
            data.cpuCount = MediaEditorPreferences.create(context).getInt("cpu-count", -1);
        }
    }

    public static IMediaEditor init(Context context) {
        return new MediaEditor(context);
    }

    @Override
    public boolean isMediaEditorAvailableCapacity(String fileOutPath) {
        // False when the output directory cannot be created; otherwise the free-space check
        // decides.
        if (FileUtils.createDirectory(fileOutPath)) {
            return AvailableCapacityCheck.getInstance().isRecordAvailableCapacitySize(fileOutPath);
        }else {
            return false;
        }
    }

    @Override
    public int isMediaEditorSupport() {
        return SupportAPI.isSupportedLiteCam();
    }

    @Override
    public int initMediaEditor(MediaEditorFormat mediaEditorFormat) {
        initEditorData(mediaEditorFormat);
        // select picks the command for data.editorMode; init runs unless that mode could not be
        // set, and the selection result is returned unchanged.
        int ret = editorCommand.select(data.editorMode);
        if(ret != CREATE_FAIL_NOT_EDIT_MODE_SETTING) {
            editorCommand.init();
        }
        return ret;
    }

    @Override
    public void setMediaFormat(MediaEditorFormat format) {
        initEditorData(format);
    }

    private void initEditorData(MediaEditorFormat format) {
        // Validation runs on every new format, so a call to setMediaFormat alone also revalidates.
        data = Instance.getInstanceOfRecord(MediaEditorData.class, format);
        data.Validation();
    }

    @Override
    public boolean isSupportTimeCheck(String path) {
        boolean result = false;
        try {
            // Any exception counts as unsupported.
            result = MediaCodecAvailability.getInstance().isSupportTime(path);
        } catch (Exception e) {  }
        return result;
    }

    @Override
    public void start() {
        editorCommand.start();
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        MediaEditorPreferences.getInstance().setInt("cpu-count", data.cpuCount);
        try { data.release(); } catch (Exception e) { }
        editorCommand.release();
    }

    @Override
    public void setMediaEditorListener(OnMediaEditorListener listener) {
        // Stored on whichever data object is current when this is called.
        data.editorListener = listener;
    }

}
