/*
 * Shows the notice popup that the main screen opens on start and walks through its actions.
 * Tapping the popup picture starts the notice detail screen, and ticking "no more" before closing
 * hides the popup. A second main screen on the same day then loads its feed without a new popup.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragmentTest;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start-up notice popup over the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class NoticeDialogTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void popupOpensTheNoticeAndStaysAwayForTheDayWhenAsked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polling allows for the popup coming up after the screen's setup has returned.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewPager pages = (ViewPager) popup.findViewById(R.id.vp_notice);
        // One page means that only notices with a popup picture get a page in the pager.
        assertEquals("only the notice with a popup picture", 1, pages.getAdapter().getCount());

        // The picture is looked up inside the pager's page, and the detail screen it opens is read
        // from the main screen's started intents.
        pages.findViewById(R.id.img_notice).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());

        ((CheckBox) popup.findViewById(R.id.chk_nomore)).setChecked(true);
        popup.findViewById(R.id.tv_close).performClick();
        assertFalse(popup.isShowing());

        // The next start the same day: the feed loads and no popup comes
        FeedFragmentTest.card(Robolectric.buildActivity(MainActivity.class).setup().get(), "Looking for builders");
        // assertSame shows that no dialog was shown after the first one, because the latest dialog
        // is still the closed popup.
        assertSame(popup, ShadowDialog.getLatestDialog());
    }
}
