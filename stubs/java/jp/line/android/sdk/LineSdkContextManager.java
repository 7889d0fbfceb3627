// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.LineSdkContextManager): hands out the one SDK context.
package jp.line.android.sdk;

public class LineSdkContextManager {
    private static final LineSdkContext CONTEXT = new LineSdkContext();

    public static LineSdkContext getSdkContext() {
        return CONTEXT;
    }
}
