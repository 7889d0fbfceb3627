package com.raltetix.mobizen.gametalk.controller.main;

import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's tab badges (J20). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void moreTabMarksAnEventNotSeenYet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> marks = new ArrayList<>();
        collect(main.pager_strip, marks);
        View moreNew = marks.get(main.TABINDEX_MORE);
        Session.idleUntil(moreNew::isShown);
    }

    /** The tabs' "new" marks, in tab order. */
    static void collect(View view, List<View> marks) {
        if (view.getId() == R.id.img_new) {
            marks.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), marks);
            }
        }
    }
}
