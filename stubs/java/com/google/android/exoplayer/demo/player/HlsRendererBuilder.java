// Stand-in for the ExoPlayer r1 demo app's player (com.google.android.exoplayer.demo.player.HlsRendererBuilder), which no registry serves: it plays on the platform's MediaPlayer.
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays an HLS stream (an .m3u8 address) through the platform's MediaPlayer, which reads HLS itself.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        player.getMediaPlayer().setDataSource(context, Uri.parse(url), headers);
    }
}
