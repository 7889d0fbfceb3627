// Stand-in for android-market-api (com.gc.android.market.api.MarketSession).
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Google's market protocol can't be had, so every request is answered, when flushed, with no app.
 */
public class MarketSession {
    private final Market.RequestContext.Builder context = new Market.RequestContext.Builder();
    private final List<Callback<Market.AppsResponse>> pending = new ArrayList<>();

    public interface Callback<T> {
        void onResult(Market.ResponseContext context, T response);
    }

    /**
     * Does nothing here. The library's login authenticates the account with the market service.
     */
    public void login(String email, String password) {
    }

    public Market.RequestContext.Builder getContext() {
        return context;
    }

    public void setLocale(Locale locale) {
    }

    public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
        pending.add(callback);
    }

    public void flush() {
        List<Callback<Market.AppsResponse>> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (Callback<Market.AppsResponse> callback : callbacks) {
            callback.onResult(new Market.ResponseContext(), new Market.AppsResponse(new ArrayList<Market.App>()));
        }
    }
}
