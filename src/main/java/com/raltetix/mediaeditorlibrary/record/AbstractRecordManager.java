/*
 * Decodes one source described by MediaFormatData and re-encodes it into a temp file through a
 * muxer. config stores the format, picks the output path, and creates the muxer with its stop
 * listener. It then builds the video encoder and decoder, joined through GL surfaces, and the
 * audio pair when data.isAudiorecord is set. start hands control to the subclass's doExtractStart.
 * close tears everything down, and the muxer's stopMuxer callback reports STOP_SUCCESS with the
 * output path to the registered OnRecordListener.
 */
package com.raltetix.mediaeditorlibrary.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.raltetix.mediaeditorlibrary.media.muxer.IMediaMuxerWrapper;
import com.raltetix.mediaeditorlibrary.media.muxer.MediaMuxerSelect;
import com.raltetix.mediaeditorlibrary.record.gl.InputSurface;
import com.raltetix.mediaeditorlibrary.record.gl.OutputSurface;
import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;
import com.raltetix.mediaeditorlibrary.record.util.RatioCalculation;
import com.raltetix.mediaeditorlibrary.record.util.RecordCodecInfo;
import com.raltetix.mediaeditorlibrary.util.DefaultSetting;
import com.raltetix.mediaeditorlibrary.util.FileUtils;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

