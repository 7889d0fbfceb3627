/*
 * Builds a skin viewer on a red 64×32 bitmap and drives its renderer by hand, as the GL thread
 * would: surface created, surface changed, then one frame. A GL10 proxy records every call, and
 * the record shows three things. The clear colour comes from the Color4 passed in. The skin
 * texture is bound under the name the proxy handed out. The model is drawn as one triangle array.
 * The same binding and draw still hold after the switch to the other model.
 */
package com.raltetix.mobizen.gametalk.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.raltetix.mobizen.gametalk.minecraft.min3d.Shared;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The skin viewer of a file card, driven as its GL thread drives it: the skin becomes a texture
 * and the walking model (raw/walk, 72 triangles) is drawn with it; the standing model
 * (raw/steve_obj) can take its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinViewerTest {

    @Test
    public void skinIsDrawnOnTheWalkingModel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap skin = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.RED);
        // The cast fixes which constructor the null refresh layout matches; the last argument, 77,
        // is what the texture key "texture77" is later checked by.
        SkinViewer viewer = new SkinViewer(activity, skin, new RecyclerView(activity), (SwipeRefreshLayout) null, new Color4(10, 20, 30, 255), 77);

        // GL10 that records each call with its number arguments and names texture 5
        final List<String> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                StringBuilder call = new StringBuilder(method.getName());
                // glGenTextures(n, array, offset) fills the array it is given, so writing 5 into
                // its first slot is what makes the viewer bind texture 5 later.
                if (method.getName().equals("glGenTextures")) ((int[]) args[1])[0] = 5;
                // A proxy gets a null args array for methods without arguments; only Number
                // arguments are kept, so arrays and buffers leave no trace in the record.
                if (args != null) for (Object arg : args) if (arg instanceof Number) call.append(' ').append(arg);
                calls.add(call.toString());
                return null;
            }
        });
        viewer.onSurfaceCreated(gl, null);
        viewer.onSurfaceChanged(gl, 320, 240);
        viewer.onDrawFrame(gl);

        assertTrue(Shared.textureManager().contains("texture77"));
        assertEquals(1, viewer.scene.numChildren());
        // Each channel is divided by 255, so 10, 20, 30, 255 becomes about 0.039, 0.078, 0.118 and
        // 1.0; the string is built with the same float division so the formatting matches.
        assertTrue(calls.contains("glClearColor " + 10 / 255f + " " + 20 / 255f + " " + 30 / 255f + " 1.0"));
        // 3553 is GL_TEXTURE_2D, bound to the name 5 set by the proxy.
        assertTrue(calls.contains("glBindTexture 3553 5"));
        // 4 is GL_TRIANGLES, and 72 triangles × 3 vertices = 216 vertices, starting at vertex 0.
        assertTrue(calls.contains("glDrawArrays 4 0 216"));

        viewer.showObjModel();
        calls.clear();
        viewer.onDrawFrame(gl);
        assertEquals(1, viewer.scene.numChildren());
        assertTrue(calls.contains("glBindTexture 3553 5"));
        assertTrue(calls.contains("glDrawArrays 4 0 216"));
    }
}
