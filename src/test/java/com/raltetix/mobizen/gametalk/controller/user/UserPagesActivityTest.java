/*
 * Drives the user pages screen against a local API server that each test starts in setUp and stops
 * in tearDown. The call helper registers a one-shot Catcher on the default EventBus, fires a
 * Requestor request and pumps the main looper until that exact event comes back. Each test first
 * logs in and stores the returned user through AccountHelper.putMe, so later requests and the
 * screen act as that user. The first test checks the saved order by reading the first page's name
 * back from the server. The other two recreate the activity and check that the list and an open
 * name dialog survive.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.google.gson.JsonArray;
import com.mobeta.android.dslv.DragSortListView;
import com.raltetix.core.base.dialog.TextEditDialog;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import server.ApiServer;

/**
 * On my pages screen a reorder shows the done item, and done saves the new order on the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameDuckApp.class)
public class UserPagesActivityTest {

    /**
     * Bus subscriber that records only the one event instance it waits for.
     */
    public static class Catcher {
        APIEvent wanted, got;

        public void onEvent(APIEvent event) {
            // Identity, not equality, so events posted for other requests in flight are ignored.
            if (event == wanted) got = event;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The API base URL must point at the freshly started server before any Requestor call is
        // made.
        API.setURL(ApiServer.startForTests(), "-100");
        Requestor.setRequest();
    }

    @After
    public void tearDown() {
        ApiServer.stopForTests();
    }

    /**
     * Pumps the main looper for up to 500 rounds of 10 ms, about five seconds, stopping early once
     * done returns true.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test here.
        assertTrue(done.call());
    }

    /**
     * Sends one request and blocks until its own event is delivered, then fails unless the event
     * reports success, showing the raw response as the message.
     */
    private APIEvent call(APIEvent event, Runnable request) throws Exception {
        Catcher catcher = new Catcher();
        catcher.wanted = event;
        // Registered before the request runs, so a reply that arrives at once is not missed.
        EventBus.getDefault().register(catcher);
        request.run();
        idleUntil(() -> catcher.got != null);
        // Unregistered so the catcher does not outlive this call and collect later events.
        EventBus.getDefault().unregister(catcher);
        assertTrue(String.valueOf(event.response), event.isSuccess());
        return event;
    }

    /**
     * Reads the signed-in user's pages from the server and returns the first row's coll_name,
     * which shows the order the server has saved.
     */
    private String firstPageName() throws Exception {
        APIEvent pages = new APIEvent();
        call(pages, () -> Requestor.getCollections(AccountHelper.getMyIdx(), pages));
        JsonArray rows = pages.response.response_data.getAsJsonArray();
        return rows.get(0).getAsJsonObject().get("coll_name").getAsString();
    }

    @Test
    public void reorderedPagesAreSavedWithDone() throws Exception {
        APIEvent login = new APIEvent();
        call(login, () -> Requestor.login_email("ann@example.com", "secret1", login));
        // Storing the logged-in user makes AccountHelper.getMyIdx return this user's index in
        // firstPageName.
        AccountHelper.putMe(User.gson().fromJson(login.response.response_data.getAsJsonArray().get(0), User.class));
        APIEvent created = new APIEvent();
        // A second page is needed so there are two rows to swap.
        call(created, () -> Requestor.createCollection("Second page", null, created));
        String first = firstPageName();

        UserPagesActivity activity = Robolectric.buildActivity(UserPagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPagesActivity.class)).setup().get();
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.dragsort_view);
        // My pages, then the "add a page" row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        // Moving row 0 to position 1 swaps the two pages.
        list.moveItem(0, 1);
        // The done item only shows after the order has changed.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_done).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Polls the server up to 100 times, 20 ms apart, until the first page name differs from
        // the one read before the move.
        for (int i = 0; i < 100 && first.equals(firstPageName()); i++) {
            Thread.sleep(20);
        }
        assertTrue(!first.equals(firstPageName()));
    }

    @Test
    public void pagesStayListedWhenTheScreenIsRecreated() throws Exception {
        APIEvent login = new APIEvent();
        call(login, () -> Requestor.login_email("ann@example.com", "secret1", login));
        AccountHelper.putMe(User.gson().fromJson(login.response.response_data.getAsJsonArray().get(0), User.class));

        // A rotation: the fragment manager makes the pages fragment again by reflection.
        ActivityController<UserPagesActivity> screen = Robolectric.buildActivity(UserPagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPagesActivity.class)).setup().recreate();
        DragSortListView list = (DragSortListView) screen.get().findViewById(R.id.dragsort_view);
        // My page, then the "add a page" row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Its pages fragment leaves the bus, so it can't answer another test's done.
        screen.pause().stop().destroy();
    }

    @Test
    public void aPageNameDialogStaysOpenWhenTheScreenRotates() throws Exception {
        APIEvent login = new APIEvent();
        call(login, () -> Requestor.login_email("ann@example.com", "secret1", login));
        AccountHelper.putMe(User.gson().fromJson(login.response.response_data.getAsJsonArray().get(0), User.class));
        // In Japanese a page name is edited in a dialog.
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM, so it is put back in finally even if an
        // assertion fails.
        Locale.setDefault(Locale.JAPAN);
        try {
            ActivityController<UserPagesActivity> screen = Robolectric.buildActivity(UserPagesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserPagesActivity.class)).setup();
            DragSortListView list = (DragSortListView) screen.get().findViewById(R.id.dragsort_view);
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
            // findViewById returns the first matching view in the list, so this clicks the first
            // page's name.
            list.findViewById(R.id.tv_pagename).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            screen.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog fragment is looked up by its class name as tag; a null result means it
            // was not restored after recreate.
            DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(TextEditDialog.class.getName());
            assertTrue(dialog != null && dialog.getDialog().isShowing());
            screen.pause().stop().destroy();
        } finally {
            Locale.setDefault(locale);
        }
    }
}
