package com.raltetix.mobizen.gametalk.controller.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowGoogleAuth;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.RSMediaServiceImplTest;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.live.settings.LiveAgreePopupActivity;
import com.raltetix.mobizen.gametalk.controller.live.settings.LiveSettingMain;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.List;

import server.YouTubeLive;

/**
 * Live broadcasts: to YouTube from the settings screen, and the older path, where the app server keeps the
 * broadcast's post on air from the host's "live" until the stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, ShadowGoogleAuth.class, RSMediaServiceImplTest.ShadowSurfaceMediaCodec.class })
public class LiveBroadCastServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
        app = RuntimeEnvironment.getApplication();
        RSMediaServiceImplTest.encoderDevice(app);
        ShadowSettings.setCanDrawOverlays(true);
        freshRuntime();
    }

    /** A fresh process: no runtime (bound to an earlier event bus and main screen) from another test. */
    private static void freshRuntime() throws Exception {
        Field runtime = RsLiveRuntime.class.getDeclaredField("mRsLiveRuntime");
        runtime.setAccessible(true);
        runtime.set(null, null);
        RsLiveRuntime.initVariables();
    }

    @After
    public void tearDown() throws Exception {
        // the capture engine outlives the service: end it as the live window's close does
        LiveBroadCastWindow.getInstance().stopBroadCast();
        RsLiveRuntime.getInstance().close();
        freshRuntime();
        Session.stop();
    }

    /** Whether the app server has the post on air, read through the runtime's own post call. */
    private static String onAir(int post) {
        APIEvent answer = new APIEvent();
        Requestor.reqBroadcastLikeCount(post, false, answer);
        Session.idleUntil(() -> answer.response != null);
        return Post.gson().fromJson(answer.response.response_data.getAsJsonArray().get(0), Post.class).on_air_yn;
    }

    @Test
    public void startPutsThePostOnAirAndStopEndsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RsLiveRuntime live = RsLiveRuntime.getInstance(main);
        live.requestBroadcastReady();
        Session.idleUntil(() -> !RsLiveRuntime.broadcast_rtmp_url.isEmpty());
        RsLiveRuntime.startBroadcastUStream();
        startService(LiveBroadCastService.class);

        // recording starts; the host then reports the channel live and the runtime tells the app server
        live.requestBroadcastRecordStart();
        Session.idleUntil(() -> RsLiveRuntime.broadcast_event_idx != 0);
        int post = RsLiveRuntime.broadcast_event_idx;
        assertEquals("Y", onAir(post));

        RsLiveRuntime.stopBroadcastUStream();
        Session.idleUntil(() -> "N".equals(onAir(post)));
    }

    /** The system's start of the service that the app asked for. */
    private <T extends Service> void startService(Class<T> type) {
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(type.getName()));
        Robolectric.buildService(type, start).create().startCommand(0, 1);
    }

    /** The life cycle of the YouTube broadcast that the server holds. */
    private static String youtubeBroadcast() {
        List<JsonObject> broadcasts = YouTubeLive.broadcastsForTests();
        return broadcasts.isEmpty() ? null : broadcasts.get(0).getAsJsonObject("status").get("lifeCycleStatus").getAsString();
    }

    @Test
    public void settingsStartGoesLiveOnYouTubeAndClosingCompletes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveSettingMain settings = Robolectric.buildActivity(LiveSettingMain.class, new Intent(main, LiveSettingMain.class)).setup().get();
        settings.findViewById(R.id.livecast).performClick();
        LiveAgreePopupActivity agree = Robolectric.buildActivity(LiveAgreePopupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((CheckBox) agree.findViewById(R.id.check_agree)).setChecked(true);
        agree.findViewById(R.id.liveBroadcast).performClick();
        startService(LiveBroadCastYoutubeService.class);

        // the broadcast made with the device's Google account goes live while the engine casts to its stream (210)
        IBroadCastService engine = ((IRSMediaService) app).getBroadcastService();
        Session.idleUntil(() -> "live".equals(youtubeBroadcast()) && engine.getBroadCastState() == 210);

        LiveBroadCastWindow.getInstance().stopBroadCast(); // the live window's close
        Session.idleUntil(() -> "complete".equals(youtubeBroadcast()));
    }
}
