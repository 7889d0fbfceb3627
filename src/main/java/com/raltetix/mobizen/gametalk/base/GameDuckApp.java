/*
 * Sets up fonts, the Realm store, Firebase and analytics once in onCreate, then keeps process-wide
 * statics that any code can read. The context and resources statics stay null until onCreate has
 * run. Closing the app acts on whichever activity was last passed to setCurrentActivity. The three
 * media getters all delegate to one RSMediaServiceImpl, built on first request and reused
 * afterwards.
 */
package com.raltetix.mobizen.gametalk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.google.firebase.FirebaseApp;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.RSMediaServiceImpl;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.post.thema.DefaultPostTheme;
import com.raltetix.mobizen.gametalk.post.thema.PostThemeGroup;
import com.tsengvn.typekit.Typekit;

import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: holds the process-wide context, resources and flags, and hands out the media
 * library (engine installer, recorder, broadcaster) to every screen and service.
 */
public class GameDuckApp extends Application implements IRSMediaService {

    /**
     * Assigned in onCreate; getContext returns null if called before that.
     */
    private static GameDuckApp instance;
    public static Resources resources;

    /** The screen orientation changed while recording. */
    public static boolean bChangedRecordOrientation = false;
    /** The server blocked this device or account; the splash screen closes instead of going on. */
    public static boolean isBlockDevice = false;
    public static boolean isForceClose = false;

    /**
     * Holds a reference to the last activity passed in until it is replaced; passing null clears
     * it.
     */
    private static Activity currentActivity;
    private static PostThemeGroup postThemeGroup;

    private RSMediaServiceImpl mediaService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        resources = getResources();

        // The same asset is registered for both normal and bold, so bold text keeps the same
        // typeface.
        Typekit.getInstance().addNormal(Typekit.createFromAsset(this, "fonts/jeonggam2.ttf"))
                .addBold(Typekit.createFromAsset(this, "fonts/jeonggam2.ttf"));
        // Realm.init must run before setDefaultConfiguration and before any getDefaultInstance
        // call, such as the one in clearDB.
        Realm.init(this);
        // A builder with no options gives the default configuration, so clearDB and other
        // default-instance users open this same store.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        FirebaseApp.initializeApp(this);
        FBAnalytics.getInstance().init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Closes the screen in front with the whole task and ends the process.
     */
    public static void closAlication() {
        // finishAffinity closes this activity and the ones below it in its task; with no activity
        // registered, the process is still killed.
        if (currentActivity != null)
            currentActivity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Wipes the local store (chat rooms and messages) on logout.
     */
    public static void clearDB() {
        Realm realm = Realm.getDefaultInstance();
        // deleteAll is a write, so it must run inside a write transaction that is then committed.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        // Closing releases the instance opened by getDefaultInstance.
        realm.close();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package lookup returns null.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Returns null only on NameNotFoundException; the two callers turn that into 0 or an empty
     * name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isLangJapan() {
        // Only the language code is compared, so both ja and ja_JP count as Japanese.
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    public static PostThemeGroup getPostThemeGroup() {
        // Built on the first call, then the same DefaultPostTheme is returned every time.
        if (postThemeGroup == null)
            postThemeGroup = new DefaultPostTheme();
        return postThemeGroup;
    }

    /**
     * The media library is set up on first use.
     */
    private RSMediaServiceImpl getMediaService() {
        // Created with this Application as its context, and only when a media getter is first
        // called.
        if (mediaService == null)
            mediaService = new RSMediaServiceImpl(this);
        return mediaService;
    }

    @Override
    public IEngineInstall getEngineService() {
        return getMediaService().getEngineService();
    }

    @Override
    public IRecorderService getRecoderService() {
        return getMediaService().getRecoderService();
    }

    @Override
    public IBroadCastService getBroadcastService() {
        return getMediaService().getBroadcastService();
    }

    /**
     * Whether one of the app's screens is in front.
     */
    public static class VisibilityManager {
        /**
         * Starts false and changes only through setIsVisible.
         */
        private static boolean isVisible = false;

        public static boolean getIsVisible() {
            return isVisible;
        }

        public static void setIsVisible(boolean visible) {
            isVisible = visible;
        }
    }
}
