// Stand-in for the Tapjoy SDK 11.x (com.tapjoy.TJPlacement).
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * The offerwall network can't be had here, so a request answers, on the main thread, that no content is available,
 * and there is never content to show.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "No content available for placement " + name));
                }
            }
        });
    }

    public void showContent() {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
    }
}
