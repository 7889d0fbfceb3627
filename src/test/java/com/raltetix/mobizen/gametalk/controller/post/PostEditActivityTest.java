/*
 * Exercises the post editor, the upload service it starts, the video cover picker and the file
 * post card, with a running session signed in before each test. Pictures answers MediaStore
 * queries from its static file list, so the album picker finds pictures the test wrote. pickPhoto
 * walks the picker screens and feeds their results back. upload presses upload, checks that the
 * editor started PostUploadService, and calls that service's onStartCommand itself. Results are
 * read from notifications, found by title, and from the server's list of the user's published or
 * unpublished posts.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.multipleimagepicker.AlbumPickerActivity;
import com.raltetix.core.base.multipleimagepicker.ImagePickerGridActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.youtube.FullscreenPlayerActivity;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.frameextraction.VideoCoverSelectFragment;
import com.raltetix.mobizen.gametalk.controller.user.UnPublishedPostActivity;
import com.raltetix.mobizen.gametalk.minecraft.SkinViewer;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.PostCardFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * Writing a post, a video frame as its cover, its upload in the background and
 * resuming an unpublished one: the editor as its callers open it, and PostUploadService as the
 * editor starts it, against the server replacement; then a file post's card as the feed shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user, whose user_idx selects the posts that myPosts asks for.
     */
    private User me;
    /**
     * Holds the service controllers built by upload. upload reuses the first one before it would
     * build another, so the list holds at most one.
     */
    private final List<ServiceController<PostUploadService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Pictures.files is static, so pictures from an earlier test are dropped before the
        // provider is registered for the media store authority.
        Pictures.files.clear();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Session.start();
        me = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        for (ServiceController<PostUploadService> service : services) service.destroy();
        Session.stop();
    }

    /**
     * Opens the editor for channel 1 with the given title typed in; nothing else is filled.
     */
    private PostEditActivity openEditor(String title) {
        Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 1L).putExtra("channel_name", "Star Racer");
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        return editor;
    }

    /** The device's pictures as MediaStore lists them: one row a picture, all in the album "Camera". */
    public static class Pictures extends ContentProvider {
        /**
         * Shared by every provider instance and by the test, which adds a file before each pick.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Builds one row per file, holding only the columns asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // Each column gets its value by name. _ID runs 1, 2 and so on; every row has
                    // bucket 1 named Camera; DATA and DISPLAY_NAME come from the file; MIME type
                    // is image/png; any other column gets 8.
                    row[c] = column.equals(MediaStore.Images.Media._ID) ? i + 1 : column.equals(MediaStore.Images.Media.BUCKET_ID) ? 1
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : column.equals(MediaStore.Images.Media.DATA) ? files.get(i).getAbsolutePath()
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? files.get(i).getName() : column.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/png" : 8;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A tap on an item of a list, as the finger gives it. */
    private static void tap(RecyclerView list, View item) {
        // Touches the item's centre in the list's coordinates; an item at left 0, width 100, top
        // 200 and height 50 is touched at (50, 225).
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // The down and up events, 50 ms apart, go to the list rather than the item, so touch
        // handling on the list is what sees the tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A picture picked in the album picker: its album, then the picture in the album's grid. */
    private void pickPhoto(PostEditActivity editor, File file) {
        // The file must be in Pictures before the album picker queries, or the album list comes up
        // empty.
        Pictures.files.add(file);
        editor.findViewById(R.id.btn_add_photo).performClick();
        // The intents for result are taken from each screen in turn: editor to albums, then albums
        // to grid.
        ShadowActivity.IntentForResult toAlbums = shadowOf(editor).getNextStartedActivityForResult();
        AlbumPickerActivity albums = Robolectric.buildActivity(AlbumPickerActivity.class, toAlbums.intent).setup().get();
        RecyclerView albumList = (RecyclerView) albums.findViewById(android.R.id.list);
        Session.idleUntil(() -> albumList.getChildCount() > 0);
        tap(albumList, albumList.getChildAt(0));
        ShadowActivity.IntentForResult toGrid = shadowOf(albums).getNextStartedActivityForResult();
        ImagePickerGridActivity grid = Robolectric.buildActivity(ImagePickerGridActivity.class, toGrid.intent).setup().get();
        RecyclerView photos = (RecyclerView) grid.findViewById(R.id.rv_photos);
        Session.idleUntil(() -> photos.getChildCount() > 0);
        tap(photos, photos.getChildAt(0));
        // Menu item 1 in the grid confirms the choice and sets the grid's result.
        shadowOf(grid).clickMenuItem(1);
        // Results are handed back by hand, inner screen first. The grid's result goes to the
        // albums screen, which must then be finishing, and the albums result goes to the editor.
        shadowOf(albums).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(editor).receiveResult(toAlbums.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
    }

    private static void typeInDialog(String text) {
        // Takes the most recent dialog's content view as its text field, and runs the looper after
        // the positive button so its work completes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private File photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Writes an 8 by 6 PNG into the cache as the picture.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Presses "upload" and runs the service that the editor starts. */
    private ServiceController<PostUploadService> upload(PostEditActivity editor) {
        // Menu item 1 in the editor is upload. It must start PostUploadService and finish the
        // editor.
        shadowOf(editor).clickMenuItem(1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PostUploadService.class.getName(), started.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // the system hands a start to the service that still runs
        ServiceController<PostUploadService> service = services.isEmpty() ? Robolectric.buildService(PostUploadService.class, started).create() : services.remove(0);
        // onStartCommand is called directly on every start, with flags 0 and start id 1.
        service.get().onStartCommand(started, 0, 1);
        services.add(service);
        return service;
    }

    /**
     * Polls the notification manager until a notification with this content title shows; if
     * several match, the last one listed is returned.
     */
    private Notification notification(final String title) {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] found = new Notification[1];
        Session.idleUntil(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (title.equals(shadowOf(n).getContentTitle())) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A bus subscriber that keeps the last APIEvent that isMine reports as belonging to its tag.
     */
    public static class Answer {
        final String tag;
        APIEvent event;

        Answer(String tag) {
            this.tag = tag;
        }

        public void onEvent(APIEvent event) {
            if (event.isMine(tag)) this.event = event;
        }
    }

    /** Ann's posts, published or not, as her profile asks for them. */
    private List<Post> myPosts(boolean published) {
        Answer answer = new Answer("myPosts");
        APIEvent event = new APIEvent();
        // The tag on the request event is the one Answer matches against.
        event.tag = "myPosts";
        EventBus.getDefault().register(answer);
        // Unregistering in finally keeps the subscriber off the bus even when the wait fails.
        try {
            Requestor.getUserPosts(me.user_idx, 20, published, 1, event);
            Session.idleUntil(() -> answer.event != null);
        } finally {
            EventBus.getDefault().unregister(answer);
        }
        List<Post> posts = new ArrayList<>();
        // Each row of the answer is parsed with Post's own Gson.
        for (JsonElement json : answer.event.response.response_data.getAsJsonArray()) posts.add(Post.gson().fromJson(json, Post.class));
        return posts;
    }

    private Post myPost(boolean published, String title) {
        // Returns the first post whose title matches, or null when none does.
        for (Post post : myPosts(published)) if (title.equals(post.supply_name)) return post;
        return null;
    }

    @Test
    public void postIsPublishedWithItsContentsInOrder() throws Exception {
        PostEditActivity editor = openEditor("Harbour run");
        ((EditText) editor.findViewById(R.id.et_desc)).setText("Two laps at dawn");
        pickPhoto(editor, photo("lap.png"));
        editor.findViewById(R.id.btn_add_youtube).performClick();
        typeInDialog("https://youtu.be/dQw4w9WgXcQ");
        editor.findViewById(R.id.btn_add_url).performClick();
        typeInDialog("example.com/patch");
        // A picture, a YouTube link and a web link make three contents. After one web link, the
        // link button is turned off.
        assertEquals(3, editor.post.step_data.size());
        assertFalse(editor.findViewById(R.id.btn_add_url).isEnabled());

        upload(editor);
        // The published notification's content intent is what opens the post below.
        Notification published = notification(app.getString(R.string.noti_title_post_published));

        Post post = myPost(true, "Harbour run");
        // the notification's link opens the post
        Intent link = shadowOf(published.contentIntent).getSavedIntent();
        // The saved intent is resolved through the package manager to PostViewActivity, rather
        // than checked by component name.
        assertEquals(PostViewActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PostViewActivity view = Robolectric.buildActivity(PostViewActivity.class, link).setup().get();
        PostViewActivityTest.listShows(view, "Two laps at dawn");
        // the link's card, with its address
        PostViewActivityTest.listShows(view, "http://example.com/patch");
        // The server's copy keeps the description, the channel and the three contents in the order
        // they were added, with the video id parsed out of the short link.
        assertEquals("Two laps at dawn", post.supply_desc);
        assertEquals(1, post.channel_idx);
        assertEquals(3, post.step_data.size());
        assertTrue(post.step_data.get(0).isImage());
        assertTrue(post.step_data.get(1).isYouTubeVideo());
        assertEquals("dQw4w9WgXcQ", post.step_data.get(1).step_v_id);
        assertTrue(post.step_data.get(2).isUrlCardView());
    }

    @Test
    public void postWithNoContentIsRefused() {
        PostEditActivity editor = openEditor("Nothing here");
        // Upload with only a title is refused with a toast: no service starts and the editor stays
        // open.
        shadowOf(editor).clickMenuItem(1);
        assertEquals(app.getString(R.string.post_edit_required_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void failedUploadStaysUnpublishedAndRetryPublishesIt() throws Exception {
        PostEditActivity editor = openEditor("Pit stop");
        File file = photo("pit.png");
        pickPhoto(editor, file);
        // the picture is gone from the device when the service sends it
        assertTrue(file.delete());
        // The upload then fails on the missing picture.
        ServiceController<PostUploadService> first = upload(editor);
        Notification failed = notification(app.getString(R.string.noti_title_image_upload_fail));
        // The post still exists as unpublished but has no contents, and no published post has its
        // title.
        Post post = myPost(false, "Pit stop");
        assertTrue(post.step_data == null || post.step_data.isEmpty());
        assertNull(myPost(true, "Pit stop"));

        // back on the device, "retry" reopens the editor with the post, and uploading again publishes it
        photo("pit.png");
        // Action 1 of the failure notification is retry. Sending it makes the first service stop
        // itself and starts the editor with the post.
        failed.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        // The stopped service is taken out of services and destroyed, so the next upload builds a
        // fresh one.
        services.remove(first);
        first.destroy();
        Intent reload = shadowOf(app).getNextStartedActivity();
        assertEquals(PostEditActivity.class.getName(), reload.getComponent().getClassName());
        // Uploading from the reopened editor publishes the same post, now with its one picture.
        upload(Robolectric.buildActivity(PostEditActivity.class, reload).setup().get());
        notification(app.getString(R.string.noti_title_post_published));
        post = myPost(true, "Pit stop");
        assertEquals(1, post.step_data.size());
        assertTrue(post.step_data.get(0).isImage());
    }

    /** A find-friends post in Block World with two conditions, written as that channel's "create" button opens the editor. */
    private PostEditActivity findFriends() {
        // Channel 2, topic 3 and a category list whose only entry has type FIND_FRIEND give an
        // editor with the condition fields.
        Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 2L).putExtra("channel_name", "Block World").putExtra("topic_idx", 3L)
                .putExtra(Channel.ChannelCategory.class.getName(), "[{\"cate_idx\": 3, \"cate_name\": \"Find friends\", \"channel_category_type\": \"FIND_FRIEND\"}]");
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Raid group");
        ((EditText) editor.findViewById(R.id.first_condition_desc)).setText("Level 30 or more");
        ((EditText) editor.findViewById(R.id.second_condition_desc)).setText("EU server");
        return editor;
    }

    /** The conditions typed in a find-friends post reach the server as its buddy-text steps, in their order. */
    @Test
    public void findFriendsConditionsAreUploaded() {
        // Only the title and two conditions are filled, so the conditions make up the whole
        // content.
        upload(findFriends());
        notification(app.getString(R.string.noti_title_post_published));
        Post post = myPost(true, "Raid group");
        assertEquals(2, post.step_data.size());
        assertTrue(post.step_data.get(0).isBuddyText() && post.step_data.get(1).isBuddyText());
        assertEquals("Level 30 or more", post.step_data.get(0).step_name);
        assertEquals("EU server", post.step_data.get(1).step_name);
    }

    /** A find-friends post with a cover, updated from its menu, gets its changed and added conditions and keeps its cover and page. */
    @Test
    public void findFriendsPostWithCoverIsUpdated() throws Exception {
        PostEditActivity editor = findFriends();
        // The camera button offers choices in a dialog. Item 0 leads to an intent for result,
        // which is answered with a file URI for a new picture.
        editor.findViewById(R.id.btn_camera_image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("map.png"))));
        // The picture is added in the background, so the wait lasts until it is the only content.
        Session.idleUntil(() -> editor.post.step_data.size() == 1);
        // tv_coll opens a page chooser, and its result names page 1 as the post's page.
        editor.findViewById(R.id.tv_coll).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Page.class.getName(), "{\"coll_idx\": 1, \"coll_name\": \"Records\"}"));
        upload(editor);
        Notification published = notification(app.getString(R.string.noti_title_post_published));
        // The cover's server address is kept to show later that the update does not replace it.
        String cover = myPost(true, "Raid group").step_data.get(0).getStepImage().image_url;

        PostViewActivity view = Robolectric.buildActivity(PostViewActivity.class, shadowOf(published.contentIntent).getSavedIntent()).setup().get();
        PostViewActivityTest.listShows(view, "EU server");
        // The update entry in the post's menu asks for confirmation before starting the editor
        // with the post.
        PostViewActivityTest.menu(view, R.string.action_update);
        PostViewActivityTest.confirm(R.id.positiveButton);
        PostEditActivity update = Robolectric.buildActivity(PostEditActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        ((EditText) update.findViewById(R.id.second_condition_desc)).setText("EU or US server");
        ((EditText) update.findViewById(R.id.third_condition_desc)).setText("Voice chat");
        upload(update);
        notification(app.getString(R.string.noti_title_post_updated));
        Post post = myPost(true, "Raid group");
        // The cover plus three conditions make four contents: the cover first, the changed second
        // condition third and the new condition fourth.
        assertEquals(4, post.step_data.size());
        assertEquals(cover, post.step_data.get(0).getStepImage().image_url);
        assertEquals("EU or US server", post.step_data.get(2).step_name);
        assertEquals("Voice chat", post.step_data.get(3).step_name);
        assertEquals(1, post.getCollIdx()); // still in its page
    }

    /** A skin in the skins topic of Block World, written as that channel's "create" button opens the editor. */
    private Post skin() throws Exception {
        // Topic 6 with a FILE_SKIN category gives an editor with a file button.
        Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 2L).putExtra("channel_name", "Block World").putExtra("topic_idx", 6L)
                .putExtra(Channel.ChannelCategory.class.getName(), "[{\"cate_idx\": 6, \"cate_name\": \"Skins\", \"channel_category_type\": \"FILE_SKIN\"}]");
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Knight skin");
        editor.findViewById(R.id.ib_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The file button asks for any content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File skin = new File(app.getFilesDir(), "knight.png");
        // A 64 by 32 PNG in the files directory is the skin; its width is checked again after
        // download.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", skin);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(skin)));
        // the skin is its cover too, from which the post's screen draws it on the model
        Session.idleUntil(() -> editor.post.step_data.get(0).isCover());
        upload(editor);
        notification(app.getString(R.string.noti_title_post_published));
        Post post = myPost(true, "Knight skin");
        assertTrue(post.isFileSkinPost());
        return post;
    }

    /** A picked document is copied into the cache under the last part of the name its provider gives. */
    @Test
    public void aPickedFileIsCopiedIntoTheCache() throws Exception {
        // Opened with no channel name or title, only to attach a file. The controller is kept so
        // the screen can be paused, stopped and destroyed at the end.
        ActivityController<PostEditActivity> screen = Robolectric.buildActivity(PostEditActivity.class, new Intent(app, PostEditActivity.class).putExtra("channel_idx", 2L).putExtra("topic_idx", 6L)
                .putExtra(Channel.ChannelCategory.class.getName(), "[{\"cate_idx\": 6, \"cate_name\": \"Skins\", \"channel_category_type\": \"FILE_SKIN\"}]")).setup();
        PostEditActivity editor = screen.get();
        editor.findViewById(R.id.ib_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Uri doc = Uri.parse("content://docs/1");
        // The resolver is given three bytes for the document and a cursor that reports
        // ../notes.txt for any string column.
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(app.getContentResolver()).setCursor(doc, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "../notes.txt";
            }

            @Override
            public void close() {
            }
        });
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // Only the last part of the name is kept, so ../notes.txt is copied into the cache as
        // notes.txt.
        assertEquals(new File(app.getCacheDir(), "notes.txt").getPath(), editor.post.getContentFile().attached_file.local_path);
        screen.pause().stop().destroy();
    }

    @Test
    public void filePostIsDownloadedFromItsCard() throws Exception {
        // its card, as the feed makes it, names the file and downloads it from where the server keeps it
        Post post = skin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The card is built as the feed makes it, with a list and refresh layout of its own, and
        // is bound to the published skin post.
        PostCardFile card = new PostCardFile(activity, R.layout.layout_post_card_fileshare, new RecyclerView(activity), new SwipeRefreshLayout(activity));
        activity.setContentView(card);
        card.bindPost(post);
        View row = card.findViewById(R.id.ic_file_content_01);
        assertEquals("knight.png", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        row.findViewById(R.id.iv_download).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request made through DownloadManager is the one started by the download icon.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("knight.png", request.getTitle().toString());
        File served = new File(app.getCacheDir(), "served.png");
        // The request's URI is fetched from the server, and the copy must read back as an image 64
        // pixels wide, the skin's width.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, served.toPath());
        }
        assertEquals(64, ImageIO.read(served).getWidth());
    }

    /** The skin post opened from its card shows the skin viewer with its 360° toggle and the download row. */
    @Test
    public void skinPostShowsItsViewerOnThePostScreen() throws Exception {
        Post post = skin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostCardFile card = new PostCardFile(activity, R.layout.layout_post_card_fileshare, new RecyclerView(activity), new SwipeRefreshLayout(activity));
        activity.setContentView(card);
        card.bindPost(post);
        // Clicking the card starts the post screen, which is then built from that intent.
        card.performClick();
        PostViewActivity view = Robolectric.buildActivity(PostViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The wait ends when the first row is a PostCardFile with its 360 toggle shown and a
        // SkinViewer as the second child of the cover layout.
        Session.idleUntil(() -> list.getChildAt(0) instanceof PostCardFile && list.getChildAt(0).findViewById(R.id.img_skin_360).isShown()
                && ((ViewGroup) list.getChildAt(0).findViewById(R.id.layout_coverimg)).getChildAt(1) instanceof SkinViewer);
        assertTrue(list.getChildAt(0).findViewById(R.id.ic_file_content_01).findViewById(R.id.iv_download).isShown());
    }

    @Test
    public void unpublishedPostIsResumedAndPublished() {
        // the upload notification's screen lists the draft; its card opens the post
        UnPublishedPostActivity drafts = Robolectric.buildActivity(UnPublishedPostActivity.class).setup().get();
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.recycler_view);
        // The drafts come from the server, so the wait needs an adapter, at least one item and a
        // row laid out.
        Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent view = shadowOf(drafts).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), view.getComponent().getClassName());
        // The post travels as JSON in an extra named after Post's class.
        Post draft = Post.gson().fromJson(view.getStringExtra(Post.class.getName()), Post.class);
        assertEquals("Draft", draft.supply_name);

        // "update" on the post's screen opens the editor with it, and uploading publishes it
        Intent intent = new Intent(app, PostEditActivity.class).putExtra(Post.class.getName(), Post.gson().toJson(draft)).putExtra("upload_post_edit", true);
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        assertEquals("Draft", ((EditText) editor.findViewById(R.id.et_title)).getText().toString());
        upload(editor);
        notification(app.getString(R.string.noti_title_post_updated));
        Post post = myPost(true, "Draft");
        // Publishing keeps the draft's event_idx, so it is the same post, and the draft no longer
        // lists as unpublished.
        assertEquals(draft.event_idx, post.event_idx);
        assertEquals("work in progress", post.step_data.get(0).step_name);
        assertNull(myPost(false, "Draft"));
    }

    @Test
    public void videoFrameBecomesTheCover() throws Exception {
        // a minute-long recording handed to the editor, with a frame at its start and one in its middle
        File video = new File(app.getFilesDir(), "run.mp4");
        // The video file holds only a few bytes; its 60000 ms length comes from the media player
        // shadow.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Frames are registered at 0 and at 30000000 microseconds, which is 30 s, for the
        // retriever shadow to return.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 30000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 1L).putExtra("record_file_path", video.getAbsolutePath());
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The recording becomes the only content, a video whose image starts as the frame at 30 s.
        PostContent content = editor.post.step_data.get(0);
        assertTrue(content.isRsVideo());
        String middle = content.getStepImage().image_url;

        // the video's menu: "select cover" opens VideoCoverSelectFragment on the video
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Position 1 in the list is the video's row; scrolling there and idling makes its view
        // holder exist.
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        // Item 2 of the video's menu is select cover.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VideoCoverSelectFragment.class.getName(), pick.intent.getStringExtra("fragment.name"));

        // its surface shows the video; "select" takes the frame where the bar stands
        DefaultFragmentActivity picker = Robolectric.buildActivity(DefaultFragmentActivity.class, pick.intent).setup().get();
        SurfaceView surface = (SurfaceView) picker.findViewById(R.id.frameSurface);
        // The fake surface holder's callbacks are told the surface exists, as a real surface would
        // report.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(surface.getHolder());
        // The bar is never moved before select, and the frame taken differs from the 30 s one.
        shadowOf(picker).clickMenuItem(R.id.menu_select);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String cover = content.getStepImage().image_url;
        // The new cover is a file on the device, and the video is still the only content.
        assertTrue(new File(cover).exists());
        assertFalse(cover.equals(middle));
        assertEquals(1, editor.post.step_data.size());
    }

    @Test
    public void videoPostIsPublished() throws Exception {
        // a recording handed to the editor: the service sends its cover, then the video to the upload host, then calls the step's callback
        File video = new File(app.getFilesDir(), "lap.mp4");
        // These bytes are compared later with what the server serves back for the video.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Files.write(video.toPath(), bytes);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 30000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, PostEditActivity.class).putExtra("channel_idx", 1L).putExtra("record_file_path", video.getAbsolutePath());
        PostEditActivity editor = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Night lap");
        upload(editor);
        // The video's own upload notification comes first, before the post is published.
        notification(app.getString(R.string.noti_title_vedeo_upload_complete));
        // the transcoding check, polled after publishing, says the video is ready
        notification(app.getString(R.string.noti_title_post_published));

        Post post = myPost(true, "Night lap");
        assertEquals(1, post.step_data.size());
        assertTrue(post.step_data.get(0).isRsVideo());
        // The video URL must return exactly the bytes written. ISO-8859-1 maps each byte to one
        // char, so the strings compare byte for byte.
        try (InputStream in = new URL(post.step_data.get(0).video_file.video_url).openStream()) {
            assertEquals(new String(bytes, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
    }

    /** "Play" in a YouTube link's menu opens the player and keeps the link in the post. */
    @Test
    public void youtubeLinkPlaysFromItsMenu() {
        PostEditActivity editor = openEditor("Replay");
        editor.findViewById(R.id.btn_add_youtube).performClick();
        typeInDialog("https://youtu.be/dQw4w9WgXcQ");
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Position 1 is the YouTube link's row, and item 0 of its menu is play.
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Playing leaves the link as the post's only content and starts the fullscreen player.
        assertEquals(1, editor.post.step_data.size());
        assertEquals(FullscreenPlayerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