import java.util.concurrent.atomic.AtomicReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AbstractRecordManager implements IRecordManager {
	
	protected MediaEditorData data = null;
	private RecordCodecInfo codecInfo;

	protected MediaFormatData formatData;
	protected MediaMuxerSelect muxerWrapper = null;
	
	protected MediaCodec videoDecoder = null;
	protected MediaCodec videoEncoder = null;
	
	protected InputSurface inputSurface = null;
	protected OutputSurface outputSurface = null;
	
	protected MediaCodec audioDecoder = null;
	protected MediaCodec audioEncoder = null;
	
	/**
	 * Runs when the muxer wrapper stops: it destroys the muxer and clears the field, so close
	 * skips it, then reports STOP_SUCCESS with the output path.
	 */
	protected IMediaMuxerWrapper.OnMuxerWapperListener muxerWrapperListener = new IMediaMuxerWrapper.OnMuxerWapperListener() {  
		
		@Override
		public void stopMuxer() {
			Log.i("stopMuxer");
			if(muxerWrapper != null) {
				muxerWrapper.destory();
				muxerWrapper = null;
			}
			OnStateMessage(OnRecordListener.STOP_SUCCESS, data.reEncoderOutFilePath);
		}
	};
	
	protected AbstractRecordManager() {
		data = MediaEditorData.getInstance();
		codecInfo = RecordCodecInfo.getInstance();
	}
	
	/**
	 * Must run before start. Returns 2000 when the codecs are ready, 1000 when an init step finds
	 * no codec, and 3999 if any step throws. After an audio failure the video codecs already
	 * exist; close releases whatever fields are non-null.
	 */
	@Override
	public int config(MediaFormatData format) {
		this.formatData = format;		
		
		// The output is a temp file under data.directoryPath, named from a cache_ prefix and a
		// timestamp pattern; getOutPath later returns this path.
		data.reEncoderOutFilePath = FileUtils.getTempFilePath(FileUtils.createDirectoryAndTempFile(data.directoryPath),
				"cache_", "yyyyMMdd_HHmmssS");
		Log.i("recOutFile " + data.reEncoderOutFilePath);
				
		muxerWrapper = MediaMuxerSelect.getInstance();
		muxerWrapper.selectMuxerType();
		muxerWrapper.createMuxer(data);
		muxerWrapper.setMuxerWapperListener(muxerWrapperListener);
		
		try {
			int result = videoReEncoderInitialization();
			if(result != 2000) {
				return result;
			}
			
			// Audio codecs are built only when the availability check found a sound track;
			// otherwise the 2000 from the video step is returned.
			if(data.isAudiorecord) {
				result = audioReEncoderInitialization();
				if(result != 2000) {
					return result;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return 3999;
		}
	}
	
	/**
	 * Each resource is released in its own try block, so one failure does not skip the rest. The
	 * exception that formatData.release returns, or else the first one caught, is thrown after
	 * every step has run. An exception thrown by formatData.release itself is only logged.
	 */
	@Override
	public synchronized void close() throws Exception {
		Log.i("ReEncoder close");
		Exception exception = null;
		
		try {
			if (formatData != null) {
				exception = formatData.release();
			}
		} catch (Exception e) {
			Log.e("error while releasing MediaExtractor", e);
		}
		
		// release encoder, muxer, and input/output Surfaces
		try {
			// The decoder is stopped before the OutputSurface it renders into is released.
			if (videoDecoder != null) {
				videoDecoder.stop();
				videoDecoder.release();
			}	
		} catch(Exception e) {
			Log.e("error while releasing videoDecoder", e);
			if(exception == null) {
				exception = e;
			}
		}
		
		try {
			if (outputSurface != null) {
				outputSurface.release();
			}
		} catch(Exception e) {
			Log.e("error while releasing outputSurface", e);
			if(exception == null) {
				exception = e;
			}
		}
		
		try {
			if (videoEncoder != null) {
				videoEncoder.stop();
				videoEncoder.release();
			}	
		} catch(Exception e) {
			Log.e("error while releasing videoEncoder", e);
			if(exception == null) {
				exception = e;
			}
		}
		Log.i("Video encoder release");
		
		try {
			if (audioDecoder != null) {
				audioDecoder.stop();
				audioDecoder.release();
			}		
		} catch(Exception e) {
			Log.e("error while releasing audioDecoder", e);
			if(exception == null) {
				exception = e;
			}
		}
		
		try {
			if (audioEncoder != null) {
				audioEncoder.stop();
				audioEncoder.release();
			}	
		} catch(Exception e) {
			Log.e("error while releasing audioEncoder", e);
			if(exception == null) {
				exception = e;
			}
		}
		
		try {
			// Reached only when stopMuxer has not already destroyed and cleared the muxer.
			if (muxerWrapper != null) {
				muxerWrapper.finishTrack();
				muxerWrapper.finishTrack();
			}		
		} catch (Exception e) {
			Log.e("error while releasing muxer", e);
			if(exception == null) {
				exception = e;
			}
		}
		Log.i("Audio ReEncoder release");
		
		try {
			if (inputSurface != null) {
				inputSurface.release();
			}	
		} catch(Exception e) {
			Log.e("error while releasing inputSurface", e);
			if(exception == null) {
				exception = e;
			}
		}
		
		// The caller sees at most one exception even when several releases failed; the others
		// appear only in the log.
		if (exception != null) {
			throw exception;
		}		
		Log.i("ReEncoder release end");
	}
	
	/**
	 * Returns 1000 when no encoder exists for the video MIME type. Otherwise it sizes the output
	 * from the source dimensions and rotation, builds the encoder and makes its input surface
	 * current, then creates the decoder drawing into an OutputSurface, and returns 2000.
	 */
	private int videoReEncoderInitialization() throws Exception {		
		MediaCodecInfo codecInfo = this.codecInfo.selectCodec(DefaultSetting.VideoSet.MIME_TYPE);
	    
	    if (codecInfo == null) {
	    	Log.e("Unable to find an appropriate codec for " + DefaultSetting.VideoSet.MIME_TYPE);
	    	return 1000;
	    } else {
	    	Log.d("video found codec: " + codecInfo.getName());
	    }
	    
	    int w = formatData.videoFormat.getInteger(MediaFormat.KEY_WIDTH);
	    int h = formatData.videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
	    
	    // If the source format lacks rotation-degrees, the caught exceptions leave rotation at 0.
	    int rotation = 0;
	    try {
	    	rotation = formatData.videoFormat.getInteger("rotation-degrees");
	    } catch(NullPointerException e) {
	    } catch(Resources.NotFoundException e) {
	    }

		// Fills data's output size and scale factors from the source size and rotation; the
		// encoder format below reads data.width and data.height after this call.
		RatioCalculation.getInstance().setMergeRatioCalculation(data, w, h, rotation);
		Log.d("Scale X : " + data.imageScaleX + " Y : " + data.imageScaleY);
	    
		// COLOR_FormatSurface, set below, makes the encoder take its frames from a Surface rather
		// than from byte buffers; the InputSurface wraps that Surface.
		MediaFormat format = MediaFormat.createVideoFormat(DefaultSetting.VideoSet.MIME_TYPE, data.width, data.height);
	    
	    // Set some properties.
	    format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
	        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
	    format.setInteger(MediaFormat.KEY_BIT_RATE, DefaultSetting.VideoSet.VIDEO_BIT_RATE);
	    format.setInteger(MediaFormat.KEY_FRAME_RATE, DefaultSetting.VideoSet.FRAME_RATE);
	    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, DefaultSetting.VideoSet.IFRAME_INTERVAL);
	    Log.d("video format: " + format);

	    // Create video encoder
	    AtomicReference<Surface> inputSurfaceReference = new AtomicReference<Surface>();
	    // The encoder's input Surface comes back through the AtomicReference. makeCurrent makes it
	    // the GL target before the OutputSurface is built.
	    videoEncoder = this.codecInfo.createVideoEncoder(codecInfo, format, inputSurfaceReference);
	    inputSurface = new InputSurface(inputSurfaceReference.get());
	    inputSurface.makeCurrent();

	    // Create video decoder
	    outputSurface = new OutputSurface();
	    videoDecoder = this.codecInfo.createVideoDecoder(formatData.videoFormat, outputSurface.getSurface());
		return 2000;
	}

	/**
	 * Returns 1000 without an audio codec. Otherwise it builds an encoder from data.sampleRate,
	 * the default channel count, data.audioBitRate and the AAC LC profile, plus a decoder for the
	 * source audio format, and returns 2000.
	 */
	private int audioReEncoderInitialization() throws Exception {
		MediaCodecInfo codecInfo = this.codecInfo.selectCodec(DefaultSetting.AudioSet.MIME_TYPE);
	    
	    if (codecInfo == null) {
	    	Log.e("Unable to find an appropriate codec for " + DefaultSetting.AudioSet.MIME_TYPE);
	    	return 1000;
	    } else {
	    	Log.d("audio found codec: " + codecInfo.getName());
	    }
	    
		MediaFormat format = MediaFormat.createAudioFormat(DefaultSetting.AudioSet.MIME_TYPE, data.sampleRate, DefaultSetting.AudioSet.CHANNEL_COUNT);
		format.setInteger(MediaFormat.KEY_BIT_RATE, data.audioBitRate);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		Log.e("=== Audio format " + format);

		// Create audio encoder
	    audioEncoder = this.codecInfo.createAudioEncoder(codecInfo, format);

	    // Create audio decoder
	    audioDecoder = this.codecInfo.createAudioDecoder(formatData.audioFormat);
	    
	    return 2000;
	}
	
	/**
	 * Does no setup itself, so config must have built the codecs first.
	 */
	@Override
	public void start() {
		doExtractStart();
	}
	
	abstract protected void doExtractStart();

	@Override
	public String getOutPath() {
		return data.reEncoderOutFilePath;
	}
	
	/**
	 * Formats a codec buffer for logging, e.g. [flags: 4, presentationTimeUs: 0, size: 0].
	 */
	@SuppressLint("DefaultLocale")
	protected String bufferInfoToString(MediaCodec.BufferInfo bufferInfo) {
		return String.format("[flags: %d, presentationTimeUs: %d, size: %d]",
				bufferInfo.flags, bufferInfo.presentationTimeUs, bufferInfo.size);
	}

	
	private OnRecordListener listener = null;
	
	@Override
	public void setRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The message is silently dropped when no listener has been set.
	 */
	protected void OnStateMessage(int what, String filePath) {
		if(listener != null) {
			Log.i("State Message " + what + " filePath " + filePath);
			listener.onState(what, filePath);
		}
	}
}
