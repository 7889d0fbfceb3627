/*
 * Sends Google Analytics screen views, events and timings through one Tracker built from
 * R.xml.app_tracker on first use. getInstance creates the single instance and sets its context
 * from GameDuckApp when one is available. Until a context is set, every send method returns
 * without doing anything. The resource-id overloads resolve their strings and pass them to the
 * String overloads, which build the hit, send it and log it.
 */
package com.raltetix.mobizen.gametalk.common;

import android.content.Context;
import android.support.annotation.StringRes;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.utils.Log;

public class GameDuckTracker {
    private static String TAG = "GameDuckTracker";
    private static GameDuckTracker gameDuckTracker = null;
    private Tracker tracker;
    private Context context;

    /**
     * Synchronized so concurrent first calls build only one instance; if the app context is still
     * null at that point, init must be called later or nothing is sent.
     */
    public static synchronized GameDuckTracker getInstance() {

        if (gameDuckTracker == null) {
            gameDuckTracker = new GameDuckTracker();

            if (GameDuckApp.getContext() != null) {
                //안짜져 있으면 앱에서 가져와서
                gameDuckTracker.init(GameDuckApp.getContext());
            }
        }

        return gameDuckTracker;
    }

    private GameDuckTracker() {
    }

    public void init(Context context) {
        this.context = context;
    }

    private boolean isInitialized() {
        if (context == null) {
            return false;
        }

        return true;
    }

    /**
     * Synchronized so only one Tracker is created. It needs a non-null context, which the send
     * methods check before calling here.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
        }

        return tracker;
    }

    public void screen(@StringRes int screenName) {
        // 0 is never a valid resource id, so it is treated as no screen name.
        if (!isInitialized() || screenName == 0)
            return;

        screen(context.getString(screenName));
    }

    public void screen(String screenName) {
        if (!isInitialized())
            return;

        Tracker tracker = getDefaultTracker();
        // The screen name stays set on the tracker, so later hits from it carry it too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Log.dd(TAG, "sendScreenName : " + screenName);
    }

    /**
     * 구글 로그 트래킹 - 이벤트 하고 싶은거 보내는...
     *
     * @param category Category
     * @param action   Action
     * @param label    Label
     */
    public void event(@StringRes int category, @StringRes int action, @StringRes int label) {
        // -1 stands for no value; see the String overload.
        event(category, action, label, -1);
    }

    public void event(@StringRes int category, @StringRes int action, @StringRes int label, long value) {
        if (!isInitialized())
            return;

        event(context.getString(category), context.getString(action), context.getString(label), value);
    }

    public void event(String category, String action, String label) {
        event(category, action, label, -1);
    }

    public void event(String category, String action, String label, long value) {
        if (!isInitialized())
            return;

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category).setAction(action).setLabel(label);

        // With -1 the hit goes out without a value, though the log still prints -1; any other
        // number, 0 included, is sent.
        if (value != -1)
            eventBuilder.setValue(value);

        getDefaultTracker().send(eventBuilder.build());

        Log.dd(TAG, "sendEvent\n"
                + "Category : " + category + "\n"
                + "Action : " + action + "\n"
                + "Label : " + label + "\n"
                + "Value : " + value);
    }

    public void userTimings(@StringRes int category, @StringRes int variable, @StringRes int label, long value) {
        if (!isInitialized())
            return;

        userTimings(context.getString(category), context.getString(variable), context.getString(label), value);
    }

    public void userTimings(String category, String variable, String label, long value) {
        if (!isInitialized())
            return;

        // Unlike events, timings always carry the value.
        getDefaultTracker().send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable(variable)
                .setLabel(label)
                .build());

        Log.dd(TAG, "sendUserTimings\n"
                + "Category : " + category + "\n"
                + "Variable : " + variable + "\n"
                + "Label : " + label + "\n"
                + "Value : " + value);
    }
}
