/*
 * Runs a whole merge job on a worker thread: it finds the base entry, checks that every listed
 * file's codec can be merged, re-encodes entries whose headers do not match the base, then hands
 * the base and edit lists in the shared MediaEditorData to MergeOperation and deletes the
 * re-encoded temporaries. Progress is one running percentage, allState, built from 10 after the
 * codec check, 30 spread over the re-encode steps and 60 spread over the merged files. Every
 * status, error and success is posted as a Message to a Handler, so listener callbacks run on the
 * thread that built the instance rather than on the worker.
 */
package com.raltetix.mediaeditorlibrary.merge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.merge.util.ReEncoderList;
import com.raltetix.mediaeditorlibrary.record.IRecordManager;
import com.raltetix.mediaeditorlibrary.record.reencoder.ReEncoder;
import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;
import com.raltetix.mediaeditorlibrary.util.FileUtils;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.mediaeditorlibrary.util.MediaEditorMergeList;
import com.raltetix.mediaeditorlibrary.util.MediaScanning;
import com.raltetix.mediaeditorlibrary.util.MessageData;
import com.raltetix.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MergeAvailability {
    /**
     * Set by getInstance on first use and reused afterwards, so the same counters, re-encoder and
     * temporary file list serve every merge.
     */
    public static MergeAvailability availability = null;
    private Thread mergeThread;
    /**
     * Fraction of the overall percentage that one merged file is worth, applied to the editor's 0
     * to 100 per-file state; set in startMerge.
     */
    private float mergeRatio;

    /**
     * Progress already committed, in percent; later stages add to it and per-file merge progress
     * is reported on top of it.
     */
    private float allState;
    /**
     * Highest percentage sent so far; pushState drops any value not above it, so reported progress
     * never moves backwards or repeats.
     */
    private int prevState = 0;

    /**
     * Worker body started by start(); each stage returns after posting its error, so later stages
     * run only when earlier ones passed.
     */
    private Runnable mergeRunnable = new Runnable() {
        @Override
        public void run() {
            String mergeBaseFilePath = getBaseFileSearch();
            if (mergeBaseFilePath == null)
            {
                Log.e("Merge base file not select!!!");
                onMessageCallback(new MessageData(OnMediaEditorListener.ERROR_MERGE_FAIL));
            } else {
                //merge 선언시 문제없는 코덱 테스트
                try {
                    MessageData data = MergeVerifyCodec.getSupportMerge(mergeBaseFilePath);
                    // getSupportMerge leaves what at 1 only when no file failed; otherwise the
                    // returned message already carries NOT_SUPPORT_FILE and the failing code, and
                    // it is passed on as the error.
                    if (data.what != 1) {
                        onMessageCallback(data);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onMessageCallback(new MessageData(OnMediaEditorListener.ERROR_MERGE_ERROR));
                    return;
                }

                // The codec check counts as the first 10 percent.
                allState = 10;
                pushState((int)allState);

                try {
                    //재인코딩 확인
                    if (reEncoder(mergeBaseFilePath)) {
                        // Re-encoding is reported as ending at 40, since 30 split by integer
                        // division can fall short, e.g. 30 / 4 = 7 per step.
                        allState = 40;
                        pushState((int)allState);

                        //merge 시작
                        startMerge();
                        //임시 파일 삭제
                        deleteTempFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onMessageCallback(new MessageData(OnMediaEditorListener.ERROR_MERGE_ERROR));
                }
            }
        }
    };

    /**
     * Receives the editor's per-file progress during startMerge and scales it into the overall
     * percentage before pushing it.
     */
    private OnMergeOperationListener mergeCallback = new OnMergeOperationListener() {
        @Override
        public void onState(float state) {
            int nowState = getMergeCurrentState(state);
            pushState(nowState);
        }
    };

    /**
     * Handler() binds to the Looper of the thread constructing this object, so messages posted
     * from the merge thread are handled there.
     */
    SendMessageHandler mergeHandler = new SendMessageHandler();
    @SuppressLint("HandlerLeak")
    private class SendMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress only reaches the listener; success triggers a media scan of the output and
            // frees merge data; every other code is treated as an error.
            switch(msg.what) {
                case OnMediaEditorListener.MERGE_STATE:
                    if (data.editorListener != null)
                        data.editorListener.onStatus((MessageData) msg.obj);
                    break;

                case OnMediaEditorListener.MEDIAEDITOR_STOP_SUCCESS:
                    MediaScanning.getInstance().startScanning((MessageData) msg.obj);
                    releaseData(msg.what);
                    break;

                default:
                    // Errors are forwarded and merge data released only when a listener is
                    // registered.
                    if (data.editorListener != null) {
                        data.editorListener.onError((MessageData) msg.obj);
                        releaseData(msg.what);
                    }
                    break;
            }
        }
    };

    private MediaEditorData data;
    private List<String> cacheFileList = new ArrayList<>();

    private IRecordManager recordManager;

    /**
     * Binds to the shared MediaEditorData and keeps one ReEncoder for all re-encoding, closed
     * through release().
     */
    private MergeAvailability(){
        data = MediaEditorData.getInstance();
        cacheFileList.clear();
        recordManager = new ReEncoder();
    }

    public static MergeAvailability getInstance() {
        if (availability == null) {
            availability = new MergeAvailability();
        }
        return availability;
    }

    /**
     * Resets progress so a new job reports again from its first step, then runs the job on a fresh
     * thread.
     */
    public void start() {
        allState = 0;
        prevState = 0;
        mergeThread = new Thread(mergeRunnable);
        mergeThread.start();
    }

    /**
     * The base is the first entry whose mergeInfo is 1; without one the job fails before any codec
     * check.
     */
    private String getBaseFileSearch() {
        for (MediaEditorMergeList file : data.mergeFilePathList) {
            if (file.mergeInfo == 1) {
                return file.filePath;
            }
        }
        return null;
    }

    private boolean reEncoder(String mergeBaseFilePath) throws Exception{
        // May switch audio off for the whole job before any re-encoding.
        isSupportAudio();

        data.mergeFilePathEditList = new ArrayList<>();
        //기왁 base, merge 확인
        List<ReEncoderList> list = MergeVerifyCodec.getReEncoderList(mergeBaseFilePath);
        String mergeFilePath;
        // getReEncoderList must run first because it resets and recounts the entries needing
        // re-encode; getReEncoderCount returns at least 1, so this never divides by zero. With 3
        // entries to re-encode, each merge file adds 30 / 3 = 10.
        int state = 30 / MergeVerifyCodec.getReEncoderCount();
        Log.d("state " + state + " ReEncoder " + MergeVerifyCodec.getReEncoderCount() + " allState " + allState);
        // The loop variable shadows the data field, hence this.data for the shared MediaEditorData
        // below.
        for (ReEncoderList data : list) {
            //default base 파일
            mergeFilePath = data.mergeList.filePath;
            // Only merge entries are opened and possibly re-encoded; other entries keep their own
            // path.
            if (data.mergeList.isMergeFile()) {
                MediaFormatData mediaFormatData = this.data.getMediaFormatData(mergeFilePath);
                // reencoderInfo 0 marks a header mismatch with the base; the re-encoded output
                // replaces the path and is remembered for deletion after the merge.
                switch (data.reencoderInfo)
                {
                    case 0:      //재인코딩
                        mergeFilePath = mediaFileReEncode(mediaFormatData);
                        if (mergeFilePath == null) {
                            // A failed config yields null, which ends the job through the
                            // runnable's ERROR_MERGE_ERROR path.
                            throw new IOException("ReEncode config failed");
                        }
                        cacheFileList.add(mergeFilePath);
                        break;

                    default: //-1 base 인 경우
                        break;
                }

                mediaFormatData.release();

                allState += state;
                pushState((int)allState);
            }

            // While the shared base path is unset, the current entry becomes it; all later entries
            // go to the edit list in list order, which sets the merge order.
            if (this.data.mergeBaseFilePath == null) {
                this.data.mergeBaseFilePath = mergeFilePath;
            } else {
                this.data.mergeFilePathEditList.add(mergeFilePath);
            }
        }

        return true;
    }

    /**
     * Turns audio recording off if any imported format's audio flag differs from isAudiorecord,
     * e.g. one silent clip among clips with sound; the loop stops at the first mismatch.
     */
    private void isSupportAudio() {
        for(MediaFormatData formatData: data.mediaFormatData) {
            Log.i("formatData.isAudio " + formatData.isAudio + " data.isAudio " + data.isAudiorecord);
            if (formatData.isAudio != data.isAudiorecord) {
                data.isAudiorecord = false;
                Log.i("Not support audio");
                break;
            }
        }
    }

    //re인코딩 하기
    private String mediaFileReEncode(MediaFormatData formatData) throws Exception {
        String mergeFilePath = null;
        // A config result of 2000 is treated as success; any other value closes the re-encoder and
        // returns null. On success start() produces the file read back by getOutPath.
        int ret = recordManager.config(formatData);
        if (ret != 2000) {
            Log.e("ret " + ret);
            try {
                recordManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            recordManager.start();

            formatData.release();
            mergeFilePath = recordManager.getOutPath();
        }

        return mergeFilePath;
    }

    /**
     * Removes the re-encoded temporaries once the merge has run, whether it succeeded or failed,
     * and empties the list for the next job.
     */
    private void deleteTempFile() {
        if (cacheFileList.size() > 0) {
            for(String filePath: cacheFileList) {
                FileUtils.deleteFile(filePath);
            }
            cacheFileList.clear();
        }
    }

    //동영상병합 시작
    private void startMerge() {

        MergeOperation mergeManager = new MergeOperation();
        mergeManager.setMergeListener(mergeCallback);
        //Merge 해야되는 파일 길이 구하기
        int size = data.mergeFilePathEditList.size() + 1;

        // Each file, base included, gets an equal share of 60 percent; 60 / size is integer
        // division before scaling, so 3 files give 20 / 100 = 0.2 and 7 files give 8 / 100 = 0.08.
        mergeRatio = 60 / size / 100.0f;
        int result = mergeManager.startMerge();

        if (result != MergeOperation.KEY_MERGE_FILE_SUCCESS) {
            Log.e("MergeFail");
            onMessageCallback(new MessageData(OnMediaEditorListener.ERROR_MERGE_FAIL));
        } else {
            Log.i("Merge success!");
            onMessageCallback(new MessageData(OnMediaEditorListener.MEDIAEDITOR_STOP_SUCCESS, data.outFilePath));
        }
    }
    
    /**
     * Progress messages never free data; mergeRelease failures are ignored so the callback path
     * continues.
     */
    private void releaseData(int what) {
        if (what != OnMediaEditorListener.MERGE_STATE)
        {
            try {
                data.mergeRelease();
            } catch(Exception e) {}
        }
    }

    /**
     * Closes the shared re-encoder; failures are only logged.
     */
    public void release() {
        try {
            recordManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the editor's 0 to 100 state for the current file into an overall percentage. A state
     * of exactly 100 commits that file's share into allState so the next file starts above it; any
     * other state is shown on top without changing allState. With allState 40 and ratio 0.2, state
     * 50 reports 40 + 10 = 50 and state 100 commits 20, making 60.
     */
    private int getMergeCurrentState(float state){
        float mergeCurrentState = (int)(mergeRatio * state);
        int result = 0;
        if (state == 100.0f) {
            allState += mergeCurrentState;
            result = (int)allState;
        } else {
            result = (int)(allState + mergeCurrentState);
        }

        return result;
    }

    private void pushState(int state) {
        if (prevState < state) {
            onMessageCallback(new MessageData(OnMediaEditorListener.MERGE_STATE, state));
            prevState = state;
        }
    }

    /**
     * Wraps the data into a Message whose what matches the data's code, so handleMessage can
     * switch on it while listeners receive the original MessageData.
     */
    private void onMessageCallback(MessageData state) {
        Message msg = new Message();
        msg.what = state.what;
        msg.obj = state;
        mergeHandler.sendMessage(msg);
    }

}
