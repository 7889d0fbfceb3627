/*
 * Trims an MP4 by cutting sample ranges with the mp4parser library and rewriting the container.
 * doTrim checks its arguments and requires at least three sync samples per video track. It moves
 * the start forward to the first video sync sample at or after it, computes start and end sample
 * indices per track, and wraps each track in a CroppedTrack. The built container is written
 * through FileOutputStreamWrapper, which reports written bytes as progress. cancel() sets a flag
 * and, under the instance lock, cancels that stream once it exists, so a running write fails and
 * becomes CancelException.
 */
package com.raltetix.android.media.editor.trim;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.io.FileOutputStreamWrapper;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@TargetApi( 17 )
public class MP4ParserTrimImpl implements IRSMediaTrim {
	private Context context = null;
	private OnProgressListener onProgressListener = null;
	private boolean isCanceled = false;
	// 동기 처리를 위해 사용 노출은 안시킴 
	private Cancelable trimCancelable = null;
	
	public MP4ParserTrimImpl( Context context ) {
		this.context = context;
	}
	
	
	/**
	 * 상태를 표시하기 위함
	 * 
	 * **/
	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	
	@Override
	public void doTrim(IPresentationTime trimInfo, String sourceFile, String outputFile, boolean videoOnly) throws IOException, IllegalArgumentException, IllegalStateException, CancelException {
		
		MLog.i( "sourceFile : " + sourceFile );
		MLog.i( "outputFile : " + outputFile );
		MLog.i( "trimInfo : " + trimInfo );
		MLog.i( "videoOnly : " + videoOnly );
		
		if( sourceFile == null ) {
			throw new IllegalArgumentException( "sourceFile must not be null." );
		}
		
		if( outputFile == null ) {
			throw new IllegalArgumentException( "outputFile must not be null." );
		}
		
		// Also rejects a trimInfo whose isValid() is false.
		if( trimInfo == null || !trimInfo.isValid() ) {
			throw new IllegalArgumentException( "trimInfos must not be null." );
		}
		
		if( sourceFile.equals( outputFile ) ) {
			throw new IllegalArgumentException( "sourcefile and outputFils must not be same." );
		}
		
		Movie movie = MovieCreator.build( sourceFile );
		
		// Every video track must report sync samples, and at least three of them, or
		// IllegalStateException is thrown.
		for( Track track : movie.getTracks() ) {
			if ( track.getHandler().contains( "vide" ) ) {
				long[] synFrames = track.getSyncSamples();
				if( synFrames==null ) {
					throw new IllegalStateException( "The number of synFrme too small." );
				}
				else if( synFrames.length < 3 ) {
					throw new IllegalStateException( "The number of synFrme too small(" +synFrames.length+ ")." );
				}
			}
		}
		
		
		
		// 화면의 최초 선택은 키프레임 기준 이어야 함. 
			PercentProgress percentProgress = new PercentProgress();
			percentProgress.setOnProgressListener( onProgressListener );
			
			Movie outputMovie = new Movie();
			
			// Only the first video track moves the start (see the break after the loop). Each
			// sample's duration is turned into µs and truncated to long as it is added. Example:
			// timescale 30000 and duration 1001 add 33,366 each. A start of 1,000,000 with sync
			// samples 1, 31 and 61 reaches sample 31 at 1,000,980, which becomes the new start.
			for ( Track t : movie.getTracks() ) {
				if ( t.getHandler().contains( "vide" ) ) {
					
					long currentTime = 0;
			        long timeScale = t.getTrackMetaData().getTimescale();
			        
			        long[] sampleDurations = t.getSampleDurations();
					for( int i = 0; i < sampleDurations.length; i++ ) {
						if( currentTime >= trimInfo.getStart() ) {
				            // Sync sample numbers are 1-based and sorted, hence i + 1 and the
				            // binary search.
				            if( Arrays.binarySearch( t.getSyncSamples(), i + 1 ) >= 0 ) {
				            	// The current sample is a sync sample.
				            	trimInfo.setStart( currentTime );
				            	
				            	MLog.i( "detected synFrame : " + trimInfo.getStart() + ", synSampleIndex : " + i );
				            	break;
				            }
				        }
				        currentTime += ( (double) sampleDurations[ i ] / timeScale ) * 1000000;
				    }
					
					break;
				}
			}

			
			// Times are accumulated the same way as above, so the indices line up with the moved
			// start.
			for ( Track t : movie.getTracks() ) {
				
				if( videoOnly ) {
					if ( !t.getHandler().equals( "vide" ) ) {
						continue;
					}
				}
				MLog.i( t.getHandler() + " - durationSec." + t.getDuration() / t.getTrackMetaData().getTimescale() + "(" + t.getDuration() + ")" );
				int startSampleIndex = -1;
			    int endSampleIndex = -1;
			    
			    long currentTime = 0;
		        long timeScale = t.getTrackMetaData().getTimescale();
		        
		        long[] sampleDurations = t.getSampleDurations();
		        for( int i = 0; i < sampleDurations.length; i++ ) {
		        	
		        	// The else-if means start and end cannot be found on the same sample; the end
		        	// is the first sample whose time is at or past trimInfo's end.
		        	if( startSampleIndex == -1 && currentTime >= trimInfo.getStart() ) {
		        		startSampleIndex = i;
		            } else if ( endSampleIndex == -1 && currentTime >= trimInfo.getEnd() ) {
		            	endSampleIndex = i;
		        	    break;
		            }
		        	
		            currentTime += ( (double) sampleDurations[ i ] / timeScale ) * 1000000;
		        }
		        
		        // When the end is never reached, the crop runs to the last sample of the track.
		        if( endSampleIndex <= 0 ) {
		        	endSampleIndex =  sampleDurations.length;
		        }
		        
		        MLog.i( t.getHandler() + " startSampleIndex : " + startSampleIndex + ", endSampleIndex : " + endSampleIndex );
		        
			    outputMovie.addTrack( new CroppedTrack( t, startSampleIndex, endSampleIndex ) );
			}
		
		// Builds the whole output box tree in memory before anything is written.
		com.coremedia.iso.boxes.Container out = new DefaultMp4Builder().build( outputMovie );
		
		// 컨테이너의 크기를 구한다. (문서의 전체 크기를 구할 수 있다면 따로 구할 필요 없음)
		long size = 0;
		// The sum of top-level box sizes gives the total byte count, which
		// FileOutputStreamWrapper's progress is measured against.
		List<Box> boxes = out.getBoxes();
		for( Box b : boxes ) {
			size += b.getSize();
		}
		
		percentProgress.setMax( size );
		percentProgress.init();
		
		FileOutputStreamWrapper fos = new FileOutputStreamWrapper( new File( outputFile ) );
		
		
		fos.setProgressable( percentProgress );
		
		// Publishing the stream under the lock lets a concurrent cancel() see it.
		synchronized( this ) {
			trimCancelable = fos;
		}
		
		// Catches a cancel that came before the stream was published, so nothing is written.
		if( isCanceled ) {
			fos.close();
			throw new CancelException( "canceled" );
		}
		try {
			out.writeContainer( fos.getChannel() );
		} catch( IOException ioe ) {
			MLog.w( Log.getStackTraceString( ioe ) );
			if( isCanceled ) {
				throw new CancelException("canceled");
			}
			
			throw ioe;
		} finally {
			fos.close();
		}
		
	}
	
	
	@Override
	public void doTrim(IPresentationTime trimInfo, String sourceFile, String outputFile) throws IOException, IllegalArgumentException, CancelException {
		doTrim( trimInfo, sourceFile, outputFile, false );
	}



	@Override
	public void release() {
		context = null;
		onProgressListener = null;
	}


	/**
	 * The flag is set first, so a doTrim that has not yet published its stream still stops at its
	 * isCanceled check; a stream already published is cancelled directly.
	 */
	@Override
	public void cancel() {
		MLog.v("cancel" );
		isCanceled = true;
		synchronized( this ) {
			if( trimCancelable != null ) {
				trimCancelable.cancel();
			}
		}
	}
}
