/*
 * Checks the "new" badges on the main screen's tabs. It collects every badge view under the tab
 * strip in tab order, then waits until the one at the wanted tab index shows. The notification
 * case also reads the unread count from the server before and after opening the tab, so it checks
 * the badge and the server's count together.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's tab badges. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class MainActivityTest {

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
    public void moreTabMarksAnEventNotSeenYet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> marks = new ArrayList<>();
        collect(main.pager_strip, marks);
        // Indexing the marks by the tab constant holds only while each tab carries exactly one
        // badge, since collect adds them in child order.
        View moreNew = marks.get(main.TABINDEX_MORE);
        Session.idleUntil(moreNew::isShown);
    }

    @Test
    public void notificationTabMarksUnreadNotificationsUntilTheListWasShown() {
        // Ann has an unread comment notification on the server
        assertEquals(1, unreadNotifications());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> marks = new ArrayList<>();
        collect(main.pager_strip, marks);
        View notificationNew = marks.get(main.TABINDEX_NOTI);
        Session.idleUntil(notificationNew::isShown);

        ((ViewGroup) main.pager_strip.getChildAt(0)).getChildAt(main.TABINDEX_NOTI).performClick();

        Session.idleUntil(() -> !notificationNew.isShown());
        assertEquals(0, unreadNotifications());
    }

    private static int unreadNotifications() {
        // Screens.call runs the request and hands back its data; the count sits in the
        // notice_not_read_count field of the first array element.
        return Screens.call(new APIEvent(), Requestor::getNotReadInfo)
                .getAsJsonArray().get(0).getAsJsonObject().get("notice_not_read_count").getAsInt();
    }

    /** The tabs' "new" marks, in tab order. */
    static void collect(View view, List<View> marks) {
        // A matching view is added without looking inside it, and any other group is searched
        // depth-first, so the list follows the on-screen child order.
        if (view.getId() == R.id.img_new) {
            marks.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), marks);
            }
        }
    }
}
