/*
 * Purchase request fields: the item index, the amount and the discounted price.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EggBuyItemEvent extends APIEvent {
    public long amount;
    public long item_idx;
    public long discounted_price;
}
