/*
 * Merges the base file and the edit list from the shared MediaEditorData into data.outFilePath
 * through the MP4MediaEditor singleton, relaying the editor's progress to a registered
 * OnMergeOperationListener. The first file that fails to load stops the merge, deletes the partial
 * output and releases the editor; success returns 0.
 */
package com.raltetix.mediaeditorlibrary.merge;

import com.raltetix.mediaeditorlibrary.media.MP4MediaEditor;
import com.raltetix.mediaeditorlibrary.util.FileUtils;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

public class MergeOperation {
    public static final int KEY_MERGE_BASE_FILE_LOAD_FAIL = -1;
    public static final int KEY_MERGE_FILE_LOAD_FAILE = -2;
    public static final int KEY_MERGE_FILE_SUCCESS = 0;

    private OnMergeOperationListener listener;

    /**
     * Adapter forwarding editor progress; updates are dropped while no listener is set.
     */
    MP4MediaEditor.OnMergeListener mergeCallback = new MP4MediaEditor.OnMergeListener() {
        @Override
        public void onState(float state) {
            if (listener != null) {
                listener.onState(state);
            }
        }
    };

    private MP4MediaEditor editor;
    private MediaEditorData data;

    public MergeOperation() {
        editor = MP4MediaEditor.getInstance();
        data = MediaEditorData.getInstance();
    }

    //merge 시작
    public int startMerge() {
        // The callback and output path are set before any file is loaded.
        editor.setMediaEditorCallback(mergeCallback);

        // merge 할 파일이름 설정
        editor.settingOutputFile(data.outFilePath);

        //병합할 파일 로드
        int result = checkMergeError(editor.loadBaseFile(data.mergeBaseFilePath), data.mergeBaseFilePath);
        if (result != KEY_MERGE_FILE_SUCCESS) {
            editor.release();
            // A failed base load reports -1 instead of the -2 from checkMergeError.
            return KEY_MERGE_BASE_FILE_LOAD_FAIL;
        }

        for(String path: data.mergeFilePathEditList) {
            //병합할 파일 로드
            result = checkMergeError(editor.addMergeFile(path), path);
            if (result != KEY_MERGE_FILE_SUCCESS) {
                editor.release();
                return KEY_MERGE_FILE_LOAD_FAILE;
            }
        }

        // The loop only finishes when every file loaded, so result here is KEY_MERGE_FILE_SUCCESS.
        editor.release();
        return result;
    }

    /**
     * Maps the editor's boolean result to a code; on failure it also deletes the partially written
     * output file.
     */
    private int checkMergeError(boolean ret, String basePath) {
        int result = KEY_MERGE_FILE_SUCCESS;
        if (!ret) {
            Log.e("Merge fail " + basePath);
            result = KEY_MERGE_FILE_LOAD_FAILE;
            FileUtils.deleteFile(data.outFilePath);
        }
        return result;
    }

    public void setMergeListener(OnMergeOperationListener listener) {
        this.listener = listener;
    }
}
