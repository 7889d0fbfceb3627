package com.raltetix.gameduck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.mobizen.gametalk.api.APIUstream;
import com.raltetix.mobizen.gametalk.api.APIYoutube;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.start.SplashActivity;
import com.raltetix.mobizen.gametalk.message.service.MessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/**
 * The app's start (README): the API server stand-in in-process, then SplashActivity from the
 * launcher with the code's own debug switch (extras URL and API) pointing it at that server.
 * Follows each activity that the app starts and, for each screen, prints its class and texts
 * and writes a PNG under target/screens/. Run with: mvn -B -ntp test -Dtest=AppStart
 * (add -Dstart.login=EMAIL:PASSWORD to log in by e-mail on the login screen)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowPlayServices.class, ShadowGoogleAuth.class })
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = ApiServer.startForTests();
        device();
        // the other hosts whose root the code makes a setting: the server stand-in answers for them
        APIUstream.setURL(url + "ustream");
        APIYoutube.setURL(url);
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .putExtra("URL", url)
                    .putExtra("API", "-100");
            Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            for (int screen = 0; activity != null && screen < 4; screen++) {
                if (activity instanceof LoginActivity && System.getProperty("start.login") != null) {
                    login(activity, System.getProperty("start.login"));
                }
                Intent next = null;
                for (int i = 0; i < 40 && next == null; i++) {
                    ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                show(activity);
                activity = next == null ? null : open(next);
            }
        } finally {
            ApiServer.stopForTests();
        }
    }

    /** Logs in by e-mail as a user does: the e-mail button, the form, then "Log in". */
    static void login(Activity login, String account) {
        String[] parts = account.split(":", 2);
        ((ViewGroup) login.findViewById(R.id.ll_login_buttons)).getChildAt(5).performClick();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(parts[0]);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(parts[1]);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * The device as the app meets it here: Play services without its advertising-id service
     * (binding it fails) and with its token service (ShadowGoogleAuth), the phone's Google account
     * (its owner's e-mail, the one that signs in with -Dstart.login), the install-time permissions
     * of the manifest, the runtime permissions that the user grants at the splash screen's request,
     * and its shared storage mounted. The app on it is a debug build: its splash screen takes the
     * debug switch (extras URL, API, DEBUG).
     */
    public static void device() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        googleAccount(System.getProperty("start.login", "ann@example.com").split(":")[0]);
        app.grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        // bindService hands over the chat service's own binder, as the system does.
        messages = Robolectric.setupService(MessageService.class);
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(RuntimeEnvironment.getApplication(), MessageService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class), messages.onBind(null));
        // and Paho's MqttService's, which MqttAndroidClient binds to.
        MqttService mqtt = Robolectric.setupService(MqttService.class);
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(RuntimeEnvironment.getApplication(), MqttService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
    }

    /** The phone is signed in with Google under this e-mail: its one account of type com.google. */
    public static void googleAccount(String email) {
        ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
        accounts.removeAllAccounts();
        accounts.addAccount(new Account(email, "com.google"));
    }

    /** The chat service that bindService hands over; a started service's commands go to it. */
    public static MessageService messages;

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
