// Stand-in for the Tapjoy SDK 11.x (com.tapjoy.TJConnectListener).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
