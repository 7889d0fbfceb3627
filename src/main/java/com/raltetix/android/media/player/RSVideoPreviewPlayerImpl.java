/*
 * Previews an editor project through MediaPlayerWrapper, which is given the project at
 * construction instead of a file data source. Control calls act on the wrapper and post a state
 * code to a main-looper Handler. That Handler's callback notifies the state listener and, while
 * playing, reports position to the seek-bar listener every 500 ms. When the surface is destroyed
 * mid-playback, the player pauses and remembers it, and surfaceChanged resumes playback after
 * reloading and seeking back. stop() reloads the wrapper and leaves it paused at the range start
 * or 0. Positions from the wrapper go to listeners and range checks unscaled.
 */
package com.raltetix.android.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.util.rslog.MLog;

import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class RSVideoPreviewPlayerImpl implements IRSVideoPlayer {

  /*---------------------------------------------------------------------------
   * Constants
   ---------------------------------------------------------------------------*/

  private final int SEEK_BAR_INVALIDATE_TIME_MILLISECOND = 500;

  private final int PLAYER_START = 0;
  private final int PLAYER_PAUSE = 1;
  private final int PLAYER_STOP = 2;
  private final int PLAYER_PLAYING = 3;

  /*---------------------------------------------------------------------------
   * Member variable
   ---------------------------------------------------------------------------*/
  private Context context = null;
  private ISeekBarListener seekBarListener = null;
  private OnRSMediaPlayerStateListener mediaPlayerStateListener = null;

  private Handler seekBarUpdateHandler = null;
  private ReentrantLock reentrantLock = null;

  /**
   * Optional playback range in microseconds, compared directly with the wrapper's position in the
   * tick and used as the rewind target by stop.
   */
  private IPresentationTime presentationTimeUs = null;

  /**
   * Set by surfaceDestroyed as the wrapper position divided by 1000 and turned back into
   * microseconds by surfaceChanged.
   */
  private long beforePresentationTimeMs;
  private MediaPlayerWrapper mediaPlayer = null;
  private Surface surface;
  /**
   * Set when the surface was destroyed during playback, so surfaceChanged restarts play once and
   * then clears it.
   */
  private boolean resumeOnSurfaceChanged = false;

  private Handler.Callback seekBarUpdateCallBack = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      reentrantLock.lock();

      switch (msg.what) {
        case PLAYER_START:
          MLog.i("PLAYER_START");
          // The first tick comes after the same 500 ms interval as every later one.
          seekBarUpdateHandler.sendEmptyMessageDelayed(PLAYER_PLAYING, SEEK_BAR_INVALIDATE_TIME_MILLISECOND);

          if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onPlay();
          }
          break;

        case PLAYER_PLAYING:
          if (presentationTimeUs != null && presentationTimeUs.isValid()
              && presentationTimeUs.getEnd() <= mediaPlayer.getCurrentPosition()) {
            stop();
          } else {
            if (seekBarListener != null) {
              seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition());
            }
            seekBarUpdateHandler.sendEmptyMessageDelayed(PLAYER_PLAYING, SEEK_BAR_INVALIDATE_TIME_MILLISECOND);
          }
          break;

        case PLAYER_PAUSE:
          MLog.i("PLAYER_PAUSE");

          if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onPause();
          }

          if (seekBarListener != null) {
            seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition());
          }
          seekBarUpdateHandler.removeMessages(PLAYER_PLAYING);
          break;

        case PLAYER_STOP:
          MLog.i("PLAYER_STOP");

          if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onStop();
          }

          if (seekBarListener != null) {
            seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition());
          }
          // Clears the pending tick so the progress loop ends after a stop.
          seekBarUpdateHandler.removeMessages(PLAYER_PLAYING);
          break;
      }

      reentrantLock.unlock();

      return false;
    }
  };

  public RSVideoPreviewPlayerImpl(Context context, RSEditorProject editorProject) {
    this.context = context;

    seekBarUpdateHandler = new Handler(Looper.getMainLooper(), seekBarUpdateCallBack);
    reentrantLock = new ReentrantLock();
    // mediaPlayerReset sets no data source here; the context and project passed now are all the
    // wrapper is given.
    mediaPlayer = new MediaPlayerWrapper(context);
    mediaPlayer.setEditorProject(editorProject);
  }

  @Override
  public void play(IPresentationTime presentationTimeUs) {
    this.presentationTimeUs = presentationTimeUs;

    if (presentationTimeUs != null && presentationTimeUs.isValid()) {
      seekTo(presentationTimeUs.getStart());
    }

    play();
  }

  @Override
  public void setPresentationTimeUs(IPresentationTime presentationTimeUs) {
    this.presentationTimeUs = presentationTimeUs;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Stored early; surfaceChanged overwrites it with the holder's current surface before the
    // player uses it.
    surface = holder.getSurface();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    MLog.v("surfaceChanged : " + beforePresentationTimeMs);
    reentrantLock.lock();

    surface = holder.getSurface();

    if (surface == null) {
      throw new IllegalArgumentException("surface must not be null.");
    }

    // Reloads onto the new surface, leaves the wrapper paused, then seeks back; e.g. a saved 2500
    // becomes 2,500,000, which seekTo turns back into 2500.
    mediaPlayerReset();
    mediaPlayer.start();
    mediaPlayer.pause();

    seekTo(beforePresentationTimeMs * 1000L);

    if (seekBarListener != null) {
      // Duration comes from the wrapper, since this class holds no file info of its own.
      seekBarListener.onChangedDuration(mediaPlayer.getDuration());
    }

    if (resumeOnSurfaceChanged) {
      resumeOnSurfaceChanged = false;
      // play() does not take the lock; it only starts the wrapper and posts PLAYER_START.
      play();
    }

    reentrantLock.unlock();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    MLog.i("surfaceDestroyed");

    reentrantLock.lock();

    if (seekBarUpdateHandler != null) {
      // Drops all pending messages, ticks included, since the wrapper is reloaded on the next
      // surfaceChanged.
      seekBarUpdateHandler.removeCallbacksAndMessages(null);
    }

    if (mediaPlayer != null) {
      // Records whether playback was running and pauses it, so the resume flag and saved position
      // describe the same moment.
      resumeOnSurfaceChanged = mediaPlayer.isPlaying();
      if (resumeOnSurfaceChanged) {
        mediaPlayer.pause();
      }
      // Integer division drops the remainder; e.g. 2,500,999 is saved as 2500.
      beforePresentationTimeMs = mediaPlayer.getCurrentPosition() / 1000L;
    }

    reentrantLock.unlock();
  }

  @Override
  public void play() {
    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.start();
      Message.obtain(seekBarUpdateHandler, PLAYER_START).sendToTarget();
    }
  }

  @Override
  public void pause() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }

    Message.obtain(seekBarUpdateHandler, PLAYER_PAUSE).sendToTarget();
  }

  @Override
  public void stop() {
    MLog.i("stop");

    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
    }

    // Reload after stop; start then pause leaves the wrapper paused, and the seek below picks the
    // range start or 0.
    mediaPlayerReset();
    mediaPlayer.start();
    mediaPlayer.pause();

    if (presentationTimeUs != null && presentationTimeUs.isValid()) {
      seekTo(presentationTimeUs.getStart());
    } else {
      seekTo(0);
    }

    Message.obtain(seekBarUpdateHandler, PLAYER_STOP).sendToTarget();
  }

  /**
   * Sets no data source and declares no IOException; the listeners are set again on every reset,
   * before prepare.
   */
  private void mediaPlayerReset() {

    mediaPlayer.reset();
    mediaPlayer.setScreenOnWhilePlaying(true);
    mediaPlayer.setSurface(surface);

    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        MLog.i("onCompletion");
        // Completion rewinds through stop, which reloads the wrapper.
        stop();
      }
    });

    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        return true;
      }
    });

    mediaPlayer.prepare();
  }

  @Override
  public void release() {
    if (reentrantLock != null) {
      MLog.i("release");

      // Holding the lock keeps a handler message from running while the handler and wrapper are
      // torn down; both fields are null afterwards.
      reentrantLock.lock();

      if (seekBarUpdateHandler != null) {
        seekBarUpdateHandler.removeCallbacksAndMessages(null);
        seekBarUpdateHandler = null;
      }

      if (mediaPlayer != null) {
        mediaPlayer.release();
        mediaPlayer = null;
      }

      reentrantLock.unlock();

      seekBarListener = null;
    }
    
    beforePresentationTimeMs = 0;
  }

  @Override
  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  @Override
  public MediaFileInfo getMediaFileInfo() {
    // Delegates to the wrapper; this class has no mediaFileInfo field.
    return mediaPlayer.getMediaFileInfo();
  }

  @Override
  public void seekTo(long presentationTimeUs) {
    // Microseconds to milliseconds with truncation, e.g. 1,234,567 becomes 1234; listeners get the
    // requested value, not the landed position.
    mediaPlayer.seekTo((int) (presentationTimeUs / 1000));

    if (seekBarListener != null) {
      seekBarListener.onSeekChanged(presentationTimeUs);
    }
  }

  @Override
  public void setOnSeekBarListener(ISeekBarListener seekBarListener) {
    this.seekBarListener = seekBarListener;
  }

  @Override
  public void setOnRSMediaPlayerStateListener(OnRSMediaPlayerStateListener mediaPlayerStateListener) {
    this.mediaPlayerStateListener = mediaPlayerStateListener;
  }

  /**
   * Volume requests are ignored by this player.
   */
  @Override
  public void setVolume(float volume) {

  }
  
  @Override
  public long getCurrentPresentationTimeUs() {
    // Returns the wrapper's position unscaled, or 0 after release.
    return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
  }
}
