// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerFragment).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * YouTube's player service can't be had here, so the player shows the id of the video it was given and reports it
 * loaded and playing; nothing is streamed.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView screen;
    private Player player;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(0xff000000);
        screen.setTextColor(0xffffffff);
        show();
        return screen;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and initialization always succeeds, unlike the real
        // fragment. The real one checks the key and reports a failure result, such as
        // SERVICE_MISSING, when the YouTube app is absent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null || player.released) {
                    player = new Player();
                }
                // wasRestored is always false here, where the real fragment passes true for a
                // player restored from saved state.
                listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.released = true;
        }
        super.onDestroy();
    }

    private void show() {
        if (screen != null) {
            screen.setText(player == null || player.videoId == null ? "YouTube"
                    : "YouTube " + player.videoId + (player.playing ? " \u25B6 playing" : " \u275A\u275A paused"));
        }
    }

    private class Player implements YouTubePlayer {
        String videoId;
        boolean playing;
        boolean released;
        PlaybackEventListener listener;

        private void check() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        /** Events reach the listener on the main thread after the call, as the player's service answers. */
        private void report(final boolean nowPlaying) {
            // Only onPlaying and onPaused are ever sent in this stub. onBuffering, onStopped and
            // onSeekTo never fire, unlike the real player.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null || released) {
                        return;
                    }
                    if (nowPlaying) {
                        listener.onPlaying();
                    } else {
                        listener.onPaused();
                    }
                }
            });
        }

        @Override
        public void loadVideo(String videoId) {
            check();
            this.videoId = videoId;
            playing = videoId != null;
            show();
            report(playing);
        }

        @Override
        public void play() {
            check();
            if (videoId != null && !playing) {
                playing = true;
                show();
                report(true);
            }
        }

        @Override
        public void pause() {
            check();
            if (playing) {
                playing = false;
                show();
                report(false);
            }
        }

        @Override
        public boolean isPlaying() {
            check();
            return playing;
        }

        @Override
        public void release() {
            if (!released) {
                released = true;
                playing = false;
                show();
            }
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            check();
            this.listener = listener;
        }
    }
}
