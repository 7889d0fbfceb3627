package com.raltetix.gameduck;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.APIUstream;
import com.raltetix.mobizen.gametalk.api.APIYoutube;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelHomeFragment;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelPostListFragment;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragment;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import server.ApiServer;

/**
 * What the app's tests share: the API server replacement in-process with the app pointed at it
 * (as SplashActivity's debug switch does), the device of {@link AppStart#device()}, a signed-in
 * account, and waiting on the main looper while the network answers.
 */
public final class Session {

    private Session() {
    }

    /** Starts the server, points the app at it and prepares the device; returns the base URL. */
    public static String start() throws Exception {
        freshProcess();
        String url = ApiServer.startForTests();
        API.setURL(url, "-100");
        APIUstream.setURL(url + "ustream");
        APIYoutube.setURL(url);
        Requestor.setRequest();
        AppStart.device();
        return url;
    }

    /**
     * Each test is a fresh install, but Robolectric keeps the app's classes (and so their static
     * state) between tests: reset the account cache as a new process would have it.
     */
    static void freshProcess() throws Exception {
        for (String name : new String[] {"user_idx", "my_egg_count"}) {
            java.lang.reflect.Field field = AccountHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, -1L);
        }
        for (String name : new String[] {"userDisplayFilter", "emails", "userGiftList", "imageServerVO"}) {
            java.lang.reflect.Field field = AccountHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AccountHelper.isFirstAccessEgg = false;
        GameDuckApp.isBlockDevice = false;
        GameDuckApp.isForceClose = false;
        // the feed that a splash screen preloaded, and the tabs that screens left undestroyed chose
        FeedFragment.isViewCreated = false;
        FeedFragment.feedEvent = null;
        FeedFragment.feedPreLoader = null;
        MainActivity.selected_position = 0;
        MainActivity.selected_position_sub = 0;
        MainActivity.THIS = null;
        ChannelHomeFragment.SEL_TAB_INDEX = 0;
        ChannelPostListFragment.keyword = "";
        // a fresh default event bus: screens that earlier tests left undestroyed stay on the old one
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void stop() {
        ApiServer.stopForTests();
    }

    /** Signs in by e-mail through the app's own call and stores the account, as the login screen does. */
    public static User signIn(String email, String password) {
        LoginCatcher catcher = new LoginCatcher();
        LoginEvent[] answer = catcher.answer;
        EventBus.getDefault().register(catcher);
        try {
            Requestor.login_email(email, password, new LoginEvent());
            idleUntil(() -> answer[0] != null);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        if (answer[0].response == null || !answer[0].response.is_success()) {
            throw new IllegalStateException("sign-in refused: " + email);
        }
        JsonElement json = answer[0].response.response_data.getAsJsonArray().get(0);
        User me = User.gson().fromJson(json, User.class);
        AccountHelper.putMe(me);
        return me;
    }

    public static class LoginCatcher {
        final LoginEvent[] answer = new LoginEvent[1];

        public void onEvent(LoginEvent event) {
            answer[0] = event;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
