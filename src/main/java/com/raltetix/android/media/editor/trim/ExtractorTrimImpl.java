/*
 * Copies a time range of a media file into a new file without re-encoding: a MediaExtractor reads
 * compressed samples and passes them to a muxer picked by SDK level. doTrim checks its arguments
 * and binds the muxer with the output path, rotation and audio flag. It then adds one
 * ExtractorReader per copied track and moves the trim start to the sync sample the video track
 * seeks to. It sums the per-track durations as the progress maximum and runs the readers one after
 * another on the calling thread. All readers share one extractor, so each one selects its track,
 * seeks, and is unselected afterwards. cancel() sets a flag that is checked in the read loop and
 * after each track.
 */
package com.raltetix.android.media.editor.trim;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord17;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord18;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.progress.IProgressable;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.litecam.media.MP4MediaMuxer;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

@TargetApi( 17 )
public class ExtractorTrimImpl implements IRSMediaTrim {
	private Context context = null;
	private OnProgressListener onProgressListener = null;
	/**
	 * Set only by cancel() and read by the read loop and after each reader; nothing in this class
	 * clears it, so once it is set, later doTrim calls on this instance throw CancelException
	 * after the first reader.
	 */
	private boolean isCanceled = false;
	
	public ExtractorTrimImpl( Context context ) {
		this.context = context;
	}
	
	
	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	
	
