/*
 * Checks that the app's generated R fields for the app name and the custom dialog theme hold fixed
 * numbers. It also checks that those numbers resolve back to the same entry names through the
 * app's resources.
 */
package com.raltetix.gameduck;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedIdsTest {

    // hand-written R classes of the libraries (com.raltetix.android.engine.R, ...) use these numbers
    @Test
    public void pinnedIdsHoldAndResolve() {
        assertEquals(0x7f080561, R.string.app_name);
        assertEquals(0x7f0b01d4, R.style.Theme_CustomDialog);
        assertEquals("app_name", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(0x7f080561));
        // The style's entry name keeps its dot, while the R field spells it with an underscore.
        assertEquals("Theme.CustomDialog", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(0x7f0b01d4));
    }
}
