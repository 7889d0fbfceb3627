/*
 * Activity that, when created, only restores base state and shows the activity_youtube layout as
 * its content view.
 */
package com.raltetix.mobizen.gametalk.view.misc;

import android.app.Activity;
import android.os.Bundle;

import com.raltetix.gameduck.R;

public class YoutubeActivity extends Activity {
    @Override
    public void onCreate(Bundle onSavedStateBundle) {
        super.onCreate(onSavedStateBundle);
        setContentView(R.layout.activity_youtube);
    }
}
