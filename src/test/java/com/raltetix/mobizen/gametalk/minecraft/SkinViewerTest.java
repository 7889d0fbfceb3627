package com.raltetix.mobizen.gametalk.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.post.PostUploadService;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.minecraft.min3d.Shared;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.PostCardFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        SkinViewer viewer = new SkinViewer(activity, skin, new RecyclerView(activity), (SwipeRefreshLayout) null, new Color4(10, 20, 30, 255), 77);

        // GL10 that records each call with its number arguments and names texture 5
        final List<String> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                StringBuilder call = new StringBuilder(method.getName());
                if (method.getName().equals("glGenTextures")) ((int[]) args[1])[0] = 5;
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
        assertTrue(calls.contains("glClearColor " + 10 / 255f + " " + 20 / 255f + " " + 30 / 255f + " 1.0"));
        assertTrue(calls.contains("glBindTexture 3553 5"));
        assertTrue(calls.contains("glDrawArrays 4 0 216"));

        viewer.showObjModel();
        calls.clear();
        viewer.onDrawFrame(gl);
        assertEquals(1, viewer.scene.numChildren());
        assertTrue(calls.contains("glBindTexture 3553 5"));
        assertTrue(calls.contains("glDrawArrays 4 0 216"));
    }

    /** J37: a skin written in the editor with its PNG file, opened from its card, shows the viewer and its 360° toggle. */
    @Test
    @Config(application = GameDuckApp.class)
    public void skinWrittenInTheEditorShowsTheViewer() throws Exception {
        Session.start();
        try {
            User me = Session.signIn("ann@example.com", "secret1");
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 2L).putExtra("channel_name", "Block World").putExtra("topic_idx", 6L)
                    .putExtra(Channel.ChannelCategory.class.getName(), "[{\"cate_idx\": 6, \"cate_name\": \"Skins\", \"channel_category_type\": \"FILE_SKIN\"}]");
            PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
            ((EditText) editor.findViewById(R.id.et_title)).setText("Knight skin");
            editor.findViewById(R.id.ib_file).performClick();
            File skin = new File(app.getFilesDir(), "knight.png");
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", skin);
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(skin)));
            shadowOf(editor).clickMenuItem(1);
            Intent upload = shadowOf(app).getNextStartedService();
            Robolectric.buildService(PostUploadService.class, upload).create().get().onStartCommand(upload, 0, 1);
            Post[] post = new Post[1];
            Session.idleUntil(() -> {
                for (JsonElement json : Screens.call(new APIEvent(), e -> Requestor.getUserPosts(me.user_idx, 20, true, 1, e)).getAsJsonArray())
                    if (json.toString().contains("Knight skin")) post[0] = Post.gson().fromJson(json, Post.class);
                return post[0] != null;
            });

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PostCardFile card = new PostCardFile(activity, R.layout.layout_post_card_fileshare, new RecyclerView(activity), new SwipeRefreshLayout(activity));
            activity.setContentView(card);
            card.bindPost(post[0]);
            card.performClick();
            PostViewActivity view = Robolectric.buildActivity(PostViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
            Session.idleUntil(() -> list.getChildAt(0) instanceof PostCardFile && list.getChildAt(0).findViewById(R.id.img_skin_360).isShown()
                    && ((ViewGroup) list.getChildAt(0).findViewById(R.id.layout_coverimg)).getChildAt(1) instanceof SkinViewer);
        } finally {
            Session.stop();
        }
    }
}
