/*
 * Hosts a YouTube player inside a support Fragment. The returned view wraps the inflated layout in
 * a FrameLayout that can block touches from reaching it. The player comes from a
 * YouTubePlayerFragment looked up in the activity's platform fragment manager. start either loads
 * and plays at once, or, when there is no player, calls initialize and sets isStart to false.
 * onInitializationSuccess then plays the stored id. Playback events go to an optional listener;
 * stop pauses the player and release drops it.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.raltetix.gameduck.R;

public class YoutubeFragment extends Fragment implements YouTubePlayer.OnInitializedListener {

	/**
	 * video_id is the id played by a deferred start and returned by getVideoId. v_id is what
	 * start() replays, and it stays null until a start with an id has run.
	 */
	String video_id = "";
	String v_id ;
	private YouTubePlayer YPlayer;
	YouTubePlayerFragment myYouTubePlayerFragment;
	
	View.OnTouchListener onTouchListener;
	View  view;
	
	/**
	 * Set only when the activity is a FragmentActivity; the inflate-failure path casts it to one.
	 */
	private Context myContext; // declaring Activity Object
	
	public YoutubeFragment() {
	}
	
	/**
	 * A fragment recreated by the system goes through the no-argument constructor, so video_id is
	 * then empty.
	 */
	@SuppressLint("ValidFragment")
	public YoutubeFragment(String v_id) {
		this.video_id = v_id;
	}
	
	/**
	 * When true, the wrapper intercepts every touch event, so the player beneath it gets none.
	 */
	boolean isIntercepter = false;
	
	public void setIntercepter(boolean isIntercepter) {
		this.isIntercepter = isIntercepter;
	}
    
    // This event is triggered before onCreateView()
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            myContext = activity;
        }
        super.onAttach(activity);
    }
    
    /**
     * True when no deferred start is waiting; start sets it to false before calling initialize.
     */
    boolean isStart = true;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// If inflation fails, the host activity is finished and no view is returned.
		try {
			view = inflater.inflate(R.layout.layout_youtube_fragment, container, false);
		} catch(Exception e) {
			((FragmentActivity)myContext).finish();
			return null;
		}
		
		// Found through the activity's platform fragment manager, not this fragment's child
		// manager. initialize reports back to this class's callbacks.
		myYouTubePlayerFragment = (YouTubePlayerFragment) getActivity().getFragmentManager().findFragmentById(R.id.youtube_fragment);
		myYouTubePlayerFragment.initialize(getActivity().getString(R.string.youtube_key), this);
		
		FrameLayout wrapper = new FrameLayout(container.getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return isIntercepter;
			}
		};
		// Consumes every touch that reaches the wrapper and passes it to the optional listener,
		// ignoring that listener's result.
		wrapper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (onTouchListener != null) {
					onTouchListener.onTouch(view, motionEvent);					
				}
				return true;
			}
		});
		wrapper.addView(view);
		return wrapper;
	}
	
	/**
	 * 
	 * @param visiblePlayer 플레이어 표시 여부
	 * 
	 */
	public void setVisiblePlayer(boolean visiblePlayer) {
		// Does nothing until the player fragment has a view.
		if (myYouTubePlayerFragment != null && myYouTubePlayerFragment.getView() != null) {
			myYouTubePlayerFragment.getView().setVisibility(visiblePlayer ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
			boolean isRestored) {
		// A restored player is kept only when start() is waiting on it; otherwise YPlayer stays null
		// and the next start() initializes again.
		if (!isRestored || !isStart) {
			YPlayer = youTubePlayer; 
        	// A start was waiting: play the stored video_id, mark the start done and attach the
        	// event relay.
        	if (!isStart) {
        		YPlayer.loadVideo(video_id);
                YPlayer.play();
                isStart = true;
                setPlayerListener();
        	}
        }
	}
	
	/**
	 * Each callback checks mPlayEventListener at call time, so the listener can be set before or
	 * after playback begins.
	 */
	private void setPlayerListener() {
		if (YPlayer != null) {
			YPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
				
				@Override
				public void onSeekTo(int position) {
					if (mPlayEventListener != null) {
						mPlayEventListener.onSeekTo(position);
					}
				}
				
				@Override
				public void onPlaying() {
					if (mPlayEventListener != null) {
						mPlayEventListener.onPlaying();
					}
				}
				
				@Override
				public void onPaused() {
					if (mPlayEventListener != null) {					
						mPlayEventListener.onPaused();
					}
				}
				
				@Override
				public void onStopped() {
					if (mPlayEventListener != null) {
						mPlayEventListener.onStopped();
					}
				}
				
				@Override
				public void onBuffering(boolean isBuffering) {
					if (mPlayEventListener != null) {
						mPlayEventListener.onBuffering(isBuffering);
					}
				}
			});
		}
	}
	
	YouTubePlayer.PlaybackEventListener mPlayEventListener;
	
	public void setPlaybackEventListener(YouTubePlayer.PlaybackEventListener listener) {
		mPlayEventListener = listener;
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		
	}
	
	public void setOnTouchListener(View.OnTouchListener listener) {
		onTouchListener = listener;
	}
	
	public void setTouchLock(boolean isLock) {
		isIntercepter = isLock;
	}
	
	public synchronized void start(String id) {
		start(id, false);
	}
	
	public synchronized void start() {
		start(v_id, false);
	}
	
	/**
	 * 영상을 재생한다. 아직 플레이어가 없으면 초기화 후 재생한다.
	 * @param m_id
	 * @param isAutoLock 터치 잠금 여부
	 */
	public synchronized void start(String m_id, boolean isAutoLock) {
		// The touch lock is set again on every start.
		isIntercepter = isAutoLock;
		// No player yet: the id is stored and played later in onInitializationSuccess. Calling
		// start again before that callback initializes again and overwrites the stored id.
		if (YPlayer == null) {
			myYouTubePlayerFragment = (YouTubePlayerFragment) getActivity().getFragmentManager().findFragmentById(R.id.youtube_fragment);
			myYouTubePlayerFragment.initialize(getActivity().getString(R.string.youtube_key), this);
			isStart = false;
			v_id = m_id;	
			video_id = m_id;
		} else {
			// With a player, playback starts at once; video_id is not updated here, so getVideoId
			// keeps its earlier value.
			isStart = true;
			YPlayer.loadVideo(m_id);
	        YPlayer.play();		        
	        setPlayerListener();
	        v_id = m_id;	
		}
	}
	
	public String getVideoId() {
		return video_id;
	}
	
	public void stop() {

		// Pauses whenever a player exists. An IllegalStateException from pause is printed and
		// swallowed.
		if (YPlayer != null && (YPlayer != null || YPlayer.isPlaying())) {
			try {                          
				YPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With YPlayer back to null, the next start goes through initialization again.
	 */
	public void release() {
		if (YPlayer != null) {
			YPlayer.release();
			YPlayer = null;
		}
	}
	
}