	/**
	 * With videoOnly the track count is forced to 1, so only the video reader is added. trimInfo
	 * is changed in place: its start moves to the video sync time.
	 */
	@Override
	public void doTrim(final IPresentationTime trimInfo, final String sourceFile, final String outputFile, boolean videoOnly) throws IOException, IllegalArgumentException, IllegalStateException, CancelException {
		
		if( sourceFile == null ) {
			throw new IllegalArgumentException( "sourceFile must not be null." );
		}
		
		if( outputFile == null ) {
			throw new IllegalArgumentException( "outputFile must not be null." );
		}
		
		if( trimInfo == null ) {
			throw new IllegalArgumentException( "trimInfos must not be null." );
		}
		
		if( sourceFile.equals( outputFile ) ) {
			throw new IllegalArgumentException( "sourcefile and outputFils must not be same." );
		}
		
		MediaFileInfo mediaFileInfo = MediaFileInfo.build(sourceFile);
		
		if( mediaFileInfo == null ) {
			throw new IOException( "MediaFileInfo load fail." );
		}
		
		final PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener( onProgressListener );
		percentProgress.init();
		
		final MediaExtractor mediaExtractor = new MediaExtractor();
        IRSMediaMuxer mediaMuxer = null;
        boolean muxerStopped = false;
        // The try/finally stops the muxer and releases the extractor on every exit path, including
        // bind failure and CancelException.
        try {
		mediaExtractor.setDataSource( sourceFile );
		
        if( Build.VERSION.SDK_INT < 18 ) {
        	mediaMuxer = new RSMediaMuxerRecord17( context );
        } else {
        	mediaMuxer = new RSMediaMuxerRecord18( context );
        }
        
        // bind
        Bundle extras = new Bundle();
		extras.putString( "key_extra_string_file_path", outputFile );
		extras.putInt( "key_extra_integer_windows_rotation", mediaFileInfo.getOrientation() );
		extras.putBoolean( "key_extra_boolean_rsmedia_muxer_use_audio", mediaFileInfo.hasAudio() );
		
		boolean bindMediaMuxer = mediaMuxer.bind( extras );
		if( !bindMediaMuxer ) {
			throw new IOException( "MediaMuxer bind fail!" );
		}
        
        // Readers run in list order, so the video reader, added first, is copied before the other
        // tracks.
        final ArrayList<ExtractorReader> extractorReaderList = new ArrayList<ExtractorReader>();
        
        // Each track to be copied gets one encoder slot before any addTrack call.
        int trackCount = videoOnly ? 1 : mediaFileInfo.getTrackCount();
        
        // one encoder slot per track
        for( int i = 0; i < trackCount; i++ ) {
        	mediaMuxer.addEncoder( null );
        }
        
		// addTrack
		if( mediaFileInfo.hasVideo() ) {
			
			int videoIndex = mediaFileInfo.getVideoIndex();
        	MediaFormat mediaFormat = mediaExtractor.getTrackFormat( videoIndex );
        	OnMediaEncodingListener onMediaEncodingListener = mediaMuxer.addTrack( mediaFormat );
        	
        	ExtractorReader extractorReader = new ExtractorReader( mediaExtractor, trimInfo, mediaFormat, videoIndex, onMediaEncodingListener );
        	extractorReader.setOnReaderListener( percentProgress );
			extractorReaderList.add( extractorReader );
        	
        	// align the trim start to the sample time the video track actually seeks to
        	mediaExtractor.selectTrack( videoIndex );
        	mediaExtractor.seekTo( trimInfo.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC );
        	long videoSampleTimeUs = mediaExtractor.getSampleTime();
        	trimInfo.setStart( videoSampleTimeUs );
        	
        	mediaExtractor.unselectTrack( videoIndex );
        	MLog.i( "detected video track - videoSampleTimeUs : " + videoSampleTimeUs + ", mime : " + mediaFormat.getString( MediaFormat.KEY_MIME ) );
        } 
        
        // Runs only when more than one track is copied, so with videoOnly it never runs; the video
        // index is skipped because it already has a reader.
        for( int i = 0; i < trackCount && trackCount > 1 ; i++ ) {
        	if( i == mediaFileInfo.getVideoIndex() ) {
        		continue;
        	}
        	
        	MediaFormat mediaFormat = mediaExtractor.getTrackFormat( i ); 
        	OnMediaEncodingListener onMediaEncodingListener = mediaMuxer.addTrack( mediaFormat );
        	
        	ExtractorReader extractorReader = new ExtractorReader( mediaExtractor, trimInfo, mediaFormat, i, onMediaEncodingListener );
        	extractorReader.setOnReaderListener( percentProgress );
			extractorReaderList.add( extractorReader );
        	
        	MLog.i( "detected track - mediaFormat : " + mediaFormat );
        }
        
        // Example: a 5,000,000 µs video span plus a 5,000,000 µs audio span gives a progress max
        // of 10,000,000. Each reader's onChanged values count against this total.
        long totalSampleTimesUs = 0;
        for( ExtractorReader extractorReader : extractorReaderList ) {
        	totalSampleTimesUs += extractorReader.getTrimDuration();
        }
        
        MLog.i( "totalSampleTimesUs : " + totalSampleTimesUs );
        
        percentProgress.setMax( totalSampleTimesUs );
        mediaMuxer.start();
        
        // The API-17 muxer also needs the source's SPS/PPS set natively after start(); failure
        // aborts the trim.
        if( mediaMuxer instanceof RSMediaMuxerRecord17 ) {
        	boolean nativeSetSPSPPS = MP4MediaMuxer.nativeSetSPSPPS( sourceFile );
        	if( !nativeSetSPSPPS ) {
        		throw new IOException( "nativeSetSPSPPS fail." );
        	}
        }
        
        // Each reader is unselected after it runs because MediaExtractor returns samples from
        // every selected track, and a track left selected would mix its samples into the next
        // reader's output.
        for( ExtractorReader extractorReader : extractorReaderList ) {
        	extractorReader.run();
        	
        	if( isCanceled ) {
        		throw new CancelException( "canceled" );
        	}
        	
			mediaExtractor.unselectTrack( extractorReader.index );
        }
        
        mediaMuxer.stop();
        // Marks the normal stop so the finally block does not stop the muxer a second time.
        muxerStopped = true;
        } finally {
        	// Errors from this stop are only logged, so the exception that ended the try block is
        	// the one thrown.
        	if( !muxerStopped && mediaMuxer != null ) {
        		try {
        			mediaMuxer.stop();
        		} catch( Exception e ) {
        			MLog.i( "mediaMuxer stop fail : " + e );
        		}
        	}
        	mediaExtractor.release();
        }
	}
	
	
	@Override
	public void doTrim(IPresentationTime trimInfo, String sourceFile, String outputFile) throws IOException, IllegalArgumentException, IllegalStateException, CancelException {
		doTrim( trimInfo, sourceFile, outputFile, false );
	}
	
	
	
