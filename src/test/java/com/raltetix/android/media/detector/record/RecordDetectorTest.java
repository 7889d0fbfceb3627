/*
 * Checks that RecordDetector turns the platform's AVC encoders and the screen size into recorder
 * candidates. Fake codecs are registered with Robolectric, and a detector is built with a size
 * offset of 16, a minimum of 600 and a width filter. The test then counts, orders and inspects the
 * candidates and the marking image.
 */
package com.raltetix.android.media.detector.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.raltetix.android.permission.RSMediaPermissionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.Iterator;

/**
 * xhdpi is 2x density, so the 360x640 dp screen is 720x1280 pixels, which is the top candidate
 * size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordDetectorTest {

	/**
	 * Builds a codec with a single capability: video gets a 1920x1080 format with surface input
	 * color, audio a 44100 Hz stereo format.
	 */
	private static void addCodec(String name, String mime, boolean isEncoder) {
		MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(isEncoder);
		if (mime.startsWith("video")) {
			capabilities.setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1080)).setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface });
		} else {
			capabilities.setMediaFormat(MediaFormat.createAudioFormat(mime, 44100, 2));
		}
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(isEncoder).setCapabilities(capabilities.build()).build());
	}

	// One candidate per AVC encoder and screen size, largest first, the platform's first AVC encoder leading
	@Test
	public void detectorListsAvcEncodersBySize() {
		// The AVC decoder and the AAC encoder must yield no candidates, which the count of six
		// confirms.
		addCodec("c2.avc.decoder", "video/avc", false);
		addCodec("c2.aac.encoder", "audio/mp4a-latm", true);
		addCodec("c2.hw.avc.encoder", "video/avc", true);
		addCodec("c2.sw.avc.encoder", "video/avc", true);
		Context context = RuntimeEnvironment.getApplication();

		RecordDetector.Builder builder = new RecordDetector.Builder(context);
		builder.setMediaPermission(new RSMediaPermissionImpl(context));
		builder.setRecordSizeOffset(16);
		builder.setRecordMinSize(600);
		builder.setDetectionFilter(new IDetectionFilter() {
			@Override
			public boolean compare(EncoderInfo encoderInfo) {
				// Keeps widths of at least 688, so 672, the next width down, is dropped.
				return encoderInfo.displayResolution.getWidth() >= 688;
			}
		});
		RecordDetector detector = builder.build();

		// 720x1280 screen: 720x1280, 704x1248 and 688x1216 pass the filter, for each of two encoders
		assertEquals(6, detector.getSize());
		Iterator<SimpleRecorder> recorders = detector.iterator();
		EncoderInfo first = recorders.next().getInfo();
		assertEquals("c2.hw.avc.encoder", first.codecName);
		assertEquals(720, first.displayResolution.getWidth());
		assertEquals(1280, first.displayResolution.getHeight());
		assertEquals(704, recorders.next().getInfo().displayResolution.getWidth());
		// The detector is expected to leave a non-empty detector_marking.jpg in the files
		// directory.
		assertTrue(new File(context.getFilesDir(), "detector_marking.jpg").length() > 0);
	}
}
