// Stand-in for the ExoPlayer r1 demo app's player (com.google.android.exoplayer.demo.player.DemoPlayer), which no registry serves: it plays on the platform's MediaPlayer.
package com.google.android.exoplayer.demo.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video player on the platform's MediaPlayer. Its state follows the player states below: after
 * prepare() it is preparing until the media is ready, buffering while the stream stalls, and ended
 * at the end of the media. Listeners hear each change of the state or of playWhenReady.
 */
public class DemoPlayer {

    /**
     * Sets the media source of the player.
     */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player) throws IOException;
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TRACK_DISABLED = -1;

    private final RendererBuilder rendererBuilder;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final PlayerControl playerControl = new PlayerControl();

    private MediaPlayer mediaPlayer;
    /**
     * Both listeners are stored but never called here. The demo player passes the output of its
     * text and ID3 metadata renderers to them.
     */
    private CaptionListener captionListener;
    private Id3MetadataListener id3MetadataListener;
    private Surface surface;
    private boolean backgrounded;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean muted;
    private int state = STATE_IDLE;
    private int bufferPercentage;
    private long pendingSeekMs;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Sets the surface the video is drawn on. It is kept while the player is backgrounded.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        attachSurface();
    }

    /**
     * Clears the surface at once. The demo player's version blocks until the video renderer has
     * let go of the surface.
     */
    public void blockingClearSurface() {
        surface = null;
        attachSurface();
    }

    /**
     * A backgrounded player keeps playing its sound but draws no picture.
     */
    public void setBackgrounded(boolean backgrounded) {
        if (this.backgrounded != backgrounded) {
            this.backgrounded = backgrounded;
            attachSurface();
        }
    }

    private void attachSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(backgrounded ? null : surface);
        }
    }

    /**
     * Only the audio track can be switched: index -1 (TRACK_DISABLED) mutes it, any other index
     * plays it.
     */
    public void setSelectedTrack(int type, int index) {
        // Acts only on audio, and only as mute or full volume. The demo player switches to the
        // chosen track of any renderer type.
        if (type == TYPE_AUDIO) {
            muted = index == TRACK_DISABLED;
            applyVolume();
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Loads the media from the start, keeping a seek asked for before.
     */
    public void prepare() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        prepared = false;
        bufferPercentage = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeekMs > 0) {
                    mp.seekTo((int) pendingSeekMs);
                }
                if (playWhenReady) {
                    mp.start();
                }
                reportState(STATE_READY);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (width > 0 && height > 0) {
                    for (Listener listener : listeners) {
                        // Rotation 0 and pixel ratio 1 are fixed here. The demo player forwards
                        // what its video renderer reports.
                        listener.onVideoSizeChanged(width, height, 0, 1f);
                    }
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    reportState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    reportState(STATE_READY);
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pendingSeekMs = 0;
                reportState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                failed(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        attachSurface();
        applyVolume();
        try {
            rendererBuilder.buildRenderers(this);
        } catch (IOException | RuntimeException e) {
            failed(e);
            return;
        }
        reportState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    private void failed(Exception e) {
        prepared = false;
        reportState(STATE_IDLE);
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    private void reportState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                if (state == STATE_ENDED) {
                    mediaPlayer.seekTo(0);
                    state = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        reportState(state);
    }

    public void seekTo(long positionMs) {
        pendingSeekMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                state = STATE_READY;
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        surface = null;
        state = STATE_IDLE;
    }

    /**
     * The player as a MediaController sees it: playing means playWhenReady.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            int duration = prepared ? mediaPlayer.getDuration() : -1;
            return duration < 0 ? 0 : duration;
        }

        @Override
        public int getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : (int) pendingSeekMs;
        }

        @Override
        public void seekTo(int timeMillis) {
            DemoPlayer.this.seekTo(timeMillis);
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
        }
    }
}
