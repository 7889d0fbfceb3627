/*
 * Wraps FirebaseAnalytics in one eagerly created instance. init must supply a context before any
 * event is recorded, and logEvent drops events until then. The gift methods log
 * spend_virtual_currency with the same currency and category values and differ only in the item
 * name.
 */
package com.raltetix.mobizen.gametalk.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class FBAnalytics
 * <p></p>
 * Firebase Analytics Singleton Class
 * <p></p>
 */
public class FBAnalytics {

    private static FBAnalytics ourInstance = new FBAnalytics();

    public static FBAnalytics getInstance() {
        return ourInstance;
    }

    /**
     * Null until init is called.
     */
    private FirebaseAnalytics firebaseAnalytics;

    private FBAnalytics() {
    }

    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String eventName, Bundle params) {
        // Calls made before init are silently dropped.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    /**
     * 포스트 선물하기 이벤트 통계
     * event name : spend_virtual_currency
     * @param amount 선물한 알 갯수
     */
    public void eventEggGiftToPost(long amount) {
        // amount goes into VALUE as a long; the other three parameters are fixed strings.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, FBDef.Value.EGG);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, FBDef.Value.EGG_GIFT);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FBDef.Value.POST);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, amount);
        logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    /**
     * 사용자 선물하기 이벤트 통계
     * event name : spend_virtual_currency
     * @param amount 선물한 알 갯수
     */
    public void eventEggGiftToUser(long amount) {
        // Same bundle as eventEggGiftToPost except for the item name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, FBDef.Value.EGG);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, FBDef.Value.EGG_GIFT);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FBDef.Value.USER);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, amount);
        // getInstance returns this same object, so this matches calling logEvent directly.
        FBAnalytics.getInstance().logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }
}
