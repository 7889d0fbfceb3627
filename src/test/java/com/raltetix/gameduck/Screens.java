package com.raltetix.gameduck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;

import java.util.function.Consumer;

import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowDialog;

/** What the screen tests share: an API call through the app's Requestor, the latest dialog, texts. */
public final class Screens {

    private Screens() {
    }

    public static class Catcher {
        APIEvent wanted, got;

        public void onEvent(APIEvent event) {
            if (event == wanted) got = event;
        }
    }

    /** Runs a Requestor call with this event and returns the answer's data once it arrived. */
    public static JsonElement call(APIEvent event, Consumer<APIEvent> request) {
        Catcher catcher = new Catcher();
        catcher.wanted = event;
        EventBus.getDefault().register(catcher);
        try {
            request.accept(event);
            Session.idleUntil(() -> catcher.got != null);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        assertTrue(String.valueOf(event.response), event.isSuccess());
        return event.response.response_data;
    }

    /**
     * A fresh default bus for the next test: the screens of a finished test stay registered on the
     * static bus otherwise, and answer the next test's events with their own handlers.
     */
    public static void newBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog dialog() {
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts that an activity shows, as AppStart prints them. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        AppStart.collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** The activity that this one started last, built as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return AppStart.open(started[0]);
    }

    /** The visible TextView below view whose text contains text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows text and returns that view; writes its PNG when it never does. */
    public static View shows(Activity activity, String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        try {
            Session.idleUntil(() -> {
                root.requestLayout();
                return findText(root, text) != null;
            });
        } catch (AssertionError e) {
            AppStart.show(activity);
            throw e;
        }
        return findText(root, text);
    }
}
