// Stand-in for the Tapjoy SDK 11.x (com.tapjoy.TJActionRequest): a purchase or reward an offer asks for.
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();
}
