/*
 * Sends real requests through Requestor to the local API server that ApiServer starts, and checks
 * the events that come back on the default EventBus. setUp points API at that server, prepares
 * Requestor and registers Catcher. Each test signs up first when a call needs a session, passes an
 * event to a Requestor call and waits for that same event in Catcher's list. The server's answers
 * decide paging flags, like counts, saved collection fields and the echo of an uploaded image; the
 * last test checks that the event still comes back when the server is gone.
 */
package com.raltetix.mobizen.gametalk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.PostLikeEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import server.ApiServer;

/**
 * Requestor against the API server stand-in: each call's event must come back on the bus, filled.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestorTest {

    /**
     * EventBus finds onEvent by its name and delivers every APIEvent, including subclasses such as
     * PostLikeEvent, into events.
     */
    public static class Catcher {
        final List<APIEvent> events = new ArrayList<>();

        public void onEvent(APIEvent event) {
            events.add(event);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void setUp() throws Exception {
        // startForTests returns the server's address; setRequest comes after setURL so requests
        // are set up against that address.
        API.setURL(ApiServer.startForTests(), "-100");
        Requestor.setRequest();
        EventBus.getDefault().register(catcher);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(catcher);
        ApiServer.stopForTests();
    }

    /** Runs the main looper, where Retrofit delivers, until the event is posted. */
    private <T extends APIEvent> T await(T event) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s; contains
        // looks for the event passed in, so other events do not end the wait.
        for (int i = 0; i < 1000 && !catcher.events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the event never arrived", catcher.events.contains(event));
        return event;
    }

    private JsonObject first(APIEvent event) throws InterruptedException {
        // The failure message is the response text, so a rejected call shows what the server said;
        // the result is the first object in response_data.
        assertTrue(String.valueOf(event.response), await(event).isSuccess());
        return event.response.response_data.getAsJsonArray().get(0).getAsJsonObject();
    }

    /** A new account; its session cookie goes with every later call. */
    private void signUp() throws InterruptedException {
        APIEvent joined = new APIEvent();
        // The user in the reply is stored as the current account, and a session id must exist
        // afterwards because the later calls rely on it.
        Requestor.signup_email("requestor@test.invalid", "secret", "RequestorTester", "1990", "M", "Y", null, joined);
        AccountHelper.putMe(User.gson().fromJson(first(joined), User.class));
        assertNotNull(AccountHelper.getSessionId());
    }

    private Post createPost(String name) throws InterruptedException {
        APIEvent created = new APIEvent();
        Requestor.createPost(0, name, "about " + name, "clip", "WIFI", created);
        // The server's reply becomes the Post the tests work with.
        return Post.gson().fromJson(first(created), Post.class);
    }

    @Test
    public void listCallPagesThroughTheUnpublishedPosts() throws Exception {
        signUp();
        // Three posts read in pages of two: page 1 holds 2 with more to come, and page 2 holds the
        // last 1 with none after it.
        for (int i = 0; i < 3; i++) {
            createPost("post " + i);
        }

        APIEvent page1 = new APIEvent();
        Requestor.getUserPosts(AccountHelper.getMyIdx(), 2, false, 1, page1);
        assertEquals(2, await(page1).response.response_data.getAsJsonArray().size());
        assertTrue(page1.response.response_option.has_more_page(1));

        APIEvent page2 = new APIEvent();
        Requestor.getUserPosts(AccountHelper.getMyIdx(), 2, false, 2, page2);
        assertEquals(1, await(page2).response.response_data.getAsJsonArray().size());
        assertFalse(page2.response.response_option.has_more_page(2));
    }

    @Test
    public void likeTogglesOnAndOffThroughTheEvent() throws Exception {
        signUp();
        Post post = createPost("liked");

        PostLikeEvent like = new PostLikeEvent();
        // The event carries the Post, and the reply updates that same object: after one toggle it
        // is liked with a count of 1, after the second it is unliked with 0.
        like.post = post;
        Requestor.togglePostLike(post.event_idx, like);
        await(like);
        assertTrue(post.is_liked());
        assertEquals(1, post.like_count);

        PostLikeEvent unlike = new PostLikeEvent();
        unlike.post = post;
        Requestor.togglePostLike(post.event_idx, unlike);
        await(unlike);
        assertFalse(post.is_liked());
        assertEquals(0, post.like_count);
    }

    @Test
    public void createdCollectionKeepsItsFormFields() throws Exception {
        signUp();
        APIEvent created = new APIEvent();
        // The collection's name and description must come back unchanged in the list, read from
        // its first entry.
        Requestor.createCollection("Clips", "best clips", created);
        first(created);

        APIEvent list = new APIEvent();
        Requestor.getCollections(AccountHelper.getMyIdx(), list);
        JsonObject collection = first(list);
        assertEquals("Clips", collection.get("coll_name").getAsString());
        assertEquals("best clips", collection.get("coll_desc").getAsString());
    }

    @Test
    public void commentUploadsItsImageAsMultipart() throws Exception {
        signUp();
        Post post = createPost("commented");
        File image = File.createTempFile("shot", ".png");
        // A few bytes are enough, since only the file's name is checked in the reply.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        APIEvent comment = new APIEvent();
        // RequestFile supplies the MIME type; the image is sent as a multipart part, and the
        // comment the server returns must mention the file's name.
        Requestor.postComment(post.event_idx, "nice", null, new RequestFile("image/png", image), comment);
        JsonObject created = first(comment);
        assertEquals("nice", created.get("comment_text").getAsString());
        assertTrue(created.toString(), created.toString().contains(image.getName()));
    }

    @Test
    public void transportFailurePostsTheEventWithNoResponse() throws Exception {
        // With the server stopped the call fails in transport, yet the event still arrives, with a
        // null response and isSuccess false.
        ApiServer.stopForTests();

        APIEvent feeds = new APIEvent();
        Requestor.getFeeds(1, 20, 1, feeds);
        assertNull(await(feeds).response);
        assertFalse(feeds.isSuccess());
    }
}
