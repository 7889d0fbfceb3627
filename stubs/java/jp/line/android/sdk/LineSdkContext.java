// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.LineSdkContext).
package jp.line.android.sdk;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    private final LineAuthManager authManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return authManager;
    }
}
