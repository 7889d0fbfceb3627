/*
 * Checks the home feed on MainActivity's first tab and the actions on its cards, with Ann signed
 * in before every test. card scrolls the feed until a card with the wanted title is attached.
 * texts flattens the visible TextViews into a pipe-joined string for containment checks.
 * serverPost reads a post back through Requestor.getPost and the default EventBus, so each click
 * can be compared with what the server stored.
 */
package com.raltetix.mobizen.gametalk.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.PostEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardAdvertise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The home feed in the main screen's first tab, and the reactions on its cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class FeedFragmentTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** Opens the main screen and waits until the feed shows the card titled {@code title}. */
    public static BasePostCard card(MainActivity main, String title) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        BasePostCard[] found = new BasePostCard[1];
        list.scrollToPosition(0);
        Session.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView tv = (TextView) child.findViewById(R.id.tv_title);
                if (child instanceof BasePostCard && tv != null && title.contentEquals(tv.getText())) {
                    found[0] = (BasePostCard) child;
                    return true;
                }
            }
            list.scrollBy(0, 300);
            return false;
        });
        return found[0];
    }

    /**
     * Walks the views depth-first and adds each shown TextView's text followed by '|', so a card
     * gives text like "Ben|Join my server|". isShown also checks every parent, so text inside
     * hidden groups is left out.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The post as the server now reads it, through the app's own call; null when it has none. */
    public static Post serverPost(long eventIdx) {
        PostCatcher catcher = new PostCatcher();
        EventBus.getDefault().register(catcher);
        try {
            Requestor.getPost(eventIdx, catcher.event);
            Session.idleUntil(() -> catcher.answered);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        return catcher.post;
    }

    public static class PostCatcher {
        /**
         * onEvent compares answers with this instance by identity, so answers to the app's own
         * PostEvents are ignored.
         */
        final PostEvent event = new PostEvent(RuntimeEnvironment.getApplication());
        Post post;
        boolean answered;

        public void onEvent(PostEvent answer) {
            // answered is set for any answer to this event, whether it succeeded or failed. A
            // failed request therefore ends the wait, and serverPost returns null.
            answered |= answer == event;
            if (answer == event && answer.response != null && answer.response.is_success()) {
                // Only the first element of response_data is parsed into a Post.
                post = Post.gson().fromJson(answer.response.response_data.getAsJsonArray().get(0), Post.class);
            }
        }
    }

    @Test
    public void feedShowsFollowedPostsAdvertAndSuggestions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostCard card = card(main, "Looking for builders");
        String shown = texts(card);
        // The flattened text is the assertion message, so a failure shows what the card actually
        // displayed.
        assertTrue(shown, shown.contains("Ben|") && shown.contains("Join my server|"));
        // Further down: the sponsored card, the follow suggestions and the older posts
        assertNotNull(card(main, "New lap record"));
        String all = texts(main.findViewById(R.id.recycler_view));
        // Only the rows drawn at this moment are searched for the draft's title.
        assertFalse("a draft is not in the feed", all.contains("Not published yet"));

        // Pull to refresh loads the first page again
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FeedFragment) {
                ((FeedFragment) page).onRefresh();
            }
        }
        assertNotNull(card(main, "Looking for builders"));
    }

    @Test
    public void likeRaisesTheCountOnTheCardAndTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostCard card = card(main, "Looking for builders");
        // Post 5 is the "Looking for builders" card, and it starts with no likes.
        assertEquals(0, serverPost(5).like_count);

        card.findViewById(R.id.btn_action_like).performClick();

        // Polls the server until the like count reaches 1. The card's own counter must then show
        // the same value.
        Session.idleUntil(() -> serverPost(5).like_count == 1);
        TextView count = (TextView) card.findViewById(R.id.tv_post_stat_like);
        assertEquals("1", count.getText().toString());
        assertTrue(serverPost(5).is_liked());
    }

    @Test
    public void bookmarkMarksThePostOnTheCardAndTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostCard card = card(main, "Looking for builders");
        assertFalse(serverPost(5).is_marked());

        card.findViewById(R.id.btn_action_bookmark).performClick();

        // A successful bookmark is shown by its toast. After it, the button must be selected and
        // the server must report the post as marked.
        Session.idleUntil(() -> main.getString(R.string.post_bookmark_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.findViewById(R.id.btn_action_bookmark).isSelected());
        assertTrue(serverPost(5).is_marked());
    }

    @Test
    public void recorderStripOpensTheRecorderAppOrItsStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostCard card = card(main, "Castle timelapse");
        View strip = card.findViewById(R.id.layout_mobizen);
        assertTrue(strip.isShown());

        // Before the recorder app is installed, the strip opens its market page. Once
        // installPackage adds that package, the same click starts the recorder's splash activity,
        // with a share extra containing the post's title.
        strip.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.raltetix.mvagent", store.getDataString());

        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.raltetix.mvagent";
        shadowOf(main.getPackageManager()).installPackage(recorder);
        strip.performClick();
        Intent handed = shadowOf(main).getNextStartedActivity();
        assertEquals("com.raltetix.mvagent.ui.activity.splash.SplashActivity", handed.getComponent().getClassName());
        assertTrue(handed.getStringExtra("key_extra_gameduck_post_share").contains("Castle timelapse"));
    }

    @Test
    public void sponsoredCardOpensItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        PostCardAdvertise[] ad = new PostCardAdvertise[1];
        // Scrolls 300 pixels on each poll until a PostCardAdvertise child is attached.
        Session.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof PostCardAdvertise) {
                    ad[0] = (PostCardAdvertise) list.getChildAt(i);
                    return true;
                }
            }
            list.scrollBy(0, 300);
            return false;
        });
        assertTrue(texts(ad[0]).contains("Try Block World|"));
        View go = ad[0].findViewById(R.id.ll_goto_channel);
        assertTrue(go.isShown());
        assertFalse("the game's install row gives way to the link", ad[0].findViewById(R.id.ll_install).isShown());

        // Clicking the link row must start an activity whose data is the advert's URL.
        go.performClick();
        assertEquals("https://example.com/block", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
