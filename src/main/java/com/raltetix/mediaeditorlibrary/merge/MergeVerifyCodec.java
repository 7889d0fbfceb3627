/*
 * Checks before merging that the base and every merge entry use codecs the device can handle, and
 * decides which entries need re-encoding because their header does not match the base.
 * getSupportMerge returns a MessageData whose what stays 1 only when all files pass, with a map of
 * pass flags per mergeInfo kind. getReEncoderList also sets a static counter read by
 * getReEncoderCount, so it must be called before that count.
 */
package com.raltetix.mediaeditorlibrary.merge;

import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.media.MP4MediaEditor;
import com.raltetix.mediaeditorlibrary.merge.util.ReEncoderList;
import com.raltetix.mediaeditorlibrary.record.config.MediaCodecAvailability;
import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.mediaeditorlibrary.util.MediaEditorMergeList;
import com.raltetix.mediaeditorlibrary.util.MessageData;
import com.raltetix.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Merge 진행전 마지막 base, merge파일 무결성 확인
public class MergeVerifyCodec {

    /**
     * Number of entries flagged for re-encoding by the last getReEncoderList call; static, so
     * shared by all callers.
     */
    private static int reEncoder = 0;
    public static MessageData getSupportMerge(String mergeBaseFilePath) throws IOException {
        MediaEditorData data = MediaEditorData.getInstance();
        MediaCodecAvailability availability = MediaCodecAvailability.getInstance();

        if (data.mediaFormatData == null)
            data.mediaFormatData = new ArrayList<>();

        // what 1 means supported; any failure overwrites what and message, so only the last
        // failing file's code is reported.
        MessageData messageData = new MessageData(1, 0, 0);
        // Keys are mergeInfo kinds, 1 for the base and 0 and 2 for the other entries; each starts
        // true and turns false when a file of that kind fails.
        HashMap<Integer, Boolean> resultMap = new HashMap<>();
        resultMap.put(0, true);
        resultMap.put(1, true);
        resultMap.put(2, true);

        int result = availability.isBaseCodecCheckAndImportMediaFormat(mergeBaseFilePath);
        if (result != 1) {
            Log.e("Not support codec " + mergeBaseFilePath);
            messageData.what = OnMediaEditorListener.NOT_SUPPORT_FILE;
            messageData.message = result;

            resultMap.put(1, false);
        }

        //Merge 파일 확인
        for(MediaEditorMergeList merge: data.mergeFilePathList) {
            // Entries of kind 1 fall to default here since the base was checked above.
            switch(merge.mergeInfo) {
                case 0:
                    result = isVerifyCodec(merge.filePath);
                    if (result != 1) {
                        messageData.what = OnMediaEditorListener.NOT_SUPPORT_FILE;
                        messageData.message = result;
                        resultMap.put(0, false);
                    }
                    break;

                case 2:
                    result = isVerifyCodec(merge.filePath);
                    if (result != 1) {
                        messageData.what = OnMediaEditorListener.NOT_SUPPORT_FILE;
                        messageData.message = result;
                        resultMap.put(2, false);
                    }
                    break;

                default:
                    break;
            }
        }

        messageData.obj = resultMap;
        return messageData;
    }

    //codec 체크후 그냥 import한다.
    private static int isVerifyCodec(String path) throws IOException {
        MediaCodecAvailability availability = MediaCodecAvailability.getInstance();
        int result = 1;

        MediaFormatData mediaFormatData = availability.getCodecCheckAndImportMediaFormat(path);
        if (mediaFormatData == null) {
            Log.e("Not support codec " + path);
            result = OnMediaEditorListener.NOT_SUPPORT_CODEC;
        } else if (mediaFormatData.isAudio) {
            //지원가능한 audio codec인지 확인
            result = availability.isSupportMergeCheck(mediaFormatData);

            if (result != 1) {
                Log.e("Not support audio format");
            }
        }
        return result;
    }

    //재인코딩 목록을 가져와 리스트로 저장한다.
    public static List<ReEncoderList> getReEncoderList(String mergeBaseFilePath) throws Exception {
        reEncoder = 0;
        MediaEditorData data = MediaEditorData.getInstance();
        List<ReEncoderList> reEncoderList = new ArrayList<>();

        for (MediaEditorMergeList merge: data.mergeFilePathList) {
            if (!mediaFileHeadAvailability(mergeBaseFilePath, merge.filePath)){
                //reencoder
                reEncoderList.add(new ReEncoderList(merge, 0));
                reEncoder++;
                continue;
            }

            //재인코딩 없이 사용
            reEncoderList.add(new ReEncoderList(merge, -1));
        }

        return reEncoderList;
    }

    public static int getReEncoderCount() {
         // Never returns 0, so callers can divide by it; with no entry flagged it gives 1.
         return reEncoder > 0 ? reEncoder: 1;
    }

    private static boolean mediaFileHeadAvailability(String basePath, String mergePath) {
        return MP4MediaEditor.getInstance().mergeAvailability(basePath, mergePath);
    }
}
