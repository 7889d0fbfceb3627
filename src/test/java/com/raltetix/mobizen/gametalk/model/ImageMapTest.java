/*
 * Checks both JSON shapes ImageMap is read from through BaseModel's Gson: a server array whose
 * entries are found by their image_key, and an object of key to image that survives a
 * write-and-read round trip as an ImageMap.
 */
package com.raltetix.mobizen.gametalk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every model reads its images through ImageMap: the server's list keyed by image_key, and the
 * app's own copies as an object.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMapTest {

    @Test
    public void serverListIsKeyedByImageKey() {
        User user = BaseModel.gson().fromJson("{\"user_idx\":7,\"user_images\":["
                + "{\"image_key\":\"user_profile\",\"image_url\":\"http://i/p.jpg\"},"
                + "{\"image_key\":\"user_profile_thumb\",\"image_url\":\"http://i/p_thumb.jpg\"}]}", User.class);
        assertEquals(2, user.user_images.size());
        // Thumb and full image come back by their own keys, whatever their order in the list.
        assertEquals("http://i/p_thumb.jpg", user.getProfileThumb().image_url);
        assertEquals("http://i/p.jpg", user.getProfileImage().image_url);
    }

    @Test
    public void ownCopyKeepsEveryKey() {
        Image image = new Image("http://i/s.jpg", 10, 20);
        // Both map entries share this one image_key, so a size of 2 after the round trip shows the
        // map's own keys are what is kept.
        image.image_key = "cover_small";
        PostContent content = new PostContent();
        content.step_images = new ImageMap();
        content.step_images.put("step_small", image);
        content.step_images.put("step", image);

        Gson gson = BaseModel.gson();
        PostContent copy = gson.fromJson(gson.toJson(content), PostContent.class);
        assertEquals(2, copy.step_images.size());
        assertEquals("http://i/s.jpg", copy.step_images.get("step").image_url);
        assertEquals(20, copy.step_images.get("step_small").image_height);
        // Fails if Gson hands back some other Map type instead of ImageMap.
        assertSame(ImageMap.class, copy.step_images.getClass());
    }
}
