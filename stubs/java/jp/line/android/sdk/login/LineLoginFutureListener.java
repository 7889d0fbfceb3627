// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.login.LineLoginFutureListener): told when a login ends.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
