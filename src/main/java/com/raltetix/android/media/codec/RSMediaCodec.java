/*
 * Wraps an Android MediaCodec as an H.264 ("video/avc") encoder that is fed raw frames through
 * byte buffers. The constructor settles which codec to use, picks the first YUV 420 color format
 * it supports from five recognized ones, and derives a bit type from that format. Callers then run
 * initEncoder to build the MediaFormat and preEncoding to create, configure and start the codec.
 * After that they alternate putEncodData with dequeueOutputBuffer, which passes each encoded
 * buffer to the registered OnDequeueBufferListener. The fields mediaCodec, mediaFormat and the two
 * buffer arrays are filled by preEncoding and cleared again by stop.
 */
package com.raltetix.android.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.raltetix.util.CodecUtils;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

@TargetApi(17)
public class RSMediaCodec {

	private final String MIME_TYPE = "video/avc";

	private MediaFormat mediaFormat;

	protected MediaCodec mediaCodec;

	private long startTimeMs = 0;

	/**
	 * Set once in the constructor through getYUVColorFormat, so after construction it is always 1
	 * or 2.
	 */
	private int encoderBitType = -1;

	private MediaCodec.BufferInfo bufferInfo = null;

	private ByteBuffer[] mInputBuffers = null;

	/**
	 * Stays 0 when the codec offers no recognized format; the surface subclass overwrites it with
	 * COLOR_FormatSurface.
	 */
	protected int colorFormat = -1;

	protected MediaCodecInfo mediaCodecInfo = null;
	protected ByteBuffer[] mOutputBuffers = null;

	protected OnDequeueBufferListener onDequeueBufferListener = null;

	public RSMediaCodec() {
		this(CodecUtils.selectAVCCodec());
	}

	/**
	 * A null argument falls back to CodecUtils.selectAVCCodec. If that is also null, colorFormat
	 * becomes 0, the bit type becomes 1, and preEncoding later returns false.
	 */
	public RSMediaCodec(MediaCodecInfo selectedCodecInfo) {
		if (selectedCodecInfo == null) {
			mediaCodecInfo = CodecUtils.selectAVCCodec();
		} else {
			mediaCodecInfo = selectedCodecInfo;
		}
		colorFormat = selectColorFormat(mediaCodecInfo);
		encoderBitType = getYUVColorFormat(colorFormat);
		bufferInfo = new MediaCodec.BufferInfo();
	}

	public void initEncoder(int width, int height, int bitRate, int frameRate,
			int iFrameInterval) {
		// Frame rates of 60 or more are clamped to 30, so 60 becomes 30 and 59 passes through
		// unchanged. The log line reports the clamped value.
		if(frameRate >= 60) {
			frameRate = 30;
			MLog.d("initEncoder maxFrameRate width.%d, height.%d, bitRate.%d, frameRate.%d, iFrameInterval.%d",
					width, height, bitRate, frameRate, iFrameInterval);
		} else {
			MLog.d("initEncoder width.%d, height.%d, bitRate.%d, frameRate.%d, iFrameInterval.%d",
					width, height, bitRate, frameRate, iFrameInterval);
		}
		// 코덱에 사용될 비디오 파라미터 가져오기
		mediaFormat = MediaFormat
				.createVideoFormat(MIME_TYPE, width, height);
		// These raw keys are the string values of MediaFormat's KEY_COLOR_FORMAT, KEY_BIT_RATE,
		// KEY_FRAME_RATE and KEY_I_FRAME_INTERVAL.
		mediaFormat.setInteger("color-format", colorFormat);
		mediaFormat.setInteger("bitrate", bitRate);
		mediaFormat.setInteger("frame-rate", frameRate);
		mediaFormat.setInteger("i-frame-interval", iFrameInterval);
	}

	public MediaFormat getMediaFormat() {
		return mediaFormat;
	}

