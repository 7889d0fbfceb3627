// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.login.LineLoginFuture): the state of one login.
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

import java.util.ArrayList;
import java.util.List;

public class LineLoginFuture {
    public enum ProgressOfLogin {
        STARTED,
        SUCCESS,
        FAILED,
        CANCELED
    }

    private final List<LineLoginFutureListener> listeners = new ArrayList<>();
    private ProgressOfLogin progress = ProgressOfLogin.STARTED;
    private AccessToken accessToken;

    public ProgressOfLogin getProgress() {
        return progress;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** A listener added after the login ended hears at once. */
    public void addFutureListener(LineLoginFutureListener listener) {
        if (progress == ProgressOfLogin.STARTED) {
            listeners.add(listener);
        } else {
            listener.loginComplete(this);
        }
    }

    void complete(ProgressOfLogin progress, AccessToken accessToken) {
        this.progress = progress;
        this.accessToken = accessToken;
        for (LineLoginFutureListener listener : new ArrayList<>(listeners)) {
            listener.loginComplete(this);
        }
        listeners.clear();
    }
}
