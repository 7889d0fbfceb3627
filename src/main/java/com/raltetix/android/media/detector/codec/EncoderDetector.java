/*
 * Encoder-only CodecDetector, created through CodecDetector.createEncoder because its constructor
 * is package-private.
 */
package com.raltetix.android.media.detector.codec;

import android.content.Context;

public class EncoderDetector extends CodecDetector {
    EncoderDetector(Context context, String mimeType) {
        super(context, mimeType);
    }
    
    @Override
    protected boolean isEncoder() {
        return true;
    }
}
