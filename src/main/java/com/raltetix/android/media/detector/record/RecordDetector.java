/*
 * Builds the list of candidate recorders for capability detection. Every supported video/avc
 * encoder is paired with every resolution from CoordinateDisplay, and the pairs are optionally
 * filtered and sorted. All pairs share one temporary output path and one marker image in the app's
 * files directory. Setup runs only when a media permission is set; otherwise, or when setup fails
 * before the list exists, the detector iterates as empty. Callers iterate or read the size, then
 * call release, which releases each recorder and deletes both files.
 */
package com.raltetix.android.media.detector.record;

import android.content.Context;
import android.text.TextUtils;

import com.raltetix.android.media.detector.codec.CodecDetector;
import com.raltetix.android.media.detector.display.CoordinateDisplay;
import com.raltetix.android.media.detector.display.DisplayResolution;
import com.raltetix.android.media.detector.mark.MarkPoints;
import com.raltetix.android.media.detector.writer.ImageWriter;
import com.raltetix.android.permission.RSMediaPermissionImpl;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordDetector implements Iterable<SimpleRecorder> {
	private Context context = null;
	private RSMediaPermissionImpl mediaPermission = null;
	
	private ArrayList<SimpleRecorder> simpleRecorderArrayList = null;
	
	/**
	 * When setup runs, build overwrites these with the Builder's values, which also default to 16
	 * and 240.
	 */
	private int displayOffset = 16;
	private int displayMinSize = 240;
	
	private String absoluteRecordTempFilePath = null;
	
	private String markingFile = null;
	
	private boolean isRemainVideoFile = false;
	
	private IDetectionFilter detectionFilter = null;
	private IEncoderInfosSort encoderInfosSort = null;
	
	/**
	 * Passed to CoordinateDisplay only when it is non-null.
	 */
	private List<int[]> defaultResolutionList = null;
	
	/**
	 * Called once after filtering to reorder the list in place; the resulting order is the
	 * iteration order.
	 */
	public interface IEncoderInfosSort {
		void sort(ArrayList<SimpleRecorder> simpleRecorders);
	}
	
	public static class Builder {
		private Context context = null;
		
		private int recordMinSize = 240;
		private int recordSizeOffset = 16;
		
		private RSMediaPermissionImpl mediaPermission = null;
		private boolean isRemainVideoFile = false;
		private IDetectionFilter detectionFilter = null;
		
		private IEncoderInfosSort encoderInfosSort = null;
		
		private List<int[]> defaultResolutionList = null;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public void setEncoderInfosSort(IEncoderInfosSort encoderInfosSort) {
			this.encoderInfosSort = encoderInfosSort;
		}
		
		public void setRecordMinSize(int recordMinSize) {
			this.recordMinSize = recordMinSize;
		}
		
		public void setRecordSizeOffset(int recordSizeOffset) {
			this.recordSizeOffset = recordSizeOffset;
		}
		
		public void setMediaPermission(RSMediaPermissionImpl mediaPermission) {
			this.mediaPermission = mediaPermission;
		}
		
		public void setRemainVideoFile(boolean isRemainVideoFile) {
			this.isRemainVideoFile = isRemainVideoFile;
		}
		
		public void setDetectionFilter(IDetectionFilter detectionFilter) {
			this.detectionFilter = detectionFilter;
		}
		
		public void setDefaultResolution(List<int[]> defaultResolutionList) {
			this.defaultResolutionList = defaultResolutionList;
		}

		/**
		 * Without a media permission, nothing is copied and no setup runs, so getSize returns 0. A
		 * failed setup is only logged; the detector is still returned, possibly with a null or
		 * empty list.
		 */
		public RecordDetector build() {
			RecordDetector recordDetector = new RecordDetector();
			if (mediaPermission != null) {
				
				recordDetector.context = this.context;

				recordDetector.displayOffset = recordSizeOffset;
				recordDetector.displayMinSize = recordMinSize;
				
				recordDetector.mediaPermission = mediaPermission;
				recordDetector.isRemainVideoFile = isRemainVideoFile;
				recordDetector.detectionFilter = detectionFilter;
				recordDetector.encoderInfosSort = encoderInfosSort;
				recordDetector.defaultResolutionList = defaultResolutionList;
				
				if (!recordDetector.initialized()) {
					MLog.w("recordDetector initialized fail.");
				}				
			}
			
			return recordDetector;
		}
	}
	
	private RecordDetector() {
	}
	
	/**
	 * The order of steps matters. Both paths are made and stale files removed before the marker
	 * image is written, and the image must exist before any recorder is created because each info
	 * carries its path. Returns false when the context is null, when a path or the image cannot be
	 * made, or when no recorder survives the filter.
	 */
	private boolean initialized() {
		if (context == null) {
			MLog.e("context is null.");
			return false;
		}
		
		absoluteRecordTempFilePath = createOutputFilePath();
		if (TextUtils.isEmpty(absoluteRecordTempFilePath)) {
			MLog.e("recordTempFile error.");
			return false;
		}
		
		deleteFile(absoluteRecordTempFilePath);
		
		markingFile = createMarkingFilePath();
		if (TextUtils.isEmpty(markingFile)) {
			MLog.e("markingFile error.");
			return false;
		}
		
		deleteFile(markingFile);
	
		{
			// A 200x200 area gives 40-pixel boxes, and this same MarkPoints is handed to every
			// recorder.
			MarkPoints markPoints = new MarkPoints(200, 200);
			markingFile = createMarkingFile(markPoints, markingFile);
			if (TextUtils.isEmpty(markingFile)) {
				MLog.e("markingFile error.");
				return false;
			}
			
			simpleRecorderArrayList = new ArrayList<SimpleRecorder>();
		
			final CoordinateDisplay coordinateDisplay = new CoordinateDisplay(context);
			coordinateDisplay.setDisplayOffset(displayOffset);
			coordinateDisplay.setMinDisplay(displayMinSize);
			
			if (defaultResolutionList != null) {
				coordinateDisplay.setDefaultDisplayResolution(defaultResolutionList);
			}
			
			{
				// Each codec is crossed with each resolution, so two codecs and three resolutions
				// give six recorders before filtering. A fresh resolution iterator per codec lets
				// every codec see the whole list.
				final CodecDetector codecDetector = CodecDetector.createEncoder(context, "video/avc");
				
				final String[] codecsName = codecDetector.getSupportedCodecs();
				for (String codecName : codecsName) {
					Iterator<DisplayResolution> displayResolutionIterator = coordinateDisplay.iterator();
					while (displayResolutionIterator.hasNext()) {
						DisplayResolution displayResolution = displayResolutionIterator.next();
						ISimpleRecordInfo simpleRecordInfo = createSimpleRecordInfo(codecName, displayResolution, 
								absoluteRecordTempFilePath, 
								markingFile, 
								mediaPermission, 
								isRemainVideoFile);
						SimpleRecorder simpleRecorder = SimpleRecorder.create(context, simpleRecordInfo, markPoints);

						// detection filter
						if (detectionFilter != null) {
							// The filter sees the recorder's own EncoderInfo, and rejected
							// recorders are not kept.
							if (detectionFilter.compare(simpleRecorder.getInfo())) {
								simpleRecorderArrayList.add(simpleRecorder);								
							}
						} else {
							simpleRecorderArrayList.add(simpleRecorder);
						}
					}
				}
			}
			
			if (encoderInfosSort != null) {
				encoderInfosSort.sort(simpleRecorderArrayList);
			}
			
			for (SimpleRecorder simpleRecorder : simpleRecorderArrayList) {
				MLog.v("simpleRecorder : " + simpleRecorder.getInfo());
			}
			
			// The list is already assigned at this point, so after this failure iteration walks an
			// empty list rather than the fallback iterator.
			if (simpleRecorderArrayList == null || simpleRecorderArrayList.size() <= 0) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Also runs on a detector whose setup never finished, since the list check and deleteFile's
	 * null check skip anything not created. Clearing the list makes later getSize and iteration
	 * report nothing.
	 */
	public void release() {
		if (simpleRecorderArrayList != null) {
			for (SimpleRecorder simpleRecorder : simpleRecorderArrayList) {
				simpleRecorder.release();
			}
			
			simpleRecorderArrayList.clear();
		}
		
		deleteFile(absoluteRecordTempFilePath);
		deleteFile(markingFile);
	}
	
	public int getSize() {
		return simpleRecorderArrayList == null ? 0 : simpleRecorderArrayList.size();
	}
	
	@Override
	public Iterator<SimpleRecorder> iterator() {
		// Fallback for when setup never created the list; next returns null instead of throwing.
		if (simpleRecorderArrayList == null) {
			return new Iterator<SimpleRecorder>() {
				
				@Override
				public void remove() {
				}
				
				@Override
				public SimpleRecorder next() {
					return null;
				}
				
				@Override
				public boolean hasNext() {
					return false;
				}
			};
		}
		
		return simpleRecorderArrayList.iterator();
	}
	
	/**
	 * The anonymous info captures its arguments, so each recorder gets its own codec and
	 * resolution but shares the output path, marking file, permission and keep-file flag.
	 */
	private ISimpleRecordInfo createSimpleRecordInfo(final String codecName, 
			final DisplayResolution displayResolution, 
			final String absoluteRecordTempFilePath, 
			final String markingFile, 
			final RSMediaPermissionImpl mediaPermission,
			final boolean isRemainVideoFile) {
		
		return new ISimpleRecordInfo() {
			
			@Override
			public RSMediaPermissionImpl getRSRsMediaPermission() {
				return mediaPermission;
			}
			
			@Override
			public DisplayResolution getDisplayResolution() {
				return displayResolution;
			}
			
			@Override
			public String getCodecName() {
				return codecName;
			}
			
			@Override
			public String getOutputFile() {
				return absoluteRecordTempFilePath;
			}
			
			@Override
			public String getMarkingFile() {
				return markingFile;
			}

			@Override
			public boolean getRemainVideoFile() {
				return isRemainVideoFile;
			}
		};
	}	
	
	private String createMarkingFilePath() {
		if (context == null) {
			MLog.e("context is null");
			return null;
		}

		// The file names are fixed under getFilesDir, so every detector in the app uses the same
		// two paths.
		return context.getFilesDir() + File.separator + "detector_marking.jpg";
	}
	
	/**
	 * Returns the given path when ImageWriter reports success and null otherwise, which
	 * initialized treats as failure.
	 */
	private String createMarkingFile(final MarkPoints markPoints, final String markingFile) {
		ImageWriter imageWriter = new ImageWriter(markPoints, markingFile);
		if (!imageWriter.write()) {
			return null;
		}
		
		return markingFile;
	}

	private void deleteFile(String filePath) {
		// path is null when the detector was never initialized
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		// A missing file is ignored, and a failed delete is only logged rather than reported to
		// the caller.
		if (file.exists()) {
			if (!file.delete()) {
				MLog.w("file delete error.");
			}
		}		
	}
	
	private String createOutputFilePath() {
		if (context == null) {
			MLog.e("context is null");
			return null;
		}
		
		return context.getFilesDir() + File.separator + "record_detector.mp4";
	}

	public IDetectionFilter getDetectionFilter() {
		return detectionFilter;
	}
}
