/*
 * Builds every screen through build, which records its controller in a static list so tearDown can
 * destroy it before the session stops. Tests follow the app's own navigation: they click, take the
 * next started intent from the activity's shadow with next, and build that intent's class with
 * open. Helpers fill and submit the e-mail form, answer the account dialog of the provider at
 * index 2, fill the profile form, and read the message of the app's own dialog once it shows.
 * Account state is checked through AccountHelper after each flow.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.AppStart;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowGoogleAuth;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.model.User;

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

/** The login screen as SplashActivity opens it, and the e-mail sign-up, confirmation and reset screens behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, ShadowGoogleAuth.class })
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        // screens stay on the event bus until they are destroyed
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
        Session.stop();
    }

    // Static so the static helpers can add to it; tearDown empties it so each test starts with
    // none.
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    // The controller is recorded before setup, so a screen whose setup throws is still destroyed
    // at teardown.
    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        // The intent may be started only after a server answer, so the looper runs until one
        // appears; the first started intent is returned whatever its class.
        Session.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name one; the cast is
        // unchecked, so a mismatched T fails only where the result is used as T.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return build(type, intent);
    }

    private static LoginActivity login() {
        return build(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("extra_login_mode", 100));
    }

    /** Clicks the provider's button: the buttons follow Google, Facebook, Kakao, LINE, Twitter, e-mail. */
    private static void clickButton(LoginActivity login, int index) {
        ((ViewGroup) login.findViewById(R.id.ll_login_buttons)).getChildAt(index).performClick();
    }

    private static LoginActivity emailForm(String email, String password) {
        LoginActivity login = login();
        // Index 5 is the e-mail button in the order given above; the form must be visible before
        // its fields are filled.
        clickButton(login, 5);
        assertEquals(View.VISIBLE, login.findViewById(R.id.content_holder).getVisibility());
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Returns right after the tap without waiting, so each caller chooses what to wait for.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static String dialogMessage() {
        // the screens' own dialog, once the progress dialog has given way to it
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GameDuckDialog && ShadowDialog.getLatestDialog().isShowing());
        // The message view belongs to the app's dialog layout, so only a GameDuckDialog is read.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** On a phone, the main screen that the login opens lays out each tab's first page with its rows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPlayServices.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emailLoginEntersMainAndStoresAccount() throws Exception {
        LoginActivity login = emailForm("ann@example.com", "secret1");
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The seeded account signs in as user 1, and its e-mail is stored as the last login.
        assertEquals(1, AccountHelper.getMyIdx());
        assertEquals("ann@example.com", AccountHelper.getLastLoginEmail());

        MainActivity screen = open(main);
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.pager);
        BaseFragmentPagerAdapter pages = (BaseFragmentPagerAdapter) tabs.getAdapter();
        // Four tabs: tab 1 holds its own pager whose pages are each checked, tab 3 is checked by
        // its FAQ label once laid out, and the others by showsRows.
        assertEquals(4, pages.getCount());
        for (int tab = 0; tab < 4; tab++) {
            // No smooth scroll, so the page is current at once and its fragment's view can be
            // read.
            tabs.setCurrentItem(tab, false);
            View page = pages.getFragmentItem(tab).getView();
            if (tab == 1) {
                // the channel tab's own pages: followed, best, teams, community, new
                ViewPager sub = (ViewPager) page.findViewById(R.id.pager);
                for (int i = 0; i < sub.getAdapter().getCount(); i++) {
                    sub.setCurrentItem(i, false);
                    showsRows(((BaseFragmentPagerAdapter) sub.getAdapter()).getFragmentItem(i).getView());
                }
            } else if (tab == 3) {
                Session.idleUntil(() -> page.getHeight() > 0 && Screens.findText(page, screen.getString(R.string.label_btn_menu_faq)) != null);
            } else {
                showsRows(page);
            }
        }
        AppStart.show(screen);
    }

    /** Runs the looper (a layout that lacks a view its rows bind throws here) until a list below page shows a row. */
    private static void showsRows(View page) {
        Session.idleUntil(() -> {
            // Layout is requested on each poll so the looper runs another pass; rows get a height
            // only after layout.
            page.getRootView().requestLayout();
            RecyclerView list = findList(page);
            // A first row with a height above zero shows the list is laid out, not merely filled.
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0;
        });
    }

    // Returns the first shown RecyclerView in depth-first order, or null when none is shown yet,
    // which keeps the poll going.
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void emailLoginRefusesEmptyFieldAndWrongPassword() {
        LoginActivity login = emailForm("", "secret1");
        // An empty e-mail is refused on the screen itself: a toast and no dialog, so no request is
        // made.
        assertEquals(login.getString(R.string.login_required_email), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        login = emailForm("ann@example.com", "wrong");
        // A wrong password brings the server's message in a dialog, starts no screen and leaves no
        // signed-in account, whose index is then below zero.
        assertEquals("wrong password", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(AccountHelper.getMyIdx() < 0);
    }

    @Test
    public void googleAccountEntersMainAsTheGoogleUser() {
        AppStart.googleAccount("dan@example.com"); // Dan's phone, signed in with Google
        LoginActivity login = login();
        clickButton(login, 0);
        // The device account decides the user; the seeded user for that account is index 4 and
        // keeps the provider it was made with.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(4, AccountHelper.getMyIdx());
        assertEquals(User.PROVIDER_GOOGLE, AccountHelper.getMe().provider_id);
    }

    @Test
    public void kakaoAccountSignsUpThenLogsIn() throws Exception {
        LoginActivity login = login();
        clickButton(login, 2);
        kakaoAccount("7001");
        Intent profile = next(login);
        // An unknown account is sent to the profile screen first and reaches the main screen only
        // after joining.
        assertEquals(ProfileEditActivity.class.getName(), profile.getComponent().getClassName());
        ProfileEditActivity edit = open(profile);
        join(edit, "Kay");
        assertEquals(MainActivity.class.getName(), next(edit).getComponent().getClassName());
        // Kept so the second sign-in with the same account id can be compared with it.
        long me = AccountHelper.getMyIdx();
        assertEquals("Kay", AccountHelper.getMe().nick_name);

        // the same Kakao account, signed in again, is the same user
        login = login();
        clickButton(login, 2);
        kakaoAccount("7001");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(me, AccountHelper.getMyIdx());
    }

    private static void kakaoAccount(String name) {
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Fills every field the join button needs: nickname, birth year, gender and the agreement box.
    private static void join(ProfileEditActivity edit, String nickname) {
        ((EditText) edit.findViewById(R.id.et_nickname)).setText(nickname);
        ((EditText) edit.findViewById(R.id.et_birth_year)).setText("1995");
        edit.findViewById(R.id.rb_female).performClick();
        ((CheckBox) edit.findViewById(R.id.cb_agree_clause)).setChecked(true);
        edit.findViewById(R.id.btn_join).performClick();
    }

    @Test
    public void emailSignUpReachesConfirmation() throws Exception {
        LoginActivity login = login();
        clickButton(login, 5);
        login.findViewById(R.id.tv_signup_email).performClick();
        // The sign-up link's intent is built as a screen directly; it must name
        // SignupEmailActivity for the cast to hold.
        SignupEmailActivity signup = open(shadowOf(login).getNextStartedActivity());
        ((EditText) signup.findViewById(R.id.et_email_input)).setText("eve@example.com");
        ((EditText) signup.findViewById(R.id.et_password_input)).setText("secret55");
        ((EditText) signup.findViewById(R.id.et_confirm_password_input)).setText("secret55");
        signup.findViewById(R.id.btn_regist).performClick();
        Intent profile = next(signup);
        assertEquals(ProfileEditActivity.class.getName(), profile.getComponent().getClassName());
        ProfileEditActivity edit = open(profile);
        join(edit, "Eve");
        // After an e-mail sign-up the profile screen leads to confirmation rather than the main
        // screen, carrying the address for it.
        Intent confirm = next(edit);
        assertEquals(EmailConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("eve@example.com", confirm.getStringExtra(EmailConfirmActivity.ARG_EMAIL));
    }

    @Test
    public void confirmedEmailEntersMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailConfirmActivity.class)
                .putExtra(EmailConfirmActivity.ARG_EMAIL, "ben@example.com").putExtra(EmailConfirmActivity.ARG_PASSWORD, "secret2");
        // Built directly with the address and password of a seeded account, as the sign-up flow
        // would pass them.
        EmailConfirmActivity confirm = build(EmailConfirmActivity.class, intent);
        assertEquals("ben@example.com", ((TextView) confirm.findViewById(R.id.tv_email)).getText().toString());
        shadowOf(confirm).clickMenuItem(R.id.menu_next);
        // Used only to wait for the welcome dialog; its text isn't checked.
        dialogMessage();
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.positiveButton).performClick();
        assertEquals(MainActivity.class.getName(), next(confirm).getComponent().getClassName());
        // The seeded account behind those extras is user 2.
        assertEquals(2, AccountHelper.getMyIdx());
    }

    @Test
    public void forgotPasswordSendsTheMail() {
        LoginActivity login = login();
        clickButton(login, 5);
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = build(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.et_email_input)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_change_password).performClick();
        assertEquals("no account with this e-mail", dialogMessage());
        // Dismissing lets the next dialogMessage wait for a dialog that is showing again instead
        // of returning at once with this one.
        ShadowDialog.getLatestDialog().dismiss();

        // another account's nickname is refused
        ((EditText) forgot.findViewById(R.id.et_email_input)).setText("cho@example.com");
        ((EditText) forgot.findViewById(R.id.et_nickname_input)).setText("Ann");
        forgot.findViewById(R.id.btn_change_password).performClick();
        assertEquals("this nickname does not belong to the account", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) forgot.findViewById(R.id.et_email_input)).setText("ann@example.com");
        forgot.findViewById(R.id.btn_change_password).performClick();
        // The success message can follow a progress dialog or an earlier dialog, so the wait
        // repeats until the text equals the resource string.
        Session.idleUntil(() -> forgot.getString(R.string.label_forgot_password_msg).equals(dialogMessage()));
    }

    /** The info line's link writes a mail to support. */
    @Test
    public void forgotPasswordLinkWritesToSupport() {
        ForgotPasswordActivity forgot = build(ForgotPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registers an app for the support SENDTO intent, so the link's intent resolves to
        // something.
        shadowOf(forgot.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(forgot.getString(R.string.support_email))), mailApp);
        TextView info = (TextView) forgot.findViewById(R.id.tv_forgot_password_info);
        Spanned text = (Spanned) info.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, and it covers the keyword string.
        assertEquals(1, links.length);
        assertEquals(forgot.getString(R.string.label_forgot_password_info_keyword),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span is clicked directly with the info view, the way a tap on the link would call
        // it.
        links[0].onClick(info);
        Intent sent = shadowOf(forgot).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(forgot.getString(R.string.support_email), sent.getDataString());
        assertEquals(forgot.getString(R.string.support_mail_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void introTourEndsAtLogin() {
        IntroActivity intro = build(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        ViewPager pages = (ViewPager) intro.findViewById(R.id.vp_intro);
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the four pages, where the start button must be visible.
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btn_intro_start).getVisibility());
        intro.findViewById(R.id.btn_intro_start).performClick();
        assertEquals(LoginActivity.class.getName(), next(intro).getComponent().getClassName());
    }

    /** An e-mail that was valid when its field lost focus, then edited to a typo, is checked again at the tap and not sent. */
    @Test
    public void forgotPasswordChecksTheEmailAsItStandsAtTheTap() {
        ForgotPasswordActivity forgot = build(ForgotPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class));
        EditText email = (EditText) forgot.findViewById(R.id.et_email_input);
        email.requestFocus();
        email.setText("ann@example.com");
        // Focus leaves the field while it holds a valid address, then returns before the text
        // becomes a typo with a comma.
        forgot.findViewById(R.id.et_nickname_input).requestFocus();
        email.requestFocus();
        email.setText("ann@example,com");
        forgot.findViewById(R.id.btn_change_password).performClick();
        // No dialog means no request was sent for the edited address.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
