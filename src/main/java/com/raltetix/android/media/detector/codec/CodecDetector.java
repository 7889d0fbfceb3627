/*
 * Lists the names of platform codecs that handle one MIME type, limited to encoders or decoders by
 * the subclass's isEncoder. getSupportedCodecs walks MediaCodecList, keeps codecs of the right
 * direction whose supported types match case-insensitively, and drops duplicate names. It then
 * moves the codec chosen by CodecUtils.selectAVCCodec to the front if that codec is already in the
 * list. createEncoder is the factory shown and returns the encoder-side detector.
 */
package com.raltetix.android.media.detector.codec;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import com.raltetix.util.CodecUtils;

import java.util.ArrayList;

public abstract class CodecDetector {
    private Context context = null;
    private String mimeType = null;
    
    protected CodecDetector(Context context, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }
    
    public static CodecDetector createEncoder(Context context, String mimeType) {
        return new EncoderDetector(context, mimeType);
    }
    
    /**
     * Results follow MediaCodecList order apart from the promoted codec. A null or empty MIME type
     * matches nothing and yields an empty array.
     */
    public String[] getSupportedCodecs() {
        ArrayList<String> codecList = new ArrayList<String>();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder() == true && codecInfo.isEncoder() == false) {
                continue;
            } else if (isEncoder() == false && codecInfo.isEncoder() == true) {
                continue;
            }
            
            // check mime type
            for (String type : codecInfo.getSupportedTypes()) {
                if (TextUtils.isEmpty(getMimeType()) == false 
                        && type.equalsIgnoreCase(getMimeType().toLowerCase())) {
                    String codecName = codecInfo.getName();
                    if (codecList.contains(codecName) == false) {
                        codecList.add(codecName);
                    }
                }
            }
        }
        
        // The selected codec is promoted only if the loop already found it; e.g. [A, B, C] with B
        // selected becomes [B, A, C].
        MediaCodecInfo mediaCodecInfo = CodecUtils.selectAVCCodec();
        if (mediaCodecInfo != null) {
            String codecName = mediaCodecInfo.getName();
            if (codecName != null && codecList.contains(codecName) == true) {
                if (codecList.remove(codecName)) {
                    codecList.add(0, codecName);
                }
            }
        }
        
        return codecList.toArray(new String[codecList.size()]);
    }
    
    protected abstract boolean isEncoder();
    
    // getter
    public Context getContext() {
        return context;
    }
    
    public String getMimeType() {
        return mimeType;
    }
}
