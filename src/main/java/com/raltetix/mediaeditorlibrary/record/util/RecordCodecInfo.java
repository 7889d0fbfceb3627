/*
 * Wraps Android's MediaCodec, MediaCodecList and MediaExtractor for the recorder. It finds an
 * encoder and a usable color format for a MIME type, builds decoders and encoders, opens
 * extractors, and selects their first video or audio track. A track's kind is decided by whether
 * its MIME type starts with the prefix from DefaultSetting. Each codec factory configures and
 * starts the codec before returning it, so callers get codecs that are ready for buffers and are
 * responsible for releasing them.
 */
package com.raltetix.mediaeditorlibrary.record.util;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.raltetix.mediaeditorlibrary.util.DefaultSetting;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@TargetApi(18)
public class RecordCodecInfo {
	/**
	 * Shared instance created lazily by getInstance; because the field is public, outside code can
	 * also replace it.
	 */
	public static RecordCodecInfo codecInfo = null;

	public static RecordCodecInfo getInstance(){
		if (codecInfo == null) {
			codecInfo = new RecordCodecInfo();
		}
		return codecInfo;
	}

	// Returns the first codec capable of encoding the specified MIME type, or null if no
	// match was found.
	public  MediaCodecInfo selectCodec(String mimeType) {
		// Walks the codec list in index order and returns on the first match, so when several
		// encoders take the same type, the earliest one listed wins; the local codecInfo here
		// hides the static field of the same name.
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder())
				continue;
			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (type.equalsIgnoreCase(mimeType)) {
					Log.i("SelectCodec : " + codecInfo.getName());
					return codecInfo;
				}
			}
		}

		return null;
	}

	// Returns the first recognized color format of the encoder for the MIME type, or -1.
	public  int selectColorFormat(String mimeType) {
		MediaCodecInfo codecInfo;
		try {

			codecInfo = selectCodec(mimeType);
			// -1 comes back in three cases: no encoder for the type, no recognized color format on
			// that encoder, or an IllegalArgumentException from the lookup.
			if (codecInfo != null) {

				MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
				for (int i = 0; i < capabilities.colorFormats.length; i++) {
					int colorFormat = capabilities.colorFormats[i];
					if (isRecognizedFormat(colorFormat)) {
						Log.d("Find a good color format for " + codecInfo.getName() + " / " + mimeType + " / " + colorFormat);
						return colorFormat;
					}
				}

				return -1;
			}
			Log.e("Unable to find an appropriate codec for " + mimeType);
		} catch (IllegalArgumentException e) {
			Log.e("Encoder IllegalArgumentException " + e);
		}
		
		return -1;
	}
	
	private  boolean isRecognizedFormat(int colorFormat) {
		boolean result = false;
		
		// Each of the five listed YUV420 formats ends with result true, because each case falls
		// through to the next until the break; every other value gives false.
		switch (colorFormat) {
		// these are the formats we know how to handle for this test
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			Log.d("COLOR_FormatYUV420Planar");
			result = true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			Log.d("COLOR_FormatYUV420PackedPlanar");
			result = true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			Log.d("COLOR_FormatYUV420SemiPlanar");
			result = true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			Log.d("COLOR_FormatYUV420PackedSemiPlanar");
			result = true;
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			Log.d("COLOR_TI_FormatYUV420PackedSemiPlanar");
			result = true;
			break;
		default:
			result = false;
		}
		
		return result;
	}

	 public boolean isVideoFormat(MediaFormat format) {
		 return getMimeTypeFor(format).startsWith(DefaultSetting.VideoSet.MIME_TYPE);
	}

	 public  boolean isAudioFormat(MediaFormat format) {
		 return getMimeTypeFor(format).startsWith(DefaultSetting.AudioSet.MIME_TYPE);
	 }

	 public  String getMimeTypeFor(MediaFormat format) {
		 return format.getString(MediaFormat.KEY_MIME);
	 }

	 public  MediaCodec createVideoDecoder(MediaFormat inputFormat, Surface surface) throws IOException {
		 Log.i("Decoder Video MediaFormat " + inputFormat);
		 // With a surface, decoded frames are rendered there instead of being read back as
		 // buffers; a null surface gives buffer output.
		 MediaCodec decoder = MediaCodec.createDecoderByType(getMimeTypeFor(inputFormat));
		 decoder.configure(inputFormat, surface, null, 0);
		 decoder.start();
		 return decoder;
	 }

	 public  MediaCodec createVideoEncoder(MediaCodecInfo mediaCodecInfo, MediaFormat outputFormat, AtomicReference<Surface> inputSurfaceReference) throws IOException {
		 MediaCodec encoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
		 // MediaCodec requires the input surface to be created after configure and before start,
		 // which fixes this order; the surface goes back through inputSurfaceReference because the
		 // return value is already the encoder.
		 encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		 inputSurfaceReference.set(encoder.createInputSurface());
		 encoder.start();
		 return encoder;
	 }

	 public  MediaCodec createAudioDecoder(MediaFormat inputFormat) throws IOException {
		 Log.i("Decoder Audio MediaFormat " + inputFormat);
		 // Side effect: stores the source channel count in the shared MediaEditorData, where it
		 // stays until mergeRelease resets it to -1.
		 MediaEditorData.getInstance().decAudioChannelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		 MediaCodec decoder = MediaCodec.createDecoderByType(getMimeTypeFor(inputFormat));
		 decoder.configure(inputFormat, null, null, 0);
		 decoder.start();
		 return decoder;
	 }

	 public  MediaCodec createAudioEncoder(MediaCodecInfo mediaCodecInfo, MediaFormat outputFormat) throws IOException {
		 MediaCodec encoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
		 encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		 encoder.start();
		 return encoder;
	 }

	 public  MediaExtractor createExtractor(String path) throws IOException  {
		 // On a failed setDataSource, the extractor is released before the exception is rethrown,
		 // so the caller never receives a half-set extractor.
		 MediaExtractor result = new MediaExtractor();
		 try {
			 result.setDataSource(path);
		 } catch (IOException e) {
			 result.release();
			 throw e;
		 }
		 return result;
	 }

	 public synchronized  int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
		 // The selection stays on the extractor, so later reads include this track; the search
		 // stops at the first match and leaves any further video tracks unselected.
		 for (int index = 0; index < extractor.getTrackCount(); ++index) {
			 if (isVideoFormat(extractor.getTrackFormat(index))) {
				 Log.d("Find video track " + index + " is " + getMimeTypeFor(extractor.getTrackFormat(index)));
				 extractor.selectTrack(index);
				 return index;
			 }
		 }
		 return -1;
	 }

	 public  int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
		 for (int index = 0; index < extractor.getTrackCount(); ++index) {
			 if (isAudioFormat(extractor.getTrackFormat(index))) {
				 Log.d("Find audio track " + index + " is " + getMimeTypeFor(extractor.getTrackFormat(index)));
				 extractor.selectTrack(index);
				 return index;
			 }
		 }
		 return -1;
	 }
}
