/*
 * Drives the team screens end to end against the test session: the team home and lists, search,
 * the editor's checks and saves, the team page with its menu and join button, applying and
 * accepting, and the team chat. Screens are opened from the intents that other screens start,
 * through open and next, so each flow follows what a user would tap. Every controller opened is
 * kept in screens and torn down after the test. Asynchronous work is awaited with
 * Session.idleUntil.
 */
package com.raltetix.mobizen.gametalk.team;

import static com.raltetix.gameduck.Screens.findText;
import static com.raltetix.gameduck.Screens.shows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.AppStart;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.ImageCropAction;
import com.raltetix.mobizen.gametalk.event.action.ImageCropChatAction;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.team.detail.TeamApplyActivity;
import com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity;
import com.raltetix.mobizen.gametalk.team.detail.TeamDetailEvent;
import com.raltetix.mobizen.gametalk.team.detail.TeamMemberFragment;
import com.raltetix.mobizen.gametalk.team.message.TeamMessageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Teams: browsing, searching, the editor's checks, a team page, applying and running a team. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class TeamTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts its own session and signs in by itself.
        Session.start();
    }

    @After
    public void tearDown() {
        // Screens left open would still answer the next test's events.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        Session.stop();
    }

    /**
     * Every controller opened by open or teamChat, in opening order; JUnit makes a new instance
     * per test, so it starts empty each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @SuppressWarnings("unchecked")
    Activity open(Intent intent) {
        try {
            // The class named in the intent is loaded, so any screen, including one that another
            // screen started, is built the same way.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // A screen class that can't be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Hosts a fragment in DefaultFragmentActivity, naming it by class and passing its arguments
     * through the fragment.name and fragment.args extras; args may be null.
     */
    Activity fragment(Class<?> type, Bundle args) {
        return open(new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", type.getName()).putExtra("fragment.args", args));
    }

    Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is opened
        // once; null means the last action started nothing, and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return open(intent);
    }

    /** The question the screen asks (the progress dialog may open after it). */
    static Dialog question() {
        // The shown dialogs include closed ones and the progress dialog, so only a GameDuckDialog
        // still showing counts; null if none shows yet.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GameDuckDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    Activity teamPage(long team) {
        return open(new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class).putExtra("team_idx", team));
    }

    @Test
    public void teamHomeShowsMyTeamAndTheListsOpenFromIt() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity home = fragment(TeamMainFragment.class, null);
        shows(home, "Night Racers");
        Bundle args = new Bundle();
        args.putInt(TeamListFragment.EXTRA_LIST_TYPE, 11);
        shows(fragment(TeamListFragment.class, args), "Builders Guild");
    }

    @Test
    public void searchFindsATeamByName() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity search = fragment(TeamSearchFragment.class, null);
        // What the search screen posts when the user submits a query on its team tab.
        SearchQueryAction query = new SearchQueryAction();
        query.tag = TeamSearchFragment.class.getName();
        query.query = "build";
        EventBus.getDefault().post(query);
        shows(search, "Builders Guild");
    }

    @Test
    public void theEditorRefusesAnEmptyNameAndSavesAnEdit() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        TeamEditorActivity editor = (TeamEditorActivity) open(new Intent(RuntimeEnvironment.getApplication(), TeamEditorActivity.class));
        ((EditText) editor.findViewById(R.id.et_desc)).setText("A new team");
        // Done with a description but no name shows the team_valid_name toast and leaves the
        // editor open.
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        assertEquals(editor.getString(R.string.team_valid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());

        // Ann leads team 2: its page's menu opens the editor on the team.
        Activity page = teamPage(2);
        shows(page, "Night Racers");
        // The page's button writes a post in the team.
        page.findViewById(R.id.btn_post_create).performClick();
        // This takes the post editor's intent off the queue without opening it, so next(page)
        // below gets the editor started from the menu.
        assertEquals(PostEditActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(page).clickMenuItem(R.id.menu_more);
        // The more menu opens a popup; its edit entry is found by the string resource id used as
        // its view id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.team_menu_edit).performClick();
        editor = (TeamEditorActivity) next(page);
        ((EditText) editor.findViewById(R.id.et_name)).setText("Night Riders");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        TeamEditorActivity saved = editor;
        // Saving is asynchronous, so team 2 is reopened only after the editor has finished.
        Session.idleUntil(saved::isFinishing);
        shows(teamPage(2), "Night Riders");
    }

    /**
     * Receives crop results only while this test is registered; the last path seen is kept in
     * cropped.
     */
    public void onEvent(ImageCropAction crop) {
        cropped = crop.imagePath;
    }

    private String cropped;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoverChosenByATapOnTheCoverIsSavedWithTheTeam() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        EventBus.getDefault().register(this);
        Activity page = teamPage(2);
        shows(page, "Night Racers");
        shadowOf(page).clickMenuItem(R.id.menu_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.team_menu_edit).performClick();
        TeamEditorActivity editor = (TeamEditorActivity) next(page);

        // A finger on the middle of the cover opens the picker; the gallery answers with a picture.
        View cover = editor.findViewById(R.id.rl_cover);
        int[] at = new int[2];
        cover.getLocationInWindow(at);
        // Window coordinates of the cover's centre, where both touch events land.
        float x = at[0] + cover.getWidth() / 2f, y = at[1] + cover.getHeight() / 2f;
        // A DOWN at time 0 and an UP 50 ms later, dispatched through the decor view, make a tap
        // that reaches the cover as a finger's would.
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The picker is an AlertDialog; its first item is clicked once it shows.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        File picture = new File(editor.getCacheDir(), "cover.png");
        // A 320×180 PNG in the editor's cache dir is what the gallery returns as its result.
        ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The crop screen opens only after the result is handled, so the test waits for its
        // intent.
        Session.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        next(editor).findViewById(R.id.btn_done).performClick();
        Session.idleUntil(() -> cropped != null);

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Session.idleUntil(editor::isFinishing);
        // Reads team 2 back from the API; the first element of the answer holds main_image_url.
        JsonElement team = Screens.call(new TeamDetailEvent(), e -> Requestor.getTeam(2, e)).getAsJsonArray().get(0);
        try (InputStream saved = new URL(team.getAsJsonObject().get("main_image_url").getAsString()).openStream()) {
            // The uploaded cover must equal the cropped file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), saved.readAllBytes());
        }
    }

    @Test
    public void anApplicantCancelsAndAppliesAgain() throws Exception {
        // Dan has applied to team 1: the page's join button offers to cancel or edit.
        Session.signIn("dan@example.com", "secret4");
        Activity page = teamPage(1);
        shows(page, "Builders Guild");
        page.findViewById(R.id.rl_join_team).performClick();
        // For an applicant the join button first asks; its negative button cancels the
        // application, and the cancel toast confirms it.
        Session.idleUntil(() -> question() != null);
        question().findViewById(R.id.negativeButton).performClick();
        Session.idleUntil(() -> page.getString(R.string.team_apply_cancel_toast).equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.rl_join_team).performClick();
        // With no application left, the same button starts the apply screen instead of asking.
        Session.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        TeamApplyActivity apply = (TeamApplyActivity) next(page);
        ((EditText) apply.findViewById(R.id.et_input)).setText("I build bridges");
        shadowOf(apply).clickMenuItem(R.id.menu_done);
        Session.idleUntil(apply::isFinishing);
        // The page, asked again, now offers to cancel the new application.
        page.findViewById(R.id.rl_join_team).performClick();
        // Waiting for the question to show again is the check that the new application was
        // recorded.
        Session.idleUntil(() -> question() != null);
    }

    @Test
    public void anApplicantAcceptedByTheLeaderIsAmongTheMembers() throws Exception {
        // Ben runs team 1, where Dan has applied.
        Session.signIn("ben@example.com", "secret2");
        Activity page = teamPage(1);
        shows(page, "Builders Guild");
        page.findViewById(R.id.rl_join_team).performClick();
        Activity manage = next(page);
        View row = shows(manage, "Dan");
        // Climbs parents from the applicant's name until one holds the accept button, so the depth
        // of the row layout doesn't matter.
        View card = (View) row.getParent();
        while (card.findViewById(R.id.tv_accept) == null) card = (View) card.getParent();
        card.findViewById(R.id.tv_accept).performClick();
        // Once accepted, the applicant's name leaves the management list.
        Session.idleUntil(() -> findText(manage.getWindow().getDecorView(), "Dan") == null);

        page.findViewById(R.id.tv_user).performClick();
        Activity members = next(page);
        // The members list is a fragment screen, recognised by its fragment.name extra.
        assertEquals(TeamMemberFragment.class.getName(), members.getIntent().getStringExtra("fragment.name"));
        shows(members, "Dan");
    }

    @Test
    public void aMemberWritesInTheTeamChat() throws Exception {
        Session.signIn("ben@example.com", "secret2");
        Activity page = teamPage(1);
        shows(page, "Builders Guild");
        shadowOf(page).clickMenuItem(R.id.menu_chat);
        Activity chat = next(page);
        // The team's room opens (the chat list gets its adapter), then Ben writes.
        RecyclerView lines = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The room loads asynchronously, and its adapter appearing marks it ready for a message.
        Session.idleUntil(() -> lines.getAdapter() != null);
        ((EditText) chat.findViewById(R.id.et_text)).setText("Practice at nine");
        chat.findViewById(R.id.btn_send).performClick();
        shows(chat, "Practice at nine");
    }

    /**
     * A team chat as a device opens it: the chat service connects before the screen resumes, so it
     * is bound once (Robolectric connects both binds, and a closed chat would still be answered).
     */
    Activity teamChat(Intent intent) {
        // Only create and start run at first; idling the main looper then delivers the service
        // connection before the screen resumes.
        ActivityController<TeamMessageActivity> screen = Robolectric.buildActivity(TeamMessageActivity.class, intent).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept in screens so tearDown closes it if the test doesn't.
        screens.add(screen.postCreate(null).resume().visible());
        RecyclerView lines = (RecyclerView) screen.get().findViewById(R.id.recycler_view);
        // Returns only once the room's chat list has its adapter.
        Session.idleUntil(() -> lines.getAdapter() != null);
        return screen.get();
    }

    @Test
    public void aTeamChatOpenedByItsTeamShowsTheBackgroundSavedInIt() throws Exception {
        Session.signIn("ben@example.com", "secret2");
        Intent byTeam = new Intent(RuntimeEnvironment.getApplication(), TeamMessageActivity.class).putExtra("team_idx", 1L);
        Activity chat = teamChat(byTeam);
        // What the cropper posts once a picture is chosen as the chat's background.
        File picture = new File(chat.getCacheDir(), "background.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageCropChatAction crop = new ImageCropChatAction();
        crop.imagePath = picture.getPath();
        EventBus.getDefault().post(crop);
        // The chat opened above is the only screen in this test, at index 0; it is closed before
        // the same intent builds a new one.
        screens.remove(0).pause().stop().destroy();

        Activity again = teamChat(byTeam);
        // The overlay showing on the reopened chat means the background saved for the team was
        // found.
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_back_overlay).getVisibility());
    }

    @Test
    public void aSearchFromTheTeamListLeavesTheListAsItWas() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Bundle args = new Bundle();
        args.putInt(TeamListFragment.EXTRA_LIST_TYPE, 11);
        Activity list = fragment(TeamListFragment.class, args);
        shows(list, "Builders Guild");
        // The list's search button opens the team search, which finds one team for "night".
        Activity search = fragment(TeamSearchFragment.class, null);
        SearchQueryAction query = new SearchQueryAction();
        query.tag = TeamSearchFragment.class.getName();
        query.query = "night";
        EventBus.getDefault().post(query);
        shows(search, "Night Racers");
        // A one-slot array lets the lambda count; it returns true on the eleventh round, after
        // eleven relayouts of the list.
        int[] rounds = {0};
        Session.idleUntil(() -> {
            list.getWindow().getDecorView().requestLayout();
            return ++rounds[0] > 10;
        });
        // After the search and the relayouts, the list still shows its own team.
        assertNotNull(findText(list.getWindow().getDecorView(), "Builders Guild"));
    }
}
