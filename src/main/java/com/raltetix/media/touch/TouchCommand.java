/*
 * Temporarily turns on the system show-touches setting and later puts it back, keeping in private
 * preferences whether it was off beforehand. One instance is created on the first getInstance call
 * and keeps that call's context. setTouchShow reads the system value, saves a prior disabled state
 * and enables the setting, and setTouchHide restores only what setTouchShow saved, so calls are
 * meant to come in show-then-hide pairs.
 */
package com.raltetix.media.touch;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.raltetix.utils.Version;

public class TouchCommand {
    private static TouchCommand touchCommand;

    private SharedPreferences touchPreference;
    private SharedPreferences.Editor editor;
    private Context context;

    public static TouchCommand getInstance(Context context) {
        if (touchCommand == null) {
            touchCommand = new TouchCommand(context);
        }
        return touchCommand;
    }

    /**
     * Stored under KEY_USER_SYSTEM_GESTURE to mean nothing needs restoring; it is also the default
     * when the key is absent.
     */
    public static final int VALUE_SYSTEM_SHOW_TOUCH_OK = -1;
    public static final int VALUE_SYSTEM_SHOW_TOUCH_DISABLE = 0;
    public static final int VALUE_SYSTEM_SHOW_TOUCH_ENABLE = 1;

    public static final String TOUCH_SHARED_PREFERENCES_NAME = "touch-shared-pref";

    public static final String KEY_SYSTEM_SHOW_TOUCHES = "show_touches";
    public static final String KEY_USER_SYSTEM_GESTURE = "user-system-gesture";

    private TouchCommand(Context context) {
        this.context = context;

        touchPreference = context.getSharedPreferences(TOUCH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = touchPreference.edit();
    }

    private int getInt(String key, int defValue) {
        return touchPreference.getInt(key, defValue);
    }

    private void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Passing false does nothing. If the read fails, showTouche stays 0 and counts as disabled, so
     * the setting is still switched on and 0 is saved. If touches were already shown, nothing is
     * saved, and a later hide leaves them on.
     */
    public synchronized void setTouchShow(boolean isShow) {
        if (isShow) {
            int showTouche = 0;
            try {
                showTouche = Settings.System.getInt(context.getContentResolver(), KEY_SYSTEM_SHOW_TOUCHES);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (showTouche == VALUE_SYSTEM_SHOW_TOUCH_DISABLE) {
                setInt(KEY_USER_SYSTEM_GESTURE, showTouche);
                setSystemTouch(VALUE_SYSTEM_SHOW_TOUCH_ENABLE);
            }
        }
    }

    /**
     * Example: after a show that found 0, the saved value is 0, so this writes 0 back and resets
     * the key to -1; a second hide then sees -1 and does nothing.
     */
    public synchronized void setTouchHide() {
        int systemShowTouch = getInt(KEY_USER_SYSTEM_GESTURE, VALUE_SYSTEM_SHOW_TOUCH_OK);
        if (systemShowTouch == VALUE_SYSTEM_SHOW_TOUCH_DISABLE) {
            setSystemTouch(VALUE_SYSTEM_SHOW_TOUCH_DISABLE);
            setInt(KEY_USER_SYSTEM_GESTURE, VALUE_SYSTEM_SHOW_TOUCH_OK);
        }
    }

    private void setSystemTouch(int value) {
        // When Version.hasM() is true no system write happens, although both callers still update
        // the saved preference.
        if (Version.hasM()) {
            return;
        }

        Settings.System.putInt(context.getContentResolver(), KEY_SYSTEM_SHOW_TOUCHES, value);
    }
}
