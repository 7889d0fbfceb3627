/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.app.Activity;

public class LiveCommentActivity extends Activity {
}
