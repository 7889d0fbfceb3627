// Stand-in for the Tapjoy SDK 11.x (com.tapjoy.TJEarnedCurrencyListener).
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
