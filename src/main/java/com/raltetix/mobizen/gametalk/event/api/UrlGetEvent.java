/*
 * APIEvent whose type field defaults to TYPE_SHOPPINGMALL_EARPHONE, the only declared type
 * constant.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UrlGetEvent extends APIEvent {
    public static final int TYPE_SHOPPINGMALL_EARPHONE = 0;

    public int type = TYPE_SHOPPINGMALL_EARPHONE;
}
