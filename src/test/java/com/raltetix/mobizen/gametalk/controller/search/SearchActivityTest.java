/*
 * Opens the search screen from the main screen's search button with the intent the button started,
 * then hands it queries through newIntent with ACTION_SEARCH. After each query the looper runs
 * until the text of the lists shown under the pager contains the expected row, first on the
 * default tab for a post and then on the user tab for a user.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragmentTest;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Searching posts and users from the main screen's search button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** The text of the lists that the search screen shows now. */
    static String shown(SearchActivity search) {
        // Collects from the pager, so only lists inside the search screen's pages are read.
        StringBuilder out = new StringBuilder();
        collect(search.findViewById(R.id.pager), out);
        return out.toString();
    }

    /**
     * Walks depth-first; a shown RecyclerView adds its row text through FeedFragmentTest.texts and
     * is not descended into. A list that isn't shown, such as one on another page, is walked like
     * any group, but nothing under it is shown, so it adds nothing.
     */
    static void collect(View view, StringBuilder out) {
        if (view instanceof RecyclerView && view.isShown()) {
            out.append(FeedFragmentTest.texts(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void searchFindsPostsAndUsers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imb_search).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, start).setup();
        SearchActivity search = controller.get();

        // The system hands the submitted query back to the screen
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "lap"));
        Session.idleUntil(() -> shown(search).contains("New lap record|"));

        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(SearchActivity.TAB_USER);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ben"));
        Session.idleUntil(() -> shown(search).contains("Ben|"));
    }
}
