/*
 * One row of a user's egg trade history, with sender and receiver details, a signed amount and a
 * trade type from the three TRADE_TYPE_ codes.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserEggTradeHistory extends BaseModel {

    // 거래타입[1: 보상(리워드),  2: 구매,  3: 선물]
    public final static int TRADE_TYPE_REWARD = 1;
    public final static int TRADE_TYPE_PURCHASE = 2;
    public final static int TRADE_TYPE_GIFT = 3;

    public String trade_idx;
    public long created_date;
    public long from_user_idx;
    public String from_user_nickname;
    public long to_user_idx;
    public String to_user_nickname;
    public int amount; // 가감[-n, +n]

    public int trade_type;
    public String description;
    public String image_url;

    public String from_user_follow_yn;
    public String to_user_follow_yn;
    public String from_user_favorite_yn;
    public String to_user_favorite_yn;

    /**
     * True for any positive amount, whatever trade_type is; zero or a negative amount gives false.
     */
    public boolean isGiftMe()
    {
        boolean b = false;
        if (amount > 0) {
            b = true;
        }
        return b;
    }

    /**
     * True only when both from_user_idx and to_user_idx are 0.
     */
    public boolean isGiftServer()
    {
        boolean b = false;
        if (to_user_idx == 0 && from_user_idx == 0) {
            b = true;
        }
        return b;
    }
}
