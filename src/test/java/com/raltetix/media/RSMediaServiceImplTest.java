/*
 * Runs the media service's recorder and broadcaster end to end on a Robolectric device built by
 * encoderDevice: a surface H.264 encoder, an AAC encoder, a microphone that paces its reads like
 * real hardware, and a bound ScreenService. ShadowSurfaceMediaCodec makes the video encoder emit
 * frames on its own clock, and ShadowMp4MediaMuxer is installed alongside it. Each test starts a
 * service, polls with waitFor while idling the main looper, and checks the state codes the
 * listener saw in order, the file the recorder wrote, or the muxer's start after an early frame.
 * The states list is shared between the test thread and whichever thread calls the listeners.
 */
package com.raltetix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.raltetix.android.media.editor.ShadowMp4MediaMuxer;
import com.raltetix.android.media.encoder.EncoderAudioForMic;
import com.raltetix.android.media.encoder.EncoderVirtualDisplay;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.muxer.RSMediaMuxerStream;
import com.raltetix.media.broadcast.BroadCastOption;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.recorder.IRecordOption;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.srn30.ScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RSMediaServiceImplTest.ShadowSurfaceMediaCodec.class, ShadowMp4MediaMuxer.class })
public class RSMediaServiceImplTest {

	/**
	 * Robolectric's codec, with the input surface that a surface encoder has on a device; as the
	 * screen is drawn into that surface, the encoder gives out a frame (a key frame) every 100 ms
	 * until the end of its input is signalled.
	 */
	@Implements(MediaCodec.class)
	public static class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
		/**
		 * -1 means no frames are made, both before createInputSurface and after the end of input;
		 * otherwise it holds the time in microseconds of the last frame. volatile so a write on
		 * one thread is seen by the thread dequeuing output.
		 */
		private volatile long lastFrameUs = -1;

		@Implementation
		protected Surface createInputSurface() {
			// 0 arms frame making: from here each output dequeue may make a frame, the first once
			// nowUs - 0 reaches 100000.
			lastFrameUs = 0;
			// A surface over a texture with id 0 gives the caller something to draw the screen
			// into; this shadow never reads what is drawn.
			return new Surface(new SurfaceTexture(0));
		}

		@Implementation
		@Override
		protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
			// Microseconds from the monotonic clock, the same unit as the frame times queued
			// below.
			long nowUs = System.nanoTime() / 1000;
			// Example: with the last frame at 5000000 µs, a dequeue at 5080000 makes nothing and
			// one at 5100000 queues a new frame, so frames come at most every 100 ms and only as
			// often as output is dequeued.
			if (lastFrameUs >= 0 && nowUs - lastFrameUs >= 100000) {
				// Timeout 0: if no input buffer is free the frame is skipped, lastFrameUs keeps
				// its old value, and the next dequeue tries again.
				int input = native_dequeueInputBuffer(0);
				if (input >= 0) {
					// 16 bytes flagged as a key frame and stamped with nowUs pass through the
					// configured codec and become output for the call below.
					native_queueInputBuffer(input, 0, 16, nowUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
					lastFrameUs = nowUs;
				}
			}
			// Robolectric's own dequeue then hands out whatever the codec has produced, including
			// a frame queued just above.
			return super.native_dequeueOutputBuffer(info, timeoutUs);
		}

		/** The end of the surface's input: no frame after it, and the stream's end comes out as on a device. */
		@Implementation
		protected void signalEndOfInputStream() {
			// Stops frame making first, so no frame can be queued after the end-of-stream buffer.
			lastFrameUs = -1;
			// An empty input buffer carrying the end-of-stream flag, which the codec passes on to
			// its output.
			native_queueInputBuffer(native_dequeueInputBuffer(0), 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
	}

	private Application app;
	// Event codes from the listeners in arrival order, kept in a synchronized list because the
	// listeners may run off the test thread.
	private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		// Runs before every test, so each one starts with the same codecs, microphone and bound
		// service.
		encoderDevice(app);
	}

