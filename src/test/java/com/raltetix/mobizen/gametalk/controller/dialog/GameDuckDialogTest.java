/*
 * Checks GameDuckDialog built through its Builder. One test sets a message and two buttons, then
 * checks that the unset title is hidden. Clicking the positive button must call its listener once
 * with BUTTON_POSITIVE and close the dialog. The other sets only a negative button with no
 * listener, checks that the positive button is hidden, and that clicking the negative button still
 * closes the dialog.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.raltetix.gameduck.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's alert dialog: texts shown, unset parts hidden, a button calls its listener and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDuckDialogTest {

    @Test
    public void buttonCallsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the which argument of each listener call, so both the count and the button id
        // can be checked.
        final List<Integer> clicks = new ArrayList<>();
        GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                .setMessage("Delete this post?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();

        assertEquals("Delete this post?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // No title was given to the builder, so its view is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        // performClick returns true only when a click listener is attached to the view.
        assertTrue(dialog.findViewById(R.id.positiveButton).performClick());
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // The dialog closes after the listener has run.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                .setTitle("Notice")
                .setMessage("Saved")
                .setNegativeButton("Close", null)
                .create();
        dialog.show();

        // No positive button was set, so its view is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
        // The button has a null listener, yet clicking it must still dismiss the dialog.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
