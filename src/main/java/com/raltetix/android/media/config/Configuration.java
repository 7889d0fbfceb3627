/*
 * Holds the settings an encoding job needs: a Bundle of string-keyed extras, a video MediaFormat,
 * an audio format, optional watermark placement, bit flags and a chosen codec. Every field is
 * public and mutable, so callers fill them in directly after construction. The base isVaild
 * requires only a non-empty bundle and a mediaFormat. Subclasses chain their own required Bundle
 * keys onto it through checkStringKey.
 */
package com.raltetix.android.media.config;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.raltetix.util.rslog.MLog;

import java.io.File;

/**
 * Abstract, so only subclasses such as RSRecordConfig and RSBroadcastConfig are ever created.
 */
public abstract class Configuration {
    
    public static final int FLAG_NONE = 0;
    
    /**
     * Distinct bit values (1 and 2), so both can be ORed into flag; FLAG_NONE means neither is
     * set.
     */
    public static final int FLAG_SYNC_VIRTUAL_DISPAY_RESOLUTION = 1;
    public static final int FLAG_VIRTUAL_DISPAY_SURFACE_TEXTURE = 2;
    
    /**
     * Starts empty, so isVaild fails until at least one extra is put.
     */
    public Bundle bundle = new Bundle();
    
    public MediaFormat mediaFormat = null;
    public RSAudioFormat audioFormat = null;
    public WaterMarkInfo waterMarkInfo = null;
    public int flag = FLAG_NONE;
    public MediaCodecInfo mediaCodecInfo = null;
    
    protected Configuration() {
    }
    
    /**
     * Returns true only when bundle is non-null, holds at least one entry, and mediaFormat is set.
     * The first missing part is logged and makes the result false.
     */
    public boolean isVaild() {
        boolean result = false;
        if (bundle != null && !bundle.isEmpty()) {
            if (mediaFormat == null) {
                MLog.e("mediaFormat : " + mediaFormat);
            } else {
                result = true;
            }
        } else {
            MLog.e("bundle is empty");
        }
        return result;
    }
    
    /**
     * Returns true only if bundle holds a non-empty String under key. A missing key, or a value of
     * another type, makes getString return null and is logged as null. bundle is read without a
     * null check; subclasses call this after super.isVaild() with &&, so it only runs once bundle
     * is known to be non-null.
     */
    protected boolean checkStringKey(String key) {
        boolean result = false;
        String value = bundle.getString(key);
        if (value == null) {
            MLog.e("key.%s is null", key);
        } else if (value.equals("")) {
            MLog.e("key.%s is empty", key);
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * Only non-null parts are appended, and flag and mediaCodecInfo are never printed. When a
     * later part is null, the text ends with a trailing ", ".
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append(super.toString()).append(", ");
        
        if (bundle != null) {
            stringBuffer.append("bundle : " + bundle.toString()).append(", ");
        }
        
        if (audioFormat != null) {
            stringBuffer.append("audioFormat : " + audioFormat.toString()).append(", ");
        }
        
        if (mediaFormat != null) {
            stringBuffer.append("mediaFormat : " + mediaFormat.toString()).append(", ");
        }
        
        if (waterMarkInfo != null) {
            stringBuffer.append("waterMarkInfo : " + waterMarkInfo.toString());
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * Describes where a watermark image comes from and where it sits. The gravity values are
     * separate bits meant to be combined, e.g. GRAVITY_CENTER is 0x20 | 0x10 = 0x30. Defaults are
     * top-left, STYLE_HIDDEN_UI and zero margins.
     */
    public static class WaterMarkInfo {
        public static final int STYLE_HIDDEN_UI = 0x00000001;
        public static final int STYLE_FLOAT_UI = 0x00000002;
        
        public static final int GRAVITY_TOP = 0x00000001;
        public static final int GRAVITY_LEFT = 0x00000002;
        public static final int GRAVITY_RIGHT = 0x00000004;
        public static final int GRAVITY_BOTTOM = 0x00000008;
        public static final int GRAVITY_HCENTER = 0x00000010;
        public static final int GRAVITY_VCENTER = 0x00000020;
        public static final int GRAVITY_CENTER = GRAVITY_VCENTER | GRAVITY_HCENTER;
       
        public String waterMarkFilePath = null;
        public int style = STYLE_HIDDEN_UI;
        public int gravity = GRAVITY_TOP | GRAVITY_LEFT; 
        
        public int marginTop = 0;
        public int marginBottom = 0;
        public int marginLeft = 0;
        public int marginRight = 0;
        
        /**
         * Returns true only for a non-empty path naming an existing, readable file that is not a
         * directory. The checks run in that order, and it queries the file system on every call.
         */
        public boolean available() {
            boolean result = true;
            if (waterMarkFilePath == null || waterMarkFilePath.equals("")) {
                result = false;
            } else {
                File file = new File(waterMarkFilePath);
                if (file.exists() == false) {
                    result = false;
                } else if (file.isDirectory()) {
                    result = false;
                } else if (file.canRead() == false) {
                    result = false;
                }
            }
            
            return result;
        }
        
        /**
         * style is not included in this text.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("waterMarkFilePath:").append(waterMarkFilePath).append(", ");
            sb.append("gravity:").append(gravity).append(", ");
            sb.append("marginTop:").append(marginTop).append(", ");
            sb.append("marginBottom:").append(marginBottom).append(", ");
            sb.append("marginLeft:").append(marginLeft).append(", ");
            sb.append("marginRight:").append(marginRight);
            return sb.toString();
        }
    }
}
