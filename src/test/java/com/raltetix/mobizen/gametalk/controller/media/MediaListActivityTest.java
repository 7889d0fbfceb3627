/*
 * Runs the device's recordings list against a media store installed for the test. A copied clip is
 * scanned in and the screen lists exactly one item. Three long-press selections then drive sharing
 * through a chooser, posting through the post editor with the clip's path, and deleting the file.
 * The final check accepts either a hidden selection menu or an adapter that has left select mode.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.gameduck.DeviceMediaStore;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** My recordings: the list of the device's recordings; share, post and delete a selection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class MediaListActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
        DeviceMediaStore.install();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /**
     * The list is measured and laid out by hand in a 320 by 480 box so the RecyclerView creates
     * its child views; without that, getChildAt(0) has no row to long-press.
     */
    private MediaListActivity select(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        list.getChildAt(0).performLongClick();
        return null;
    }

    @Test
    public void shareThenPostThenDelete() throws Exception {
        // The clip is copied into gameduck/video under external storage and scanned, so the media
        // store reports it and the screen lists one item.
        File folder = new File(Environment.getExternalStorageDirectory(), "gameduck/video");
        folder.mkdirs();
        File video = new File(MediaTestFiles.copy("clip.mp4", folder));
        DeviceMediaStore.scan(video);
        MediaListActivity screen = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        // Each action starts from a new long press, so it acts on a selection made right before
        // it.
        select(list);
        screen.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the real share intent in EXTRA_INTENT, and its stream extra must
        // point at the copied file's path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(video.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        select(list);
        screen.findViewById(R.id.rl_post).performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostEditActivity.class.getName(), post.getComponent().getClassName());
        // The post editor receives the selection as a string array under record-videos, and its
        // first entry is the clip's path.
        assertEquals(video.getPath(), post.getStringArrayExtra("record-videos")[0]);

        select(list);
        screen.findViewById(R.id.rl_delete).performClick();
        // Deleting removes the file from storage and the item from the adapter, leaving zero rows.
        assertFalse(video.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.ll_select_menu).getVisibility() != android.view.View.VISIBLE
                || !((MediaListAdapter) list.getAdapter()).isSelectMode());
    }
}