	/**
	 * Copies one track's samples from the shared extractor into its muxer listener. The timestamps
	 * are shifted so that the first sample read is at zero.
	 */
	class ExtractorReader implements Runnable {

		private int index = 0;
		private MediaExtractor mediaExtractor = null;
		private OnMediaEncodingListener onMediaEncodingListener = null;
		private MediaFormat mediaFormat = null;
		private IPresentationTime trimInfo = null;
		/**
		 * Receives each sample's relative time through onChanged, and update() when the track's
		 * copy ends.
		 */
		private IProgressable onReaderListener = null;

		public ExtractorReader( MediaExtractor mediaExtractor, IPresentationTime trimInfo, MediaFormat mediaFormat, int index, OnMediaEncodingListener onMediaEncodingListener ) {
			this.mediaExtractor = mediaExtractor;
			this.index = index;
			this.onMediaEncodingListener = onMediaEncodingListener;
			this.mediaFormat = mediaFormat;
			this.trimInfo = trimInfo;
		}

		public void setOnReaderListener( IProgressable onReaderListener ) {
			this.onReaderListener = onReaderListener;
		}

		@Override
		public void run() {
			mediaExtractor.selectTrack( index );

			// The buffer is sized from the track format's max input size, so the format must carry
			// that key.
			final int maxInputSize = mediaFormat.getInteger( MediaFormat.KEY_MAX_INPUT_SIZE );
			ByteBuffer buffer = ByteBuffer.allocateDirect( maxInputSize );
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

			mediaExtractor.seekTo( trimInfo.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC );
			
			long firstSampleTime = mediaExtractor.getSampleTime();
			
			// Stops on cancel, on the first sample at or past the trim span, or when advance()
			// reports the end of the track.
			while( true && !isCanceled ) {
				int readLength = mediaExtractor.readSampleData( buffer, 0 );

				bufferInfo.offset = 0;
				bufferInfo.size = readLength;
				
				// timestamps are written relative to the first sample read
				bufferInfo.presentationTimeUs = ( mediaExtractor.getSampleTime() - firstSampleTime );
				bufferInfo.flags = mediaExtractor.getSampleFlags();
				
				onReaderListener.onChanged( bufferInfo.presentationTimeUs );
				
				// Example: start 2,000,000 and end 7,000,000 give a span of 5,000,000. A sample at
				// absolute time 7,000,000 has a relative time of 5,000,000, which is not below the
				// span, so it is skipped and the loop stops.
				if( bufferInfo.presentationTimeUs < (trimInfo.getEnd() - trimInfo.getStart()) ) {
					onMediaEncodingListener.onDequeueEvent( buffer, bufferInfo );
				} else {
					onReaderListener.update();
					break;
				}
				
				if( !mediaExtractor.advance() ) {
					onReaderListener.update();
					break;
				}
			}
			
			
		}
		
		/**
		 * Returns the duration in microseconds that this track will contribute to the trimmed output.
		 * **/
		public long getTrimDuration() {
			// Walks samples until one reaches the span or the track ends, and returns that
			// sample's time minus the first. Example: a span of 5,000,000 with samples every
			// 1,000,000 returns 5,000,000. It unselects the track so the next reader starts clean.
			mediaExtractor.selectTrack( index );
			mediaExtractor.seekTo( trimInfo.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC );
			
			long firstSampleTime = mediaExtractor.getSampleTime();
			
			while( (mediaExtractor.getSampleTime() - firstSampleTime) < (trimInfo.getEnd() - trimInfo.getStart())
					&& mediaExtractor.advance() ) {
			}
			
			long trimDuration = mediaExtractor.getSampleTime() - firstSampleTime;
			mediaExtractor.unselectTrack( index );
			return trimDuration;
		}
	}
	
	@Override
	public void release() {
		// Only drops the references; the cancel flag keeps its value.
		context = null;
		onProgressListener = null;
	}

	@Override
	public void cancel() {
		// Called from another thread while doTrim runs; the loop sees the flag at its next
		// iteration.
		isCanceled = true;
	}
}
