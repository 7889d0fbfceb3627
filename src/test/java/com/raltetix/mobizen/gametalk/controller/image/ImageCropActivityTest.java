package com.raltetix.mobizen.gametalk.controller.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.raltetix.mobizen.gametalk.event.action.ImageCropAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The crop screen saves the part of the picture under the crop box, at the type's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageCropActivityTest {
    private ImageCropAction result;

    public void onEvent(ImageCropAction action) {
        result = action;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The right half is blue, so the saved crop shows which part was kept.
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private Bitmap crop(ImageCropType type, File source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_IMAGE_PATH, source.getAbsolutePath())
                .putExtra(ImageCropActivity.EXTRA_IMAGE_CROP_TYPE_NAME, type.name())
                .putExtra(ImageCropActivity.EXTRA_RESULT_IMAGE_FILE_NAME, "crop_" + type.name());
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(com.raltetix.gameduck.R.id.btn_done).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(result);
        assertEquals(type, result.imageType);
        assertTrue(result.imagePath, new File(result.imagePath).exists());
        return BitmapFactory.decodeFile(result.imagePath);
    }

    @Test
    public void emblemCropIsScaledToItsResultSize() throws Exception {
        Bitmap saved = crop(ImageCropType.EMBLEM, picture(400, 200));
        assertEquals(88, saved.getWidth());
        assertEquals(88, saved.getHeight());
        // The square box sits in the middle of the wide picture: both halves are in it.
        assertEquals(Color.RED, saved.getPixel(10, 44));
        assertEquals(Color.BLUE, saved.getPixel(78, 44));
    }

    @Test
    public void emblemCropAlreadyAtItsResultSizeIsSaved() throws Exception {
        // Mend ImageCropActivity.java: scaling a crop of the result size gives the same bitmap,
        // which was recycled before it was saved.
        Bitmap saved = crop(ImageCropType.EMBLEM, picture(88, 88));
        assertEquals(88, saved.getWidth());
        assertEquals(88, saved.getHeight());
    }

    @Test
    public void coverCropKeepsTheBoxRatio() throws Exception {
        Bitmap saved = crop(ImageCropType.TEAM_COVER, picture(1600, 1600));
        // A 16:9 box over a square picture keeps its full width and 9/16 of its height (the
        // screen works on the picture as loaded, at most 1080 wide).
        assertEquals(1080, saved.getWidth(), 2);
        assertEquals(saved.getWidth() * 9 / 16.0, saved.getHeight(), 3);
    }
}
