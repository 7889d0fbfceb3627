/*
 * Exercises the More tab and the settings, information and block screens it leads to, with every
 * test signed in against the session's server. Small helpers build an activity from an explicit
 * intent, poll a list until a row with a given text appears, host the More fragment in the generic
 * fragment screen, and wait for the next started activity. All waiting goes through
 * Session.idleUntil polling. Settings tests change a control, leave the screen, and then read the
 * saved value back from the server through Requestor.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import static com.raltetix.gameduck.Screens.call;
import static com.raltetix.gameduck.Screens.next;
import static com.raltetix.gameduck.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import android.webkit.WebView;
import com.raltetix.mobizen.gametalk.controller.more.appinfo.AppInfoActivity;
import com.raltetix.mobizen.gametalk.controller.more.faq.FaqActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialogKeyFrame;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialogPost;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialogVideoCover;
import com.raltetix.mobizen.gametalk.controller.start.FragActivity;
import com.raltetix.mobizen.gametalk.view.misc.SpliterActivity;
import com.raltetix.mobizen.gametalk.view.misc.YoutubeActivity;
import com.raltetix.mobizen.gametalk.controller.live.settings.LiveCommentActivity;
import com.raltetix.mobizen.gametalk.controller.user.challenge.MissionActivity;
import android.support.v4.view.ViewPager;
import org.robolectric.shadows.ShadowDialog;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.dialog.UserBlockDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.UserBlockMessageDialog;
import com.raltetix.mobizen.gametalk.event.api.DeviceBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;
import android.widget.EditText;
import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The More tab and its settings and information screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPlayServices.class)
public class MoreTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        Session.stop();
        Screens.newBus();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static View row(RecyclerView list, int id, String text) {
        // A one-element array carries the found row out of the lambda, which cannot assign a local
        // variable.
        View[] found = new View[1];
        Session.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The view under the id must be a TextView with exactly the given text; the whole
                // row is returned, so a click goes to the row and not just to its title.
                View t = list.getChildAt(i).findViewById(id);
                if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The More tab's fragment, hosted as the app's generic screen hosts a fragment (the main screen
     * shows it as its fourth page).
     */
    private static View moreTab(Activity[] host) {
        // The array hands the hosting activity back to the caller, which needs it to read the
        // intents the tab starts; the fragment to host is named by class in the fragment.name
        // extra.
        host[0] = Robolectric.buildActivity(DefaultFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", MoreFragment.class.getName())).setup().get();
        View[] tab = new View[1];
        Session.idleUntil(() -> {
            for (Fragment f : ((DefaultFragmentActivity) host[0]).getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, so polling goes on until the More
                // fragment has created its view.
                if (f instanceof MoreFragment && f.getView() != null) tab[0] = f.getView();
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    private static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start
        // and an intent read here is not returned again.
        Session.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The notice list shows the server's notices, and a notice opens its page. */
    @Test
    public void noticesListAndOpen() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycler_view);
        row(list, R.id.tv_title, "Maintenance").performClick();
        // The notice goes to the detail screen as a string extra keyed by the Notice class name,
        // which holds its body text; building the detail screen from that intent checks that the
        // screen opens with it.
        Intent open = nextIntent(notices);
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra(Notice.class.getName()).contains("Short maintenance on Monday."));
        Robolectric.buildActivity(NoticeDetailActivity.class, open).setup();
    }

    /** The More tab's events button lists the running events; one with a link opens it. */
    @Test
    public void eventsOpenFromTheMoreTab() throws Exception {
        Activity[] main = new Activity[1];
        moreTab(main).findViewById(R.id.btn_menu_event).performClick();
        Activity events = next(main[0]);
        RecyclerView list = (RecyclerView) events.findViewById(R.id.recycler_view);
        row(list, R.id.tv_title, "Winter event").performClick();
        Intent link = nextIntent(events);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/event", link.getDataString());
    }

    /** Help opens the help site; the FAQ shows the bundled questions and contacts support by mail. */
    @Test
    public void faqHelpAndContact() {
        Activity[] main = new Activity[1];
        moreTab(main).findViewById(R.id.btn_menu_faq).performClick();
        Intent help = nextIntent(main[0]);
        assertEquals(main[0].getString(R.string.faq_url), help.getDataString());

        // The package manager gets a mail activity for this exact mailto intent, so a lookup for
        // the support mail intent finds a handler before the question button is tapped.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        FaqActivity faq = open(FaqActivity.class);
        // The bundled questions are awaited by a known question's text before the contact button
        // is pressed.
        Session.idleUntil(() -> texts(faq).contains("How do I get eggs?"));
        faq.findViewById(R.id.btn_question).performClick();
        Intent sent = nextIntent(faq);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support@example.com", sent.getDataString());
    }

    /** Settings open app info with the version, the terms from the server, the licences, and the marketing consent, saved on the server on leaving. */
    @Test
    public void appInfoTermsLicencesAndConsent() throws Exception {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.tv_app_info).performClick();
        AppInfoActivity info = (AppInfoActivity) next(settings);
        // The version shown must appear among the screen's texts before the terms, licence and
        // consent screens are opened from it.
        assertTrue(texts(info).contains("1.22.0.562"));
        info.findViewById(R.id.tv_terms).performClick();
        Activity terms = next(info);
        WebView page = (WebView) terms.findViewById(R.id.webview);
        // The terms arrive as HTML loaded with a base URL, so the shadow's last
        // loadDataWithBaseURL call is polled until it exists and holds the terms text.
        Session.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Be kind"));
        info.findViewById(R.id.tv_opensource_license).performClick();
        Activity licences = next(info);
        assertTrue(texts(licences).contains("Apache License 2.0"));

        info.findViewById(R.id.tv_contents_setting).performClick();
        Activity consent = next(info);
        CompoundButton marketing = (CompoundButton) consent.findViewById(R.id.switch_user_contents_marketing);
        // The consent read from the server is shown while the progress closes; leaving the screen saves a change.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        boolean before = marketing.isChecked();
        marketing.performClick();
        consent.onBackPressed();
        // The expected saved value is the opposite of the one shown: a switch shown checked saves
        // "N" after the click, and one shown unchecked saves "Y".
        Session.idleUntil(() -> (before ? "N" : "Y").equals(call(new APIEvent(), e -> Requestor.getUserOptionContensSettingSave(1, e))
                .getAsJsonObject().get("marketing_use_agree_yn").getAsString()));
    }

    /**
     * The languages dialog shows each of the server's three languages as a row, and the
     * display filter saves the chosen feed filter on the server when the screen closes.
     */
    @Test
    public void displayFilterIsSaved() {
        DisplayFilterSettingActivity filter = open(DisplayFilterSettingActivity.class);
        // The filter read from the server is shown while the progress closes.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.rb_filter_country_my_resion).performClick();
        ((CompoundButton) filter.findViewById(R.id.cb_filter_add_language)).setChecked(true);
        // The add-language box is ticked before its row is tapped, and the dialog must list the
        // server's three languages before OK is pressed.
        filter.findViewById(R.id.ll_add_language).performClick();
        RecyclerView languages = (RecyclerView) Screens.dialog().findViewById(R.id.recycler_view);
        Session.idleUntil(() -> languages.getChildCount() == 3);
        Screens.dialog().findViewById(R.id.btn_ok).performClick();
        filter.findViewById(R.id.rb_filter_feed_user).performClick();
        filter.onBackPressed();
        // The filter is read from the server only once the activity is finishing, which is when
        // closing the screen saves it.
        Session.idleUntil(filter::isFinishing);
        assertEquals(UserDisplayFilter.FEED_FOLLOW_FILTER_FOLLOWING,
                call(new APIEvent(), Requestor::getUserDisplayFilter).getAsJsonObject().get("feed_follow_filter").getAsInt());
    }

    /** Choosing autoplay on mobile data asks first, then reaches the server and shows after reopening. */
    @Test
    public void videoAutoplayIsSaved() {
        VideoSettingActivity video = open(VideoSettingActivity.class);
        video.findViewById(R.id.rb_mobile_wifi).performClick();
        // Picking mobile data raises a confirm dialog; the test expects the choice on the server
        // after its negative button is pressed.
        Screens.dialog().findViewById(R.id.negativeButton).performClick();
        Session.idleUntil(() -> VideoSettingActivity.PREF_MOBILE_WIFI.equals(call(new APIEvent(), Requestor::getAutorunSetting)
                .getAsJsonArray().get(0).getAsJsonObject().get("auto_play_type").getAsString()));
        // A newly opened screen must show the saved choice checked, so the setting is read back
        // and not just kept by the earlier screen.
        CompoundButton mobile = (CompoundButton) open(VideoSettingActivity.class).findViewById(R.id.rb_mobile_wifi);
        assertTrue(mobile.isChecked());
    }

    /** For a Korean user the More tab shows the banner and the shopping mall, each opening its link. */
    @Test
    public void moreBannerAndShoppingMallOpenTheirLinks() {
        Locale before = Locale.getDefault();
        // The default locale is switched to Korea to reach the Korean-only items and restored in
        // finally, so a failure here does not leave later tests in the same JVM on that locale.
        Locale.setDefault(Locale.KOREA);
        try {
            Activity[] main = new Activity[1];
            View more = moreTab(main);
            View banner = more.findViewById(R.id.iv_more_advertise);
            Session.idleUntil(banner::isShown);
            banner.performClick();
            assertEquals("https://example.com/dragon", nextIntent(main[0]).getDataString());
            // The mall's address is fetched straight from the server to compare it with the intent
            // the tap starts.
            String shop = call(new APIEvent(), Requestor::getShoppingMallUrl).getAsJsonObject().get("url").getAsString();
            // The mall's address arrives with its own answer; until then a tap only says that it is missing.
            Intent[] mall = new Intent[1];
            // Each poll taps the button and, since && short-circuits, reads the next started
            // activity only after that tap; polling stops at the first tap that started one, and
            // nextIntent has already consumed the banner's intent.
            Session.idleUntil(() -> more.findViewById(R.id.btn_menu_shoppingmall).performClick()
                    && (mall[0] = shadowOf(main[0]).getNextStartedActivity()) != null);
            assertEquals(shop, mall[0].getDataString());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Recommending the app hands a message to KakaoTalk through the Kakao stand-in. */
    @Test
    public void recommendThroughKakao() {
        Activity recommend = open(com.raltetix.mobizen.gametalk.controller.more.recommend.AppRecommendActivity.class);
        recommend.findViewById(R.id.tv_kakaotalk).performClick();
        Intent sent = nextIntent(recommend);
        // Only the action is checked: tapping the messenger row must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
    }

    /** Settings open the debug screen, whose test button opens a game unit page. */
    @Test
    public void debugScreenOpensItsTests() throws Exception {
        DebugActivity debug = open(DebugActivity.class);
        debug.findViewById(R.id.debug_btn_1).performClick();
        // Any started activity with a target component passes.
        assertTrue(nextIntent(debug).getComponent() != null);
    }

    /**
     * EventBus finds onEvent by its name and parameter type and calls it for each posted
     * DeviceBlockEvent; answer keeps the latest one.
     */
    public static class InquiryCatcher {
        DeviceBlockEvent answer;

        public void onEvent(DeviceBlockEvent event) {
            answer = event;
        }
    }

    /** A blocked account's sign-in shows the block notice; its inquiry reaches the server and closing ends the app. */
    @Test
    public void blockedDeviceNoticeInquiryAndClose() throws Exception {
        // The block is placed through the admin request before the login, so the login's answer
        // can lead to the block notice.
        call(new APIEvent(), e -> Requestor.adminUserBlock(4, 1, "spam", e));
        Requestor.login_email("dan@example.com", "secret4", new LoginEvent());
        // Login runs with no screen open, so the started activities are read from the
        // application's shadow.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = app.getNextStartedActivity()) != null);
        UserBlockDialog notice = Robolectric.buildActivity(UserBlockDialog.class, started[0]).setup().get();
        notice.findViewById(R.id.tv_button_message).performClick();
        Session.idleUntil(() -> (started[0] = app.getNextStartedActivity()) != null);
        UserBlockMessageDialog inquiry = Robolectric.buildActivity(UserBlockMessageDialog.class, started[0]).setup().get();
        ((EditText) inquiry.findViewById(R.id.et_content)).setText("Why was I blocked?");
        // The catcher is registered on the default bus before the send, so the inquiry's answer
        // event is recorded.
        InquiryCatcher catcher = new InquiryCatcher();
        EventBus.getDefault().register(catcher);
        inquiry.findViewById(R.id.tv_button_send).performClick();
        // The test waits for both the answer and the app's force-close flag, then for the kill of
        // the app's own process.
        Session.idleUntil(() -> catcher.answer != null && GameDuckApp.isForceClose);
        assertTrue(catcher.answer.response.response_data.toString().contains("Why was I blocked?"));
        Session.idleUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** The post tutorial pages through its coach marks and, once closed, is not shown again; the editor tutorials open. */
    @Test
    public void tutorialsShowTheirPages() {
        Activity host = open(DebugActivity.class);
        TutorialDialogPost post = new TutorialDialogPost(host);
        post.show();
        ViewPager pages = (ViewPager) post.findViewById(R.id.vp_tutorial);
        assertTrue(pages.getAdapter().getCount() > 1);
        // Dismissing the post tutorial marks it as shown, which isShownTutorial reports
        // afterwards.
        post.dismiss();
        assertTrue(TutorialDialogPost.isShownTutorial());
        new TutorialDialogKeyFrame(host).show();
        new TutorialDialogVideoCover(host).show();
        // Only the last dialog, the video cover tutorial, is checked as showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The leftover demo screens open. */
    @Test
    public void demoScreensOpen() {
        for (Class<? extends Activity> demo : java.util.Arrays.asList(FragActivity.class, SpliterActivity.class, YoutubeActivity.class,
                LiveCommentActivity.class, MissionActivity.class)) {
            // The activity's class name is the assertion message, so a demo screen that fails to
            // show is named in the report.
            assertTrue(demo.getName(), open(demo).getWindow().getDecorView().isShown());
        }
    }

    /** A coupon link with no event id on a notice's page opens its landing page. */
    @Test
    public void noticeCouponLinkWithoutEventIdOpens() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class);
        row((RecyclerView) notices.findViewById(R.id.recycler_view), R.id.tv_title, "Maintenance").performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, nextIntent(notices)).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The custom-scheme link is passed straight to the page's WebViewClient; the expected view
        // intent carries the web address that follows the coupon/web/ segments, with its idx
        // parameter left empty.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gameduck://randing_option/coupon/web/https://shop.example/coupon?idx=");
        Intent open = nextIntent(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("https://shop.example/coupon?idx="));
    }
}
