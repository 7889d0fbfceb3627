package com.raltetix.mobizen.gametalk.controller.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.media.RSMediaServiceImplTest;
import com.raltetix.mobizen.gametalk.api.Requestor;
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

/** The older broadcast path (J74): the app server keeps the broadcast's post on air from the host's "live" until the stop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, RSMediaServiceImplTest.ShadowSurfaceMediaCodec.class })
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
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(LiveBroadCastService.class.getName()));
        Robolectric.buildService(LiveBroadCastService.class, start).create().startCommand(0, 1);

        // recording starts; the host then reports the channel live and the runtime tells the app server
        live.requestBroadcastRecordStart();
        Session.idleUntil(() -> RsLiveRuntime.broadcast_event_idx != 0);
        int post = RsLiveRuntime.broadcast_event_idx;
        assertEquals("Y", onAir(post));

        RsLiveRuntime.stopBroadcastUStream();
        Session.idleUntil(() -> "N".equals(onAir(post)));
    }
}
