/*
 * Runs two decode-encode pipelines in one loop until both encoders report end of stream. Video
 * goes from extractor to decoder to outputSurface, which is drawn with GL into the viewport, then
 * to inputSurface and the encoder. Audio goes from extractor to decoder, through toMono, to the
 * encoder. drainEncoder adds each track to muxerWrapper when its encoder's format arrives and then
 * writes that track's samples, and the finally block closes the tracks even on failure.
 */
package com.raltetix.mediaeditorlibrary.record.reencoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.opengl.GLES20;
import android.os.Build;

import com.raltetix.mediaeditorlibrary.media.muxer.IMediaMuxerWrapper;
import com.raltetix.mediaeditorlibrary.record.AbstractRecordManager;
import com.raltetix.utils.Log;

import java.nio.ByteBuffer;

/**
 * Re-encodes one merge file to the base file's format: video through the GL surfaces at the
 * encoder size and image scale, audio decoded to mono PCM and encoded again. start() returns when
 * the output file is finished.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ReEncoder extends AbstractRecordManager {

	private boolean videoInputDone, videoDecoderDone, videoEncoderDone;
	private boolean audioInputDone, audioDecoderDone, audioEncoderDone;
	/**
	 * Index of a decoded audio buffer still waiting for free encoder input, or -1 when none is
	 * held.
	 */
	private int pendingAudioIndex = -1;
	private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
	private final MediaCodec.BufferInfo decodedAudioInfo = new MediaCodec.BufferInfo();
	/**
	 * Shared by both drainEncoder calls; it is filled and used within a single call.
	 */
	private final MediaCodec.BufferInfo encodedInfo = new MediaCodec.BufferInfo();

	/**
	 * Runs video and audio side by side, so that the muxer has both tracks before it writes.
	 */
	@Override
	protected void doExtractStart() {
		videoInputDone = videoDecoderDone = videoEncoderDone = false;
		boolean hasAudio = data.isAudiorecord && audioDecoder != null;
		// Without audio, its stage flags start true, so the loop waits on video alone.
		audioInputDone = audioDecoderDone = audioEncoderDone = !hasAudio;
		pendingAudioIndex = -1;
		// The image is scaled by imageScale and centred: a width of 1280 at scale 0.5 gives a
		// 640-wide viewport starting at x 320.
		int viewWidth = (int) (data.width * data.imageScaleX);
		int viewHeight = (int) (data.height * data.imageScaleY);
		GLES20.glViewport((data.width - viewWidth) / 2, (data.height - viewHeight) / 2, viewWidth, viewHeight);
		try {
			// Each pass moves both pipelines one step, so neither waits for the other to finish.
			while (!videoEncoderDone || !audioEncoderDone) {
				if (!videoEncoderDone) {
					stepVideo();
				}
				if (!audioEncoderDone) {
					stepAudio();
				}
			}
		} catch (Exception e) {
			Log.e("ReEncoder error", e);
			throw new RuntimeException(e);
		} finally {
			if (muxerWrapper != null) {
				muxerWrapper.finishTrack();
				// finishTrack is called once per track that was run, so twice with audio.
				if (hasAudio) {
					muxerWrapper.finishTrack();
				}
			}
		}
	}

	private void stepVideo() {
		if (!videoInputDone) {
			videoInputDone = feedDecoder(formatData.videoExtractor, videoDecoder);
		}
		if (!videoDecoderDone) {
			int index = videoDecoder.dequeueOutputBuffer(videoInfo, TIMEOUT_USEC);
			if (index >= 0) {
				// A buffer with no data, such as a bare end-of-stream marker, is released without
				// drawing.
				boolean render = videoInfo.size != 0;
				// Releasing with render true sends the frame to the output Surface; awaitNewImage
				// waits for it to arrive before drawing.
				videoDecoder.releaseOutputBuffer(index, render);
				if (render) {
					outputSurface.awaitNewImage();
					outputSurface.drawImage();
					// Decoder times are in microseconds, and the EGL stamp is in nanoseconds.
					inputSurface.setPresentationTime(videoInfo.presentationTimeUs * 1000);
					inputSurface.swapBuffers();
				}
				if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					// The video encoder takes its input from a Surface, so its end is signalled
					// here rather than by a flagged input buffer.
					videoEncoder.signalEndOfInputStream();
					videoDecoderDone = true;
				}
			}
		}
		videoEncoderDone = drainEncoder(videoEncoder, IMediaMuxerWrapper.TRACK_INDEX_VIDEO);
	}

	private void stepAudio() {
		if (!audioInputDone) {
			audioInputDone = feedDecoder(formatData.audioExtractor, audioDecoder);
		}
		// A new decoded buffer is taken only after the last one has been handed on, so none is
		// lost while encoder input is busy.
		if (!audioDecoderDone && pendingAudioIndex < 0) {
			pendingAudioIndex = audioDecoder.dequeueOutputBuffer(decodedAudioInfo, TIMEOUT_USEC);
		}
		if (pendingAudioIndex >= 0) {
			int index = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
			if (index >= 0) {
				ByteBuffer decoded = audioDecoder.getOutputBuffers()[pendingAudioIndex];
				decoded.position(decodedAudioInfo.offset);
				decoded.limit(decodedAudioInfo.offset + decodedAudioInfo.size);
				ByteBuffer input = audioEncoder.getInputBuffers()[index];
				input.clear();
				int size = toMono(decoded, input, data.decAudioChannelCount);
				// The end flag travels with the last decoded buffer into the encoder input.
				audioDecoderDone = (decodedAudioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				audioEncoder.queueInputBuffer(index, 0, size, decodedAudioInfo.presentationTimeUs,
						audioDecoderDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
				// Released only after toMono has copied the data, because the decoder may reuse
				// the buffer.
				audioDecoder.releaseOutputBuffer(pendingAudioIndex, false);
				pendingAudioIndex = -1;
			}
		}
		audioEncoderDone = drainEncoder(audioEncoder, IMediaMuxerWrapper.TRACK_INDEX_AUDIO);
	}

	/**
	 * Queues the extractor's next sample, or the end of the stream. Returns true at the end.
	 */
	private boolean feedDecoder(MediaExtractor extractor, MediaCodec decoder) {
		int index = decoder.dequeueInputBuffer(TIMEOUT_USEC);
		if (index < 0) {
			return false;
		}
		int size = extractor.readSampleData(decoder.getInputBuffers()[index], 0);
		// readSampleData returns a negative size past the last sample, so an empty buffer flagged
		// end of stream is queued instead.
		if (size < 0) {
			decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			return true;
		}
		decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), extractor.getSampleFlags());
		extractor.advance();
		return false;
	}

	/**
	 * Writes what the encoder has ready. Its output format adds the track to the muxer. Returns
	 * true at the end of the stream.
	 */
	private boolean drainEncoder(MediaCodec encoder, int trackType) {
		MediaCodec.BufferInfo info = encodedInfo;
		int index = encoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
		// The encoder reports its output format once before its first data, and the track is added
		// to the muxer at that point.
		if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			muxerWrapper.setTrackIndex(muxerWrapper.addTrack(encoder.getOutputFormat()), trackType);
		} else if (index >= 0) {
			ByteBuffer encoded = encoder.getOutputBuffers()[index];
			if (trackType == IMediaMuxerWrapper.TRACK_INDEX_VIDEO) {
				muxerWrapper.writeVideoSampleData(encoded, info);
			} else {
				muxerWrapper.writeAudioSampleData(encoded, info);
			}
			encoder.releaseOutputBuffer(index, false);
			return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
		}
		// No buffer yet, or a format change, means the track is not done.
		return false;
	}

	/**
	 * Copies 16-bit PCM, averaging the two channels of stereo input. Returns the bytes written.
	 */
	private int toMono(ByteBuffer source, ByteBuffer target, int channelCount) {
		// Samples are little-endian: left 1000 and right -2000 give mono -500, written as byte
		// 0x0C then 0xFE.
		int start = target.position();
		if (channelCount == 2) {
			while (source.remaining() >= 4 && target.remaining() >= 2) {
				short left = (short) ((source.get() & 0xff) | (source.get() << 8));
				short right = (short) ((source.get() & 0xff) | (source.get() << 8));
				int mono = (left + right) / 2;
				target.put((byte) mono);
				target.put((byte) (mono >> 8));
			}
		} else {
			// Other channel counts are copied as they are, cut to fit the encoder buffer's room.
			if (source.remaining() > target.remaining()) {
				source.limit(source.position() + target.remaining());
			}
			target.put(source);
		}
		return target.position() - start;
	}
}
