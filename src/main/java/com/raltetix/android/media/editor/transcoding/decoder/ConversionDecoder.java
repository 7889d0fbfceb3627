/*
 * Decodes audio and sends the PCM on through an encode-and-decode chain instead of straight to the
 * downstream channel. Decoded data enters a filter channel built from the incoming channel count,
 * sample rate and volume; that channel feeds an AudioEncoder, whose output goes to a
 * StreamAudioDecoder that writes to the original channel. The encoder and stream decoder start on
 * their own threads when the output format arrives. run() waits for both threads, then releases
 * the encoder, and setup errors and encoder notifications go to this decoder's observers.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.editor.transcoding.TranscodingAudio;
import com.raltetix.android.media.editor.transcoding.encoder.AudioEncoder;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.Observer;

@TargetApi(19)
public class ConversionDecoder extends AudioDecoder {

	private ConversionWratableChannelImpl conversionWratableChannel = null;
	
	public void run() {
		
		// Returns only after both helper threads end, so callers see the downstream output
		// complete.
		super.run();
		
		if(conversionWratableChannel != null) {
			try {
				conversionWratableChannel.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Runs even if the join is interrupted; release() joins again before freeing the
				// encoder.
				conversionWratableChannel.release();
			}
		}		
	}
	
	@Override
	public void setOnMediaWritableChannel(
			OnMediaWritableChannel onMediaWritableChannel) {
		
		// Each call builds a new wrapper around the given channel, replacing any earlier one.
		conversionWratableChannel = new ConversionWratableChannelImpl(onMediaWritableChannel);
		super.setOnMediaWritableChannel(conversionWratableChannel);
	}
	
	
	class ConversionWratableChannelImpl implements OnMediaWritableChannel, Observer {

		private AudioEncoder 	     audioEncoder 	   	 = null;
		private StreamAudioDecoder 	 streamAudioDecoder = null;
		
		private OnMediaWritableChannel conversionWritableChannel = null;
		private OnMediaWritableChannel  onMediaWritableChannel   = null;
		
		private Thread encoderThread 	   = null;
		private Thread streamDecoderThread = null;
		
		public ConversionWratableChannelImpl(OnMediaWritableChannel onMediaWritableChannel) {
			this.onMediaWritableChannel = onMediaWritableChannel;
		}
		
		@Override
		public boolean inputData(int trackIndex, ByteBuffer buffer,
				MediaCodec.BufferInfo bufferInfo) {
			
			// onChangeOutputFormat must have completed first, since conversionWritableChannel is
			// assigned only there.
			return conversionWritableChannel.inputData(trackIndex, buffer, bufferInfo);
		}

		public void join() throws InterruptedException {

			if(encoderThread != null && encoderThread.isAlive()) {
				encoderThread.join();
			}
			 
			if(streamDecoderThread != null && streamDecoderThread.isAlive()) {
				streamDecoderThread.join();
			}
		}
		
		@Override
		public void onChangeOutputFormat(MediaFormat mediaFormat) {
			// The incoming rate and channel count go only to the filter; the encoder and stream
			// decoder use the fixed output format.
			int sampling = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channel  = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			
			MLog.i("onChangeOutputFormat : " + mediaFormat);
			
			try {
				streamAudioDecoder = new StreamAudioDecoder();
				// The stream decoder is set up before the encoder because the encoder writes into
				// it.
				streamAudioDecoder.setOnMediaWritableChannel(onMediaWritableChannel);
				streamAudioDecoder.onChangeOutputFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
				if(!streamAudioDecoder.initialized()) {
					throw new IOException("streamAudioDecoder initialized fail.");
				}
				
				audioEncoder = new AudioEncoder();
				audioEncoder.setOnWritableChannle(streamAudioDecoder); 	
				audioEncoder.setOutputFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
				audioEncoder.initialized();
				audioEncoder.addObserver(this);

				
				conversionWritableChannel = AudioDecoderBuilder.filterWritableChannel(audioEncoder, channel, sampling, onMediaReadableChannel.getVolumeClass());
				conversionWritableChannel.onChangeOutputFormat(mediaFormat);
				
				encoderThread 	    = new Thread(audioEncoder);
				streamDecoderThread = new Thread(streamAudioDecoder);
				encoderThread.start();
				streamDecoderThread.start();
							
			} catch (IOException e) {
				MLog.e(Log.getStackTraceString(e));
				setChanged();
				notifyObservers(e);
			}
		}
	
		@Override
		public void signalEndOfInputStream() {
			MLog.v("signalEndOfInputStream");
			// If setup never built the filter channel, the end signal is dropped.
			if(conversionWritableChannel != null) {
				conversionWritableChannel.signalEndOfInputStream();
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			setChanged();
			notifyObservers(data);
		}

		public synchronized void release() {
			MLog.v("release");
			try {
				join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			if(audioEncoder != null) {
				audioEncoder.release();
				audioEncoder = null;
			}
		}
	}

}