	/**
	 * Stop and release sit in separate try blocks so that a failing stop still lets release run.
	 * Because mediaFormat is cleared here, initEncoder must run again before the next preEncoding.
	 */
	@TargetApi(18)
	public void stop() {
		MLog.i("enter stop");
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
			} catch (Exception e) {
				MLog.e(e);
			}
			try {
				mediaCodec.release();
			} catch (Exception e) {
				MLog.e(e);
			}
			mediaCodec = null;
		}
		MLog.i("exit stop");
		mediaFormat = null;
		mInputBuffers = null;
		mOutputBuffers = null;
	}

	/**
	 * Also drops the codec info and bufferInfo, so a later preEncoding returns false.
	 */
	public void onDestroy() {
		MLog.i("onDestroy");
		stop();
		mediaCodecInfo = null;
		mediaFormat = null;
		bufferInfo = null;
	}

	/**
	 * Returns true only if the codec was created, configured with the format from initEncoder, and
	 * started. On any exception the partly built codec is stopped and released and false is
	 * returned.
	 */
	public boolean preEncoding() {
		boolean result = false;

		if (mediaCodecInfo == null) {
			MLog.e("mediaCodecInfo is null");
			return result;
		}

		try {
			mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
			mediaCodec.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			mediaCodec.start();

			// Cached because putEncodData and dequeueOutputBuffer index these arrays by the buffer
			// index the codec hands back.
			mInputBuffers = mediaCodec.getInputBuffers();
			mOutputBuffers = mediaCodec.getOutputBuffers();

			result = true;
		} catch (Exception e) {
			MLog.e("fail MediaCodec.createByCodecName: "
					+ Log.getStackTraceString(e));
			if (mediaCodec != null) {
				try {
					mediaCodec.stop();
				} catch (Exception e1) {
					MLog.e(e);
				}
				try {
					mediaCodec.release();
				} catch (Exception e1) {
					MLog.e(e);
				}
				mediaCodec = null;
			}
		}
		return result;
	}

	public void setOnDequeueBufferListener(OnDequeueBufferListener listener) {
		this.onDequeueBufferListener = listener;
	}

	public boolean dequeueOutputBuffer() throws Exception{
		return dequeueOutputBuffer(false);
	}

	/**
	 * Waits up to 50 ms (50000 µs) for one output event and returns false only once the
	 * end-of-stream flag appears, so callers loop until false. A listener must be set before data
	 * buffers arrive.
	 */
	public boolean dequeueOutputBuffer(boolean isRender) throws Exception {
		boolean isContinue = true;

		int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,
				50000L);
		// The flag is tested before the index, so a final buffer carrying end-of-stream still
		// reaches the listener, and its return value is ignored.
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			MLog.i("endOfSignal");
			isContinue = false;
			if (outputBufferIndex >= 0) {
				onDequeueBufferListener.onDequeueEvent(mOutputBuffers[outputBufferIndex], bufferInfo);
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
			}
		} else if (outputBufferIndex >= 0) {
			ByteBuffer buffer = mOutputBuffers[outputBufferIndex];
			// A false from the listener aborts with a RuntimeException, and that buffer is not
			// released.
			if(!onDequeueBufferListener.onDequeueEvent(buffer, bufferInfo))
			{
				throw new RuntimeException("onDequeueEvent fail");
			}
			
			// Rendering is requested only for buffers that hold data; empty ones are released
			// without rendering.
			if (bufferInfo.size > 0) {
				mediaCodec.releaseOutputBuffer(outputBufferIndex, isRender);
			} else {
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
			}
		} else {
			switch (outputBufferIndex) {
			// From here on getMediaFormat returns the codec's output format instead of the
			// configured one.
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				mediaFormat = mediaCodec.getOutputFormat();
				MLog.d("encoder output format changed: " + mediaFormat);
				if (onDequeueBufferListener != null) {
					onDequeueBufferListener.onFormatChanged(mediaFormat);
				}
				break;
			// The array is refetched because indices returned from now on refer to the new
			// buffers.
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				mOutputBuffers = mediaCodec.getOutputBuffers();
				MLog.d("encoder output buffers changed");
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
			default:
				MLog.e("unexpected result from encoder.dequeueOutputBuffer: "
						+ outputBufferIndex);
				break;
			}
		}
		return isContinue;
	}

	/**
	 * Waits up to 50 ms for a free input buffer. If none frees up, the frame is dropped, yet true
	 * is still returned.
	 */
	public boolean putEncodData(ByteBuffer data, long presentationTimeUs) {
		if (mInputBuffers == null) {
			throw new RuntimeException("Called putEncodData before preEncoding.");
		}
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(50000);
		// -1 인경우 get Input buffer 할 수 없는 상태
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
			inputBuffer.clear();
			// ByteBuffer.put copies data's remaining bytes and throws BufferOverflowException if
			// they exceed the buffer's capacity.
			inputBuffer.put(data);

			// The size is the write position after the put, which equals the number of bytes
			// copied.
			mediaCodec.queueInputBuffer(inputBufferIndex, 0,
					inputBuffer.position(), presentationTimeUs, 0);
		}
		return true;
	}
	
	/**
	 * Same flow as the ByteBuffer variant, but it queues data.length bytes.
	 */
	public boolean putEncodData(byte[] data, long presentationTimeUs) {
		if (mInputBuffers == null) {
			throw new RuntimeException("Called putEncodData before preEncoding.");
		}
		int inputBufferIndex = mediaCodec.dequeueInputBuffer(50000);
		// -1 인경우 get Input buffer 할 수 없는 상태
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(data);

			mediaCodec.queueInputBuffer(inputBufferIndex, 0,
					data.length, presentationTimeUs, 0);
		}
		return true;
	}

	/**
	 * Maps the two planar formats to 2 and every other value, including semi-planar formats and 0,
	 * to 1. For example, COLOR_FormatYUV420SemiPlanar yields 1.
	 */
	private int getYUVColorFormat(int selectedColorFormat)
	{
		int color_format = 1;
		switch (selectedColorFormat) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			color_format = 2;
			break;
		}
		return color_format;
	}

	/**
	 * returns the first recognized color format of the codec for the AVC MIME
	 * type, or 0 if no match was found.
	 */
	private int selectColorFormat(MediaCodecInfo codecInfo) {

		if (codecInfo == null) {
			MLog.e("There is no encoder support " + MIME_TYPE);
			return 0; // 0 is null format
		}

		int ret_colorFormat = selectColorFormat(codecInfo, MIME_TYPE);
		if (ret_colorFormat == 0) {
			MLog.e("couldn't find a good color format for %s/%s", codecInfo.getName(), MIME_TYPE);
		}

		return ret_colorFormat;
	}

	/**
	 * Scans the codec's color formats in the order the codec lists them and returns the first
	 * recognized one, so the codec's own ordering decides. An IllegalArgumentException from
	 * getCapabilitiesForType is logged and yields 0.
	 */
	private int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
		try {
			MediaCodecInfo.CodecCapabilities capabilities = codecInfo
					.getCapabilitiesForType(mimeType);
			for (int i = 0; i < capabilities.colorFormats.length; i++) {
				int colorFormat = capabilities.colorFormats[i];
				if (isRecognizedFormat(colorFormat)) {
					MLog.d("Find a good color format for " + codecInfo.getName()
							+ " / " + mimeType + " / " + colorFormat);
					return colorFormat;
				}
			}
		} catch (IllegalArgumentException e) {
			MLog.e("IllegalArgumentException : " + e);

		}
		return 0; // 0 is null format
	}

	private boolean isRecognizedFormat(int colorFormat) {
		switch (colorFormat) {
		// these are the formats we know how to handle
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			MLog.d("COLOR_FormatYUV420Planar");
			return true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			MLog.d("COLOR_FormatYUV420PackedPlanar");
			return true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			MLog.d("COLOR_FormatYUV420SemiPlanar");
			return true;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			MLog.d("COLOR_FormatYUV420PackedSemiPlanar");
			return true;
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			MLog.d("COLOR_TI_FormatYUV420PackedSemiPlanar");
			return true;
		default:
			return false;
		}
	}

	public int getBitType() {
		return encoderBitType;
	}

	public int getColorFormat() {
		return colorFormat;
	}

	public MediaCodec getMediaCodec() {
		return mediaCodec;
	}
	
	/**
	 * onDequeueEvent receives each output buffer with its info and must return true, or
	 * dequeueOutputBuffer throws. onFormatChanged receives the codec's new output format.
	 */
	public interface OnDequeueBufferListener {
		public boolean onDequeueEvent(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

		public void onFormatChanged(MediaFormat format);
	}
}
