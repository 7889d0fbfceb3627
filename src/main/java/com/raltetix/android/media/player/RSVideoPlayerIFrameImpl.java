/*
 * Plays one media file, named by mediaFileInfo, through an Android MediaPlayer drawn onto a
 * SurfaceHolder's surface, and reports progress in microseconds. Control calls (play, pause, stop,
 * seekTo) act on the player directly, then post a state code to a main-looper Handler. That
 * Handler's callback notifies the state listener and, while playing, reschedules itself to push
 * the current position to the seek-bar listener. The player is loaded (reset, data source,
 * prepare) by mediaPlayerReset, which this class calls only from surfaceChanged and stop, so
 * play() before the first surfaceChanged finds an unloaded player. surfaceDestroyed saves the
 * position and surfaceChanged restores it, while a ReentrantLock guards the callback, the surface
 * callbacks and release.
 */
package com.raltetix.android.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class RSVideoPlayerIFrameImpl implements IRSVideoPlayer {

  /*---------------------------------------------------------------------------
   * Constants
   ---------------------------------------------------------------------------*/

  private final int SEEK_BAR_INVALIDATE_TIME_MILLISECOND = 500;

  /**
   * Message codes for the handler's msg.what; PLAYER_PLAYING is the self-rescheduling progress
   * tick.
   */
  private final int PLAYER_START = 0;
  private final int PLAYER_PAUSE = 1;
  private final int PLAYER_STOP = 2;
  private final int PLAYER_PLAYING = 3;

  /*---------------------------------------------------------------------------
   * Member variable
   ---------------------------------------------------------------------------*/

  private MediaPlayer mediaPlayer = null;
  private ISeekBarListener seekBarListener = null;
  private Handler seekBarUpdateHandler = null;
  private OnRSMediaPlayerStateListener mediaPlayerStateListener = null;
  private ReentrantLock reentrantLock = null;
  /**
   * Optional playback range in microseconds; when valid, play and stop rewind to its start and the
   * progress tick stops playback once the position reaches its end.
   */
  private IPresentationTime presentationTimeUs = null;
  private Surface surface = null;
  /**
   * Saved by surfaceDestroyed and restored by surfaceChanged; release resets it to 0.
   */
  private long beforePresentationTime = 0;
  
  protected MediaFileInfo mediaFileInfo = null;

  private Handler.Callback seekBarUpdateCallBack = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // Runs on the main thread; the lock keeps release and the surface callbacks from changing
      // the player while a message is handled.
      reentrantLock.lock();

      switch (msg.what) {
        case PLAYER_START:
          MLog.i("PLAYER_START");
          // The first progress tick is posted 1000 ms after start; later ticks come every 500 ms
          // from the PLAYER_PLAYING branch.
          seekBarUpdateHandler.sendEmptyMessageDelayed(PLAYER_PLAYING, 1000);

          if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onPlay();
          }
          break;

        case PLAYER_PLAYING:
          // getCurrentPosition is in milliseconds, so it is scaled by 1000 to compare with the
          // microsecond end; e.g. an end of 5,000,000 stops once the position reaches 5000 ms.
          if (presentationTimeUs != null && presentationTimeUs.isValid()
              && presentationTimeUs.getEnd() <= (mediaPlayer.getCurrentPosition() * 1000L)) {
            // No tick is rescheduled on this branch, which ends the loop; stop rewinds the player
            // and posts PLAYER_STOP, which also clears any pending tick.
            stop();
          } else {
            if (seekBarListener != null) {
              seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition() * 1000L);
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
            seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition() * 1000L);
          }
          // Cancels the pending progress tick so the seek bar stays at the paused position.
          seekBarUpdateHandler.removeMessages(PLAYER_PLAYING);
          break;

        case PLAYER_STOP:
          MLog.d("PLAYER_STOP");

          if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onStop();
          }

          if (seekBarListener != null) {
            seekBarListener.onSeekChanged(mediaPlayer.getCurrentPosition() * 1000L);
          }
          seekBarUpdateHandler.removeMessages(PLAYER_PLAYING);
          break;
      }

      reentrantLock.unlock();

      // Returning false lets the Handler also run its own handleMessage, which does nothing for a
      // plain Handler.
      return false;
    }
  };

  public RSVideoPlayerIFrameImpl(MediaFileInfo mediaFileInfo) {
    this.mediaFileInfo = mediaFileInfo;
    // Bound to the main looper, so every listener call made from this handler runs on the UI
    // thread, whichever thread posts the message.
    seekBarUpdateHandler = new Handler(Looper.getMainLooper(), seekBarUpdateCallBack);
    mediaPlayer = new MediaPlayer();
    reentrantLock = new ReentrantLock();
  }

  @Override
  public void play(IPresentationTime presentationTimeUs) {
    // The range is stored even when invalid, so later ticks and stop still read it; only a valid
    // range triggers the seek.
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
  public void play() {
    // Guarding on isPlaying avoids posting a second PLAYER_START, which would start an extra tick
    // chain.
    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.start();
      Message.obtain(seekBarUpdateHandler, PLAYER_START).sendToTarget();
    }
  }

  @Override
  public void pause() {
    MLog.i("pause");

    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }

    // Posted even when the player was not playing, so listeners get onPause and a position update
    // either way.
    Message.obtain(seekBarUpdateHandler, PLAYER_PAUSE).sendToTarget();
  }

  @Override
  public void stop() {
    MLog.i("stop");

    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    
    // After MediaPlayer.stop the player must be prepared again before it can start, so it is
    // reset, reloaded and rewound to the range start or 0.
    try {
      mediaPlayerReset();

      if (presentationTimeUs != null && presentationTimeUs.isValid()) {
        seekTo(presentationTimeUs.getStart());
      } else {
        seekTo(0);
      }
    } catch (IOException e) {
      // A failed reload is only printed; PLAYER_STOP is still posted below.
      e.printStackTrace();
    }

    Message.obtain(seekBarUpdateHandler, PLAYER_STOP).sendToTarget();
  }

  @Override
  public void release() {
    if (reentrantLock != null) {
      MLog.i("release");

      // Holding the lock keeps a handler message from running while the handler and player are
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
    
    beforePresentationTime = 0;
  }

  @Override
  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  @Override
  public MediaFileInfo getMediaFileInfo() {
    return mediaFileInfo;
  }

  @Override
  public void seekTo(long presentationTimeUs) {
    // Converts microseconds to the player's milliseconds with truncation, e.g. 1,234,567 seeks to
    // 1234 ms; the listener then gets the requested value, not where the player lands.
    mediaPlayer.seekTo((int) (presentationTimeUs / 1000L));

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
  
  @Override
  public void setVolume(float volume) {
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(volume, volume);
    } 
  }
  
  @Override
  public long getCurrentPresentationTimeUs() {
    // Returns 0 once release has cleared the player.
    return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() * 1000L : 0;
  }

  /**
   * Brings the player from any state back to Prepared on the current surface; reset clears the
   * data source and listeners, so all are set again before the synchronous prepare, which can
   * throw IOException.
   */
  protected void mediaPlayerReset() throws IOException {
    mediaPlayer.reset();
    mediaPlayer.setScreenOnWhilePlaying(true);
    mediaPlayer.setSurface(surface);

    mediaPlayer.setDataSource(mediaFileInfo.getFileName());
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
        MLog.d("onCompletion");
        // Reaching the end rewinds and reloads through stop, so the next play starts from the
        // range start or 0.
        stop();
      }
    });
    
    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
      }
    });
    
    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        long time = mp.getCurrentPosition();
        MLog.i("onInfo : " + time);
        
        return false;
      }
    });
    
    mediaPlayer.prepare();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    MLog.v("surfaceCreated");
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    MLog.v("surfaceChanged");
    reentrantLock.lock();
    try {

    surface = holder.getSurface();

    if (mediaFileInfo == null) {
      // These throws happen after the lock is taken; the finally block below releases it for them
      // and for the early return.
      throw new IllegalArgumentException("mediaFileInfo must not be null.");
    }

    if (surface == null) {
      throw new IllegalArgumentException("surface must not be null.");
    }

    try {
      mediaPlayerReset();
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    // Starting and then pausing right after prepare leaves the player Paused before the saved
    // position is restored.
    mediaPlayer.start();
    mediaPlayer.pause();

    // beforePresentationTime is kept in milliseconds
    seekTo(beforePresentationTime * 1000L);

    if (seekBarListener != null) {
      seekBarListener.onChangedDuration(mediaFileInfo.getDurationUs());
    }

    } finally {
      reentrantLock.unlock();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    MLog.v("surfaceDestroyed");

    reentrantLock.lock();
    if (seekBarUpdateHandler != null) {
      seekBarUpdateHandler.removeCallbacksAndMessages(null);
    }
    
    if (mediaPlayer != null) {
      // Saved straight from getCurrentPosition in milliseconds; e.g. 2500 is later restored as
      // seekTo(2,500,000), which seeks to 2500 ms.
      beforePresentationTime = mediaPlayer.getCurrentPosition();
    }
    reentrantLock.unlock();
  }
}
