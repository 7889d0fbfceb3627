/*
 * Activity that, when created, only sets the spliter_main_2 layout as its content and defines no
 * other behavior.
 */
package com.raltetix.mobizen.gametalk.view.misc;

import android.app.Activity;
import android.os.Bundle;

import com.raltetix.gameduck.R;

public class SpliterActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spliter_main_2);
    }
}