	/** A device with a surface H.264 encoder, an AAC encoder, a microphone and the screen service to bind. */
	public static void encoderDevice(Application app) {
		// Declares an encoder for video/avc up to 1920x1080 that takes its input from a surface,
		// so a codec search by that format finds c2.avc.encoder.
		MediaCodecInfoBuilder.CodecCapabilitiesBuilder avc = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
				.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface });
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.avc.encoder").setIsEncoder(true).setCapabilities(avc.build()).build());
		// 64 KiB input and output buffers; process copies input to output unchanged, so each
		// queued frame comes out as the same bytes.
		ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		});
		ShadowMediaCodec.addEncoder("c2.avc.encoder", passThrough);
		// The audio encoder is registered by its MIME type and the video one by name; both use the
		// same copying codec.
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", passThrough);
		// the microphone: as a device's, a read waits until that much 16-bit sound was heard
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
				try {
					// Sleeps as long as that many bytes of 16-bit sound take to hear: bytes / (2 ×
					// channels × rate) seconds. Example: 4096 bytes, mono at 44100 Hz, gives
					// 4096000 / 88200 = 46 ms.
					Thread.sleep(sizeInBytes * 1000L / (2 * record.getChannelCount() * record.getSampleRate()));
				} catch (InterruptedException e) {
					// When the sleep is interrupted, the read reports 0 bytes.
					return 0;
				}
				// Reports the whole request as read and leaves the buffer's contents as they are.
				return sizeInBytes;
			}
		});
		// the system's answer to bindService(ScreenService)
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ScreenService.class), new ComponentName(app, ScreenService.class),
				Robolectric.setupService(ScreenService.class).onBind(null));
	}

	// Polls the condition up to 200 times, idling the main looper and sleeping 50 ms between
	// tries, about 10 s in all. It returns quietly on timeout, so the assertions after it report
	// the failure.
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private IRecorderService recorder() {
		// A fresh service for each call; the listener adds every state code to states for the
		// assertions.
		IRecorderService recorder = new RSMediaServiceImpl(app).getRecoderService();
		recorder.registerRecordStateListener(new IRecorderService.OnRecordStateListener() {
			@Override
			public void onEvent(RecordStateEvent recordStateEvent) {
				states.add(recordStateEvent.eventCode);
			}
		});
		return recorder;
	}

	// The screen and the microphone go into an MP4 at the path that the record options give
	@Test
	public void recordsScreenToOptionFile() throws Exception {
		IRecorderService recorder = recorder();
		final IRecordOption option = recorder.getRecordOption();
		recorder.startRecord();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the recorder has set the file path and written bytes into the file,
				// which shows recording is under way.
				return option.getFilePath() != null && new File(option.getFilePath()).length() > 0;
			}
		});
		assertEquals(IRecorderService.OnRecordStateListener.IRecordEventCode.EVENT_RECORDING, recorder.getRecordState());

		// The stop is followed by a wait for code 300 before the list is compared.
		recorder.stopRecord();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(300);
			}
		});
		// The listener must have seen exactly these three codes, in this order, with no repeats.
		assertEquals(java.util.Arrays.asList(201, 210, 300), states);
		File video = new File(option.getFilePath());
		// The file goes into a gameduck/video folder and is named gameduck_ followed by an 8-digit
		// and a 6-digit group.
		assertTrue(video.getParent().endsWith("/gameduck/video"));
		assertTrue(video.getName().matches("gameduck_\\d{8}_\\d{6}\\.mp4"));
		assertTrue(video.length() > 0);
		// 320x470 screen, recorded at the engine's 480p limit: kept and aligned to 16
		assertEquals(320, option.getWidth());
		// 470 is not a multiple of 16; rounded down it gives 29 × 16 = 464, while 320 is already
		// 20 × 16.
		assertEquals(464, option.getHeight());
	}

	// With the microphone off (the recording settings' switch) the file has the video track alone
	@Test
	public void recordsWithoutMicrophone() throws Exception {
		IRecorderService recorder = recorder();
		final IRecordOption option = recorder.getRecordOption();
		// Turned off before startRecord, so the recording is set up without sound.
		option.setUseAudio(false);
		recorder.startRecord();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(210) && new File(option.getFilePath()).length() > 0;
			}
		});
		recorder.stopRecord();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(300);
			}
		});
		assertEquals(java.util.Arrays.asList(201, 210, 300), states);
		// mp4parser reads the finished file back; a single track with handler vide is the video.
		List<Track> tracks = MovieCreator.build(option.getFilePath()).getTracks();
		assertEquals(1, tracks.size());
		assertEquals("vide", tracks.get(0).getHandler());
	}

	// The broadcast starts streaming to the address and key set, and stops
	@Test
	public void broadcastStartsAndStops() throws Exception {
		// The option is cast to BroadCastOption to set the address and key; the address is local,
		// and nothing in the test listens there.
		IBroadCastService broadcaster = new RSMediaServiceImpl(app).getBroadcastService();
		((BroadCastOption) broadcaster.getBroadCastOption()).setBroadCastInfo("rtmp://127.0.0.1/live", "stream-key");
		broadcaster.registerBroadcastStateListener(new IBroadCastService.OnBroadCastStateListener() {
			@Override
			public void onEvent(BroadCastStateEvent broadCastStateEvent) {
				states.add(broadCastStateEvent.eventCode);
			}
		});
		broadcaster.startBroadCast();
		// 210 is awaited before stopping, so the stop comes after the stream has started.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(210);
			}
		});
		broadcaster.stopBroadCast();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return states.contains(300);
			}
		});
		assertEquals(java.util.Arrays.asList(201, 210, 300), states);
	}

	// A frame the video encoder writes before the audio track is added does not keep the stream from starting
	@Test
	public void broadcastStartsWhenVideoWritesBeforeTheAudioTrack() {
		// Drives the stream muxer directly, without the service, so the order of addTrack and the
		// first write can be set by hand.
		RSMediaMuxerStream muxer = new RSMediaMuxerStream(app);
		Bundle bundle = new Bundle();
		// bind reads the address and key under these keys and must accept them.
		bundle.putString("key_extra_string_broadcast_url", "rtmp://127.0.0.1/live");
		bundle.putString("key_extra_string_broadcast_key", "stream-key");
		assertTrue(muxer.bind(bundle));
		// A screen and a microphone encoder are both registered, so an audio track is still to
		// come when the video frame is written.
		muxer.addEncoder(new EncoderVirtualDisplay(app));
		muxer.addEncoder(new EncoderAudioForMic(app));
		OnMediaEncodingListener video = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 1280, 720));
		MediaCodec.BufferInfo frame = new MediaCodec.BufferInfo();
		// A 16-byte key frame at 100000 µs (0.1 s), written through the video track's listener
		// while no audio track exists yet; it must be accepted.
		frame.set(0, 16, 100000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		assertTrue(video.onDequeueEvent(ByteBuffer.allocate(16), frame));
		muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
		// start must still succeed with that early frame already written.
		assertTrue(muxer.start());
		muxer.stop();
	}
}
