// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.model.AccessToken): the signed-in account's token and id (mid).
package jp.line.android.sdk.model;

public class AccessToken {
    public final String mid;
    public final String accessToken;

    public AccessToken(String mid, String accessToken) {
        this.mid = mid;
        this.accessToken = accessToken;
    }
}
