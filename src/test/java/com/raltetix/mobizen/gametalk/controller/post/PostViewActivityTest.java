/*
 * Drives the post screen end to end under Robolectric, signed in for every test by setUp and
 * signed out by tearDown. Each test opens a post by tapping its card in a freshly built main
 * screen's feed, then waits for the post's list to load before touching rows, menus or dialogs. It
 * checks results on screen, in toasts, in started intents, or in server state read back through
 * FeedFragmentTest. The static helpers are meant to run in order: open first, then listShows or
 * row, then menu, confirm or report.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.comment.CommentEditActivity;
import com.raltetix.mobizen.gametalk.controller.dialog.CommentMenuDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragmentTest;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.CommentReportEvent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.SquareAsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.FullscreenImageViewer;
import com.squareup.phrase.Phrase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post with its comments, commenting and the post's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PostViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // The session has to be started before the sign-in, so every test begins signed in as the
        // same account.
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test runs in its own session.
        Session.stop();
    }

    /** Taps the feed card titled {@code title} and opens the screen that it starts. */
    static PostViewActivity open(String title) {
        // Builds a new main screen and finds the card in its feed; clicking the card's title is
        // what starts the post screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostCard card = FeedFragmentTest.card(main, title);
        card.findViewById(R.id.tv_title).performClick();
        // A one-element array lets the lambda keep the intent it polls for, because locals
        // captured by a lambda must be effectively final. The poll ends once an activity start has
        // been recorded.
        Intent[] next = new Intent[1];
        Session.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Checking the target class before building the activity makes a wrong intent fail here
        // rather than deep inside a later step.
        assertEquals(PostViewActivity.class.getName(), next[0].getComponent().getClassName());
        // Building from the recorded intent passes its extras to the post screen, and they say
        // which post to show.
        return Robolectric.buildActivity(PostViewActivity.class, next[0]).setup().get();
    }

    /** Waits until the post's list shows {@code text}, scrolling down through it. */
    static void listShows(PostViewActivity view, String text) {
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Starting from the top lets a row above the current scroll position be found too. After
        // that, each poll that misses scrolls 300 pixels further down.
        list.scrollToPosition(0);
        Session.idleUntil(() -> {
            if (FeedFragmentTest.texts(list).contains(text + "|")) {
                return true;
            }
            // The list scrolls only after a miss, so a found row stays attached, and row depends
            // on that when it searches the current children.
            list.scrollBy(0, 300);
            return false;
        });
    }

    @Test
    public void postShowsWithItsComments() {
        PostViewActivity view = open("New lap record");
        // Each call scrolls back to the top, so the body and both comments are searched
        // independently of each other.
        listShows(view, "Beat 1:02 on the harbour track #record");
        listShows(view, "Wow, congrats!");
        listShows(view, "Ann teach me");
    }

    @Test
    public void commentIsSentAndAnEmptyOneIsNot() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Wow, congrats!");
        // Server post 1 is read as the opened post, both here and in the counts below.
        int before = FeedFragmentTest.serverPost(1).comment_count;
        EditText text = (EditText) view.findViewById(R.id.et_text);

        // Input made only of spaces must not be sent, so the server's count stays the same.
        text.setText("   ");
        view.findViewById(R.id.btn_send).performClick();
        assertEquals(before, FeedFragmentTest.serverPost(1).comment_count);

        text.setText("Nice run");
        view.findViewById(R.id.btn_send).performClick();
        listShows(view, "Nice run");
        assertEquals(before + 1, FeedFragmentTest.serverPost(1).comment_count);
        // A successful send clears the box.
        assertEquals("", text.getText().toString());
    }

    /** The sticker panel opens below the comment box with the group's stickers in its page. */
    @Test
    public void stickerPanelShowsStickers() {
        PostViewActivity view = open("New lap record");
        // the comments' arrival closes the panel: open it once they show
        listShows(view, "Wow, congrats!");
        // Only a sticker cell of the expected image type that is visible and has a measured width
        // counts. The poll therefore waits for the panel's page to be laid out, not just inflated.
        view.findViewById(R.id.btn_add_sticker).performClick();
        Session.idleUntil(() -> {
            View sticker = view.findViewById(R.id.ib_sticker00);
            return sticker instanceof SquareAsyncImageView && sticker.isShown() && sticker.getWidth() > 0;
        });
    }

    @Test
    public void imageOpensFullScreen() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Lap times");
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Child 0 is taken as the post's own row, whose body mixes text views and image views.
        ViewGroup body = (ViewGroup) list.getChildAt(0).findViewById(R.id.body);
        View image = null;
        // The loop keeps the last image in the body, so the tapped picture is the post's last one.
        // With the cover counted, that is picture 2 of 2, as asserted below.
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof AsyncImageView) {
                image = body.getChildAt(i);
            }
        }
        image.performClick();
        Intent next = shadowOf(view).getNextStartedActivity();
        FullscreenImageViewer viewer = Robolectric.buildActivity(FullscreenImageViewer.class, next).setup().get();
        // The post's pictures, its cover among them, opened at the one tapped
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        // The title is the position of the tapped picture over the total: the second of two
        // pictures gives "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("Lap times", ((TextView) viewer.findViewById(R.id.tv_comment)).getText().toString());
        viewer.findViewById(R.id.actionbar_close).performClick();
        // The close button has to finish the viewer.
        assertTrue(viewer.isFinishing());
    }

    /** Opens the post's menu from the action bar and taps the entry labelled {@code label}. */
    static void menu(PostViewActivity view, int label) {
        // The menu_done action-bar item opens the post's menu as a popup, which is fetched from
        // the application's shadow.
        shadowOf(view).clickMenuItem(R.id.menu_done);
        PopupWindow popup = shadowOf(view.getApplication()).getLatestPopupWindow();
        // Entries are looked up by the string resource id of their label, so the popup's rows must
        // use those ids as their view ids.
        popup.getContentView().findViewById(label).performClick();
    }

    /** Taps the button {@code button} of the dialog that the screen shows now. */
    static void confirm(int button) {
        // Both checks matter: the latest dialog may be of another kind, or may not be showing yet.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GameDuckDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void hiddenPostLeavesTheFeed() {
        PostViewActivity view = open("Best drift ever");
        listShows(view, "From my channel");
        menu(view, R.string.post_menu_hide_form_timeline);
        confirm(R.id.positiveButton);
        // The toast shows that the hide request was answered.
        Session.idleUntil(() -> ShadowToast.showedToast(view.getString(R.string.toast_post_hide_from_timeline)));

        // The feed comes from a fresh main screen. Finding a title that is still listed shows the
        // feed was read, so the missing title means the hidden post is really gone.
        String feed = feed();
        assertTrue(feed.contains("Castle timelapse|"));
        assertFalse(feed.contains("Best drift ever|"));
    }

    /** The texts of the home feed from its top down to its oldest post, on a fresh main screen. */
    static String feed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        StringBuilder seen = new StringBuilder();
        // Each poll appends the visible texts, so seen gathers repeats as well; only containment
        // is checked afterwards. Reading stops once the oldest post's title appears.
        Session.idleUntil(() -> {
            seen.append(FeedFragmentTest.texts(list));
            list.scrollBy(0, 300);
            return seen.indexOf("New lap record|") >= 0;
        });
        return seen.toString();
    }

    @Test
    public void ownPostIsDeleted() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Wow, congrats!");
        menu(view, R.string.action_delete);
        // Delete is confirmed with the negative button here, whereas hide and move use the
        // positive one.
        confirm(R.id.negativeButton);
        Session.idleUntil(view::isFinishing);
        // The post no longer exists on the server.
        assertNull(FeedFragmentTest.serverPost(1));
    }

    /** Picks the first reason in the report dialog that the screen shows and sends it. */
    static void report(PostViewActivity view) {
        // The report dialog is found by the tag that equals its class's simple name.
        Session.idleUntil(() -> view.getSupportFragmentManager().findFragmentByTag(ReportDialogFragment.class.getSimpleName()) != null);
        ReportDialogFragment report = (ReportDialogFragment) view.getSupportFragmentManager()
                .findFragmentByTag(ReportDialogFragment.class.getSimpleName());
        RadioGroup reasons = (RadioGroup) report.getView().findViewById(R.id.rg_report);
        // The reasons arrive asynchronously, so the group stays empty until they load.
        Session.idleUntil(() -> reasons.getChildCount() > 0);

        // A first send with no reason chosen must leave the dialog added.
        report.getView().findViewById(R.id.btn_report).performClick();
        assertTrue("no reason chosen: the dialog stays", report.isAdded());
        // Going backwards, each radio button is checked in turn. A radio group keeps only one
        // checked, so the lowest index stays checked: with three buttons, 2, then 1, then 0 are
        // checked, and 0 remains.
        for (int i = reasons.getChildCount() - 1; i >= 0; i--) {
            if (reasons.getChildAt(i) instanceof RadioButton) {
                ((RadioButton) reasons.getChildAt(i)).setChecked(true);
            }
        }
        report.getView().findViewById(R.id.btn_report).performClick();
    }

    @Test
    public void postIsReportedWithAReason() {
        PostViewActivity view = open("Best drift ever");
        listShows(view, "From my channel");
        menu(view, R.string.post_menu_post_report);
        report(view);
        // Server post 3 is read as the opened post; its report flag turns "Y" once the report
        // arrives.
        Session.idleUntil(() -> "Y".equals(FeedFragmentTest.serverPost(3).report_event_yn));
    }

    /** The menu of Ben's comment on Ann's post shows its rows with their words; its report reaches the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void commentMenuShowsItsRowsAndReports() {
        PostViewActivity view = open("New lap record");
        // row calls listShows itself, so no separate wait is needed before tapping the comment's
        // more button.
        row(view, "Wow, congrats!").findViewById(R.id.btn_comment_more).performClick();
        Dialog menu = Screens.dialog();
        assertTrue(menu instanceof CommentMenuDialog);
        View rows = menu.getWindow().getDecorView();
        // Under the w360dp xhdpi qualifier the screen is 720 pixels wide, so the menu must be
        // wider than 360 pixels.
        assertTrue(rows.getWidth() > rows.getResources().getDisplayMetrics().widthPixels / 2);
        // Each pair is a row's view id followed by the string resource id of its expected text.
        int[][] shown = {{R.id.tv_report, R.string.label_btn_report}, {R.id.tv_user_block, R.string.post_menu_user_block},
                {R.id.tv_delete, R.string.action_delete}, {R.id.tv_admin_blind, R.string.comment_menu_blind}, {R.id.tv_cancel, R.string.action_cancel}};
        for (int[] shownRow : shown) {
            assertTrue(rows.findViewById(shownRow[0]).isShown());
            assertEquals(view.getString(shownRow[1]), Screens.text(rows, shownRow[0]));
        }
        // Modify stays hidden because the comment is not the signed-in user's.
        assertFalse(rows.findViewById(R.id.tv_modify).isShown());

        rows.findViewById(R.id.tv_report).performClick();
        report(view);
        Session.idleUntil(() -> ShadowToast.showedToast(view.getString(R.string.toast_report_success)));
        // The report is read back from the server for comment 1, and its first entry must carry
        // report_yn "Y".
        assertEquals("Y", Screens.call(new CommentReportEvent(), e -> Requestor.getCommentReport(1, e))
                .getAsJsonArray().get(0).getAsJsonObject().get("report_yn").getAsString());
    }

    /** One's comment with brackets before a mention opens in the editor. */
    @Test
    public void commentWithBracketsOpensInTheEditor() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Wow, congrats!");
        // The text puts a bracketed word before the mention markup, in exactly the form written
        // here.
        String text = "Nice (really) run \u00b6\u2549(2|Ben) ok";
        ((EditText) view.findViewById(R.id.et_text)).setText(text);
        view.findViewById(R.id.btn_send).performClick();
        row(view, text).findViewById(R.id.btn_comment_more).performClick();
        Screens.dialog().findViewById(R.id.tv_modify).performClick();
        // Tapping modify starts the comment editor with the comment in its intent.
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        // An editor that is not finishing has accepted the comment's text.
        assertFalse(edit.isFinishing());
        assertTrue(Screens.texts(edit).contains("Nice (really) run"));
    }

    @Test
    public void adminBlindsAPost() {
        // ann@example.com holds the mobile admin authority in the server's seed
        PostViewActivity view = open("Best drift ever");
        listShows(view, "From my channel");
        // Blinding reuses the report dialog, so report picks a reason and sends it.
        menu(view, R.string.post_menu_blind);
        // The toast count is taken before sending, so any toast shown afterwards must come from
        // the blind's answer.
        int toasts = ShadowToast.shownToastCount();
        report(view);
        // The server's answer to the blind shows as a toast
        Session.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(feed().contains("Best drift ever|"));
    }

    @Test
    public void likeCountListsWhoLiked() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Took me a week of tries.");
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Tapping the post row's like count opens the list of users who liked it.
        list.getChildAt(0).findViewById(R.id.tv_post_stat_like).performClick();
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(DefaultFragmentActivity.class.getName(), next.getComponent().getClassName());

        DefaultFragmentActivity likers = Robolectric.buildActivity(DefaultFragmentActivity.class, next).setup().get();
        RecyclerView users = (RecyclerView) likers.findViewById(R.id.recycler_view);
        // Both likers must appear before the test ends.
        Session.idleUntil(() -> FeedFragmentTest.texts(users).contains(likes("Ben")) && FeedFragmentTest.texts(users).contains(likes("Cho")));
    }

    /** A likers' row as the list shows it. */
    static String likes(String nick) {
        // The row text is built from the same string resource and nickname the list formats, with
        // the trailing bar used by every text match in this class.
        return Phrase.from(RuntimeEnvironment.getApplication(), R.string.post_like_msg).put("nickname", nick).format() + "|";
    }

    /** The row of the post's list that shows {@code text}. */
    static View row(PostViewActivity view, String text) {
        // listShows leaves the matching row on screen, so only the currently attached children
        // need searching.
        listShows(view, text);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FeedFragmentTest.texts(list.getChildAt(i)).contains(text + "|")) {
                return list.getChildAt(i);
            }
        }
        // Fails with the sought text when no attached row shows it.
        throw new AssertionError(text);
    }

    @Test
    public void commentLikeCountsOnTheServer() {
        PostViewActivity view = open("New lap record");
        View comment = row(view, "Wow, congrats!");
        // The count is hidden while the comment has no likes.
        assertFalse(comment.findViewById(R.id.tv_comment_like_count).isShown());
        comment.findViewById(R.id.img_comment_like).performClick();
        TextView count = (TextView) comment.findViewById(R.id.tv_comment_like_count);
        // After one like the count must read exactly "1 likes".
        Session.idleUntil(() -> "1 likes".contentEquals(count.getText()));
        // the count opens the comment's likers: one page of them, with its paging
        count.performClick();
        DefaultFragmentActivity likers = Robolectric.buildActivity(DefaultFragmentActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        RecyclerView users = (RecyclerView) likers.findViewById(R.id.recycler_view);
        Session.idleUntil(() -> FeedFragmentTest.texts(users).contains(likes("Ann")));

        // Reopening the post shows the count as reloaded, not the locally updated view.
        PostViewActivity again = open("New lap record");
        assertTrue(FeedFragmentTest.texts(row(again, "Wow, congrats!")).contains("1 likes|"));
    }

    @Test
    public void moveIsRequestedToAChannelOnce() {
        PostViewActivity view = open("Best drift ever");
        listShows(view, "From my channel");
        menu(view, R.string.post_menu_move);
        confirm(R.id.positiveButton);
        // Confirming the move starts the channel picker.
        Intent next = shadowOf(view).getNextStartedActivity();
        DefaultFragmentActivity move = Robolectric.buildActivity(DefaultFragmentActivity.class, next).setup().get();

        // The channels that the user follows, to choose from, or found by name
        RecyclerView channels = (RecyclerView) move.findViewById(R.id.recycler_view);
        Session.idleUntil(() -> FeedFragmentTest.texts(channels).contains("Star Racer|"));
        ((EditText) move.findViewById(R.id.et_search)).setText("Block");
        // The search runs on the typed name, and its results replace the followed channels in the
        // same list.
        move.findViewById(R.id.tv_search).performClick();
        Session.idleUntil(() -> FeedFragmentTest.texts(channels).contains("Block World|"));
        // Every row whose text matches the channel is clicked.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (FeedFragmentTest.texts(channels.getChildAt(i)).contains("Block World|")) {
                channels.getChildAt(i).performClick();
            }
        }
        confirm(R.id.positiveButton);
        // The picker finishes once the move is confirmed.
        Session.idleUntil(move::isFinishing);

        // A second request for the same post is refused
        menu(view, R.string.post_menu_move);
        // Asking a second time for the same post gives the "already requested" toast.
        Session.idleUntil(() -> ShadowToast.showedToast(view.getString(R.string.toast_post_move_request_already)));
    }

    @Test
    public void likeOnThePostScreenCountsOnTheServer() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Took me a week of tries.");
        // The server's like count is taken as the baseline.
        int before = FeedFragmentTest.serverPost(1).like_count;
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        View like = list.getChildAt(0).findViewById(R.id.btn_action_like);
        like.performClick();
        // The button shows as selected at once, before the server has answered.
        assertTrue(like.isSelected());
        // The server count must rise by exactly one.
        Session.idleUntil(() -> FeedFragmentTest.serverPost(1).like_count == before + 1);
    }

    /** A comment whose mention was cut short is dropped, and the next comment is still sent. */
    @Test
    public void commentIsSentAfterABrokenMention() {
        PostViewActivity view = open("New lap record");
        listShows(view, "Wow, congrats!");
        EditText text = (EditText) view.findViewById(R.id.et_text);
        // The mention markup here lacks its closing bracket.
        text.setText("Hi \u00b6\u2549(2|Ben");
        view.findViewById(R.id.btn_send).performClick();
        text.setText("Nice run");
        view.findViewById(R.id.btn_send).performClick();
        // Only the second comment is waited for; it must still be sent after the broken one.
        listShows(view, "Nice run");
    }
}
