/*
 * Checks whether a recorded video shows the marker grid. It collects the key-frame times of the
 * file's first track, decodes the first of those frames the retriever can produce, and samples the
 * centre pixel of each MarkRect, with the marker area placed at the frame's bottom-right corner.
 * The first two samples become reference colours and must differ. Every later sample must match
 * the reference of the same parity within the per-channel tolerance.
 */
package com.raltetix.android.media.detector.mark;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MarkDetector {

	// allowed difference per color channel
	private final int COLOR_PADDING = 20;
	
	/**
	 * Returns false for an empty path, a missing file, null markPoints, a failed track scan or a
	 * mismatch. An exception from the retriever's setDataSource is not caught here and reaches the
	 * caller.
	 */
	public boolean hasMarkPoints(final String videoFile, final MarkPoints markPoints) {
		if (TextUtils.isEmpty(videoFile)) {
			MLog.w("empty videoFile");
			return false;
		}
		
		{
			File file = new File(videoFile);
			if (!file.exists()) {
				MLog.w("not found videoFile");
				return false;
			}
		}
		
		if (markPoints == null) {
			MLog.w("markPoints is null");
			return false;
		}
		
		final List<Long> synFrameList = new ArrayList<Long>();
		
		MediaExtractor mediaExtractor = new MediaExtractor();
		
		try {
			// parsing
			mediaExtractor.setDataSource(videoFile);
			// Track 0 is scanned without a MIME check. The do-while examines the sample at the
			// seek position before the first advance.
			mediaExtractor.selectTrack(0);
			mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			
			do {
				if (mediaExtractor.getSampleFlags() == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
					synFrameList.add(mediaExtractor.getSampleTime());
				}
			} while(mediaExtractor.advance());
		} catch(Exception e) {
			MLog.e(e);
			return false;
		} finally {
			mediaExtractor.release();
		}
		
		
		MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
		mediaMetaDataRetriever.setDataSource(videoFile); 
		
		Bitmap bitmap = null;
		// Keeps the first frame that decodes. If none decodes or the list is empty, bitmap stays
		// null and isDetect returns false.
		for (Long sampleTime : synFrameList) {
			bitmap = mediaMetaDataRetriever.getFrameAtTime(sampleTime);
			
			if (bitmap != null) {
				MLog.i("detect syncFrame(" + sampleTime + ")");
				break;
			}
		}
		
		try {
			// Declared to throw IOException from API 29 on.
			mediaMetaDataRetriever.release();
		} catch (IOException e) {
			MLog.e(e);
		}
		
		// The bitmap is recycled only after isDetect has read its pixels, whatever the result.
		try {
			return isDetect(bitmap, markPoints);
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Index counts the rects checked so far. Positions 0 and 1 fill the references, and each later
	 * rect is compared with reference index % 2, matching the parity alternation MarkPoints uses.
	 */
	private boolean isDetect(final Bitmap bitmap, final MarkPoints markPoints) {
		if (bitmap == null) {
			MLog.w("bitmap is null");
			return false;
		}
		
		final Iterator<MarkRect> iterator = markPoints.iterator();
		if (!iterator.hasNext()) {
			MLog.w("markPointIterator size 0");
			return false;
		}
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		
		int index = 0;
		
		int[] defaultR = new int[2];
		int[] defaultG = new int[2];
		int[] defaultB = new int[2];
	
		while(iterator.hasNext()) {
			MarkRect markRect = iterator.next();
			
			// Maps the rect centre into the frame relative to the bottom-right corner. For
			// example, a 320x240 frame, 200x200 MarkPoints and rect (40, 0, 40, 40) give x = 320 -
			// 200 + 40 + 20 = 180 and y = 240 - 200 + 0 + 20 = 60. A frame smaller than the marker
			// area can yield negative coordinates, and getPixel then throws
			// IllegalArgumentException.
			int x = bitmapWidth - markPoints.getWidth() + markRect.x + (markRect.width / 2);
			int y = bitmapHeight - markPoints.getHeight() + markRect.y + (markRect.height / 2);
	
			int color = bitmap.getPixel(x, y);
			
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			
			if (index < 2) {
				defaultR[index] = red;
				defaultG[index] = green;
				defaultB[index] = blue;
				
				if (index == 1) {
					// If the first two colours are identical, the pattern cannot be told apart
					// from a flat image, so detection fails.
					if (defaultR[index] == defaultR[index - 1]
						&& defaultG[index] == defaultG[index - 1]
						&& defaultB[index] == defaultB[index - 1]) {
						MLog.w("same default color"  
								+ " R(" + defaultR[index] + ":" + defaultR[index - 1] + ")"
								+ ", G(" + defaultG[index] + ":" + defaultG[index - 1] + ")"
								+ ", B(" + defaultB[index] + ":" + defaultB[index - 1] + ")"
								+ ", x(" + markRect.x + ")"
								+ ", y(" + markRect.y + ")"
								);
						return false;
					}
				}
				index++;
			} else {
				int defaultIndex = index % 2 == 0 ? 0 : 1;
			
				if (isSimilarColor(red, defaultR[defaultIndex])
					&& isSimilarColor(green, defaultG[defaultIndex])
					&& isSimilarColor(blue, defaultB[defaultIndex])
					) {
					index++;
				} else {
					MLog.w("different color"  
							+ " R(" + red + ":" + defaultR[defaultIndex] + ")"
							+ ", G(" + green + ":" + defaultG[defaultIndex] + ")"
							+ ", B(" + blue + ":" + defaultB[defaultIndex] + ")"
							+ ", x(" + markRect.x + ")"
							+ ", y(" + markRect.y + ")"
							);
					return false;
				}
			}
		}
		
		return true;
	}
	
	private boolean isSimilarColor(int left, int right) {
		// The check is per channel: 240 against 255 differs by 15 and passes, while 230 against
		// 255 differs by 25 and fails.
		return Math.abs(left - right) <= COLOR_PADDING;
	}
}
