/*
 * Runs the emblem picker against the local test API server and waits until its pager holds the
 * basic emblems. A choice is then made either by a posted click on a basic emblem or by a posted
 * crop result, and done is pressed. The test itself subscribes to EventBus, so the
 * EmblemSelectAction the picker posts lands in chosen, and the assertions read it from there.
 */
package com.raltetix.mobizen.gametalk.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.image.ImageCropType;
import com.raltetix.mobizen.gametalk.event.action.ImageCropAction;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * The emblem picker shows the server's basic emblems and hands the chosen one, or a cropped
 * picture of my own, back to the team editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameDuckApp.class)
public class EmblemSelectActivityTest {
    /**
     * Stays null until the picker posts its choice.
     */
    private EmblemSelectAction chosen;

    public void onEvent(EmblemSelectAction action) {
        chosen = action;
    }

    @Before
    public void setUp() throws Exception {
        // The API is pointed at the server started for these tests before Requestor builds its
        // request object.
        API.setURL(ApiServer.startForTests(), "-100");
        Requestor.setRequest();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before the server stops keeps posts from later tests away from this
        // instance.
        EventBus.getDefault().unregister(this);
        ApiServer.stopForTests();
    }

    private EmblemSelectActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmblemSelectActivity.class);
        EmblemSelectActivity activity = Robolectric.buildActivity(EmblemSelectActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The emblems load off the main thread: each round runs queued main-looper work and sleeps
        // 10 ms, for at most 500 rounds, about five seconds, before the count is checked.
        for (int i = 0; i < 500 && pager.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, pager.getAdapter().getCount());
        return activity;
    }

    @Test
    public void aBasicEmblemGoesBackByItsIndex() throws Exception {
        EmblemSelectActivity activity = open();
        Emblem basic = ((EmblemPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItem(0);
        EventBus.getDefault().post(new EmblemOnClickAction(EmblemOnClickAction.ActionType.SELECT, basic));
        shadowOf(activity).clickMenuItem(R.id.menu_done);

        assertNotNull(chosen);
        // -1 marks a basic emblem, which goes back by its server index and path.
        assertEquals(-1, chosen.imageIndex);
        assertEquals(basic.getImageIdx(), chosen.imageIdx);
        assertEquals(basic.getImagePath(), chosen.imagePath);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCroppedPictureBecomesMyOwnEmblem() throws Exception {
        EmblemSelectActivity activity = open();
        ImageCropAction crop = new ImageCropAction();
        crop.imageType = ImageCropType.EMBLEM;
        crop.imagePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team_emblem_1.png").getAbsolutePath();
        EventBus.getDefault().post(crop);
        shadowOf(activity).clickMenuItem(R.id.menu_done);

        assertNotNull(chosen);
        // 0 points at the first local emblem, the cropped file, which is also the only entry of
        // the local path list.
        assertEquals(0, chosen.imageIndex);
        assertEquals(crop.imagePath, chosen.imagePath);
        assertEquals(1, chosen.localEmblemPathList.size());
        assertEquals(crop.imagePath, chosen.localEmblemPathList.get(0));
    }
}
