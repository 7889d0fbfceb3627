package com.raltetix.mobizen.gametalk.controller.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.controller.user.UserMainGameSelectActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.PostCardVideo;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The channel screens: channel home, a channel's page, following and installing its game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class ChannelDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** A channel's page, opened as the channel cards open it. */
    private ChannelDetailActivity open(long channelIdx, String shown) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Channel channel = new Channel();
        channel.channel_idx = channelIdx;
        IntentUtils.toChannelDetail(host, channel);
        ChannelDetailActivity page = (ChannelDetailActivity) Screens.next(host);
        Session.idleUntil(() -> Screens.texts(page).contains(shown));
        return page;
    }

    /** The first list on the screen that holds more than its header and footer. */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 2) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String followedChannels() {
        return String.valueOf(Screens.call(new APIEvent(), e -> Requestor.getFollowingChannels(1, 20, e)));
    }

    @Test
    public void channelHomeShowsFavouritesAndBestChannels() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        // my channels first: the favourite users strip holds Ben
        Session.idleUntil(() -> Screens.texts(main).contains("Ben"));
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ChannelHomeFragment) {
                ((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(1, false);
            }
        }
        Session.idleUntil(() -> Screens.texts(main).contains("Block World"));
    }

    @Test
    public void channelPageShowsItsPostsAndTabs() throws Exception {
        ChannelDetailActivity page = open(1, "Cars");
        // the first tab lists the channel's posts below the header's room
        RecyclerView[] posts = new RecyclerView[1];
        Session.idleUntil(() -> (posts[0] = list(page.getWindow().getDecorView())) != null);
        posts[0].scrollToPosition(2);
        Session.idleUntil(() -> Screens.texts(page).contains("New lap record"));
        String texts = Screens.texts(page);
        assertTrue(texts, texts.contains("Star Racer") && texts.contains("All") && texts.contains("Cars"));
    }

    /** A post's tag opens its channel with the search box filled in once the tabs arrive; the tag strip opens the box too. */
    @Test
    public void searchTagOpensChannelWithSearch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toChannelByTargetID(host, 1, "drift");
        ActivityController<ChannelDetailActivity> page = Robolectric.buildActivity(ChannelDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        Session.idleUntil(() -> Screens.texts(page.get()).contains("Cars"));
        assertEquals("drift", ((EditText) page.get().findViewById(R.id.et_search)).getText().toString());
        page.get().findViewById(R.id.tsw_search_tag).performClick();
        page.pause().stop().destroy();
    }

    /** A channel video post's card, as the channel's post list lays it out on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void channelListShowsVideoPostCard() throws Exception {
        ChannelDetailActivity page = open(1, "Cars");
        RecyclerView[] posts = new RecyclerView[1];
        Session.idleUntil(() -> (posts[0] = list(page.getWindow().getDecorView())) != null);
        PostCardVideo[] card = new PostCardVideo[1];
        for (int row = 1; card[0] == null && row < posts[0].getAdapter().getItemCount(); row++) {
            posts[0].scrollToPosition(row);
            Session.idleUntil(() -> {
                for (int i = 0; i < posts[0].getChildCount(); i++) {
                    if (posts[0].getChildAt(i) instanceof PostCardVideo) card[0] = (PostCardVideo) posts[0].getChildAt(i);
                }
                return posts[0].getChildCount() > 0;
            });
        }
        Session.idleUntil(() -> card[0] != null && Screens.findText(card[0], "Best drift ever") != null);
        assertTrue(card[0].getHeight() > 0);
    }

    @Test
    public void followAndUnfollowChannel() throws Exception {
        ChannelDetailActivity page = open(2, "Block World");
        assertFalse(followedChannels().contains("Block World"));
        // the page counts the channel's followers (Ben and Dan), then me too
        TextView followers = (TextView) page.findViewById(R.id.tv_user_stat_following);
        assertEquals("2", followers.getText().toString());
        shadowOf(page).clickMenuItem(R.id.menu_subscribe);
        Session.idleUntil(() -> followedChannels().contains("Block World"));
        Session.idleUntil(() -> "3".contentEquals(followers.getText()));
        Session.idleUntil(() -> shadowOf(page).getOptionsMenu().findItem(R.id.menu_unsubscribe) != null);
        shadowOf(page).clickMenuItem(R.id.menu_unsubscribe);
        Session.idleUntil(() -> !followedChannels().contains("Block World"));
    }

    @Test
    public void installedGameIsTrackedAndReported() throws Exception {
        ChannelDetailActivity page = open(2, "Block World");
        shadowOf(page).clickMenuItem(R.id.menu_download);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.example.blockworld", service.getStringExtra("service_package_name"));
        Robolectric.buildService(ConfirmPackageService.class, service).create().startCommand(0, 1);
        // the service opens the store on its own thread
        Intent[] store = new Intent[1];
        Session.idleUntil(() -> (store[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(String.valueOf(store[0].getData()), String.valueOf(store[0].getData()).contains("id=com.example.blockworld"));

        // the store installs the game: the system tells the app's package receiver
        systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.blockworld")));
        // the next start of the main screen reports it once the notice is closed, and the server
        // counts the game as installed
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.dialog().dismiss();
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.installGames("", "", e))).contains("Block World"));
    }

    /** A game's page keeps hearing its game's install after another game's page has closed. */
    @Test
    public void gamePageHearsInstallAfterAnotherPageCloses() throws Exception {
        ActivityController<ChannelDetailActivity> first = gamePage(1, "com.example.starracer");
        ChannelDetailActivity second = gamePage(2, "com.example.blockworld").get();
        first.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.blockworld")));
        // the install button gives way to the record button
        Session.idleUntil(() -> shadowOf(second).getOptionsMenu().findItem(R.id.menu_record) != null);
    }

    /** The choice among a channel's installed games closes even when recording's start has stopped the page first. */
    @Test
    public void gameChoiceClosesAfterPageStops() throws Exception {
        ActivityController<ChannelDetailActivity> page = gamePage(1, "com.example.starracer");
        String[] games = {"com.example.starracer", "com.example.tinykart"};
        for (String game : games) {
            PackageInfo info = new PackageInfo();
            info.packageName = game;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = game;
            shadowOf(page.get().getPackageManager()).installPackage(info);
        }
        // as the page's record button opens it for a channel with two installed games
        ChannelGameSelectDialog choice = new ChannelGameSelectDialog();
        Bundle args = new Bundle();
        args.putLong("channel_idx", 1);
        args.putStringArray(ChannelGameSelectDialog.EXTRA_PACKAGENAMES, games);
        choice.setArguments(args);
        choice.show(page.get().getSupportFragmentManager(), "games");
        Session.idleUntil(() -> choice.getView() != null);
        choice.getView().findViewById(R.id.btn_ok).performClick();
        page.pause().stop().saveInstanceState(new Bundle());
        Session.idleUntil(() -> !choice.isAdded());
        page.destroy();
    }

    /** A game's page, opened from a channel card that names the game's package. */
    private static ActivityController<ChannelDetailActivity> gamePage(long channelIdx, String packageName) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Channel channel = new Channel();
        channel.channel_idx = channelIdx;
        channel.package_names.add(packageName);
        IntentUtils.toChannelDetail(host, channel);
        ActivityController<ChannelDetailActivity> page = Robolectric.buildActivity(ChannelDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // it has its channel, with the follow button in its menu, and its first posts, after which
        // nothing rebuilds that menu
        Session.idleUntil(() -> page.get().isLoadChannel && shadowOf(page.get()).getOptionsMenu() != null
                && shadowOf(page.get()).getOptionsMenu().size() > 0);
        return page;
    }

    /**
     * An implicit broadcast as a platform of SDK 26 or later delivers it to the manifest's
     * receivers (Robolectric's own delivery drops their data filters): to each receiver whose
     * filter takes it, and only when the app targets below 26.
     */
    private static void systemBroadcast(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
            for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
            }
        }
    }

    @Test
    public void favouriteUserIsFoundAndAdded() throws Exception {
        // the favourites strip's add button opens this screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", MyFavoriteAddFragment.class.getName());
        Activity add = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_input)).setText("Cho");
        add.findViewById(R.id.btn_favorite_search).performClick();
        Session.idleUntil(() -> add.findViewById(R.id.tv_user) != null
                && "Cho".equals(Screens.text(add.getWindow().getDecorView(), R.id.tv_user)));
        add.findViewById(R.id.btn_favorite_add).performClick();
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.favoriteUserList(1, 20, e))).contains("Cho"));
    }

    /** A row of the add screen bound to a user whom the app itself recommends shows that reason in red. */
    @Test
    public void favouriteRecommendationShowsItsReason() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", MyFavoriteAddFragment.class.getName());
        ActivityController<DefaultFragmentActivity> add = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup();
        RecyclerView list = (RecyclerView) add.get().findViewById(R.id.recycler_view);
        ((EditText) add.get().findViewById(R.id.et_input)).setText("Cho");
        add.get().findViewById(R.id.btn_favorite_search).performClick();
        Session.idleUntil(() -> list.findViewHolderForAdapterPosition(0) instanceof MyFavoriteAddFragment.FavoriteAdapter.UserSearchHolder);
        User user = new User();
        user.nick_name = "Cho";
        user.recommend_reason_code = "1";
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((MyFavoriteAddFragment.FavoriteAdapter.UserSearchHolder) row).bindItem(user);
        assertEquals(0xFFE33630, ((TextView) row.itemView.findViewById(R.id.tv_favorite_recommend_header)).getCurrentTextColor());
        add.pause().stop().destroy();
    }

    @Test
    public void favouriteUsersEditListShowsThem() throws Exception {
        ActivityController<FavoriteUserEditActivity> edit = Robolectric.buildActivity(FavoriteUserEditActivity.class).setup();
        Session.idleUntil(() -> Screens.texts(edit.get()).contains("Ben"));
        edit.pause().stop().destroy();
    }

    @Test
    public void mainGameIsChosenAmongFollowedGames() throws Exception {
        Screens.call(new APIEvent(), e -> Requestor.followChannel(2, e));
        Activity choose = Robolectric.buildActivity(UserMainGameSelectActivity.class).setup().get();
        View[] row = new View[1];
        RecyclerView games = (RecyclerView) choose.findViewById(R.id.recycler_view);
        Session.idleUntil(() -> {
            games.scrollToPosition(games.getAdapter().getItemCount() - 1);
            return (row[0] = rowOf(games, "Block World")) != null;
        });
        row[0].performClick();
        choose.findViewById(R.id.btn_change).performClick();
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.getUser(1, e))).contains("\"main_channel_idx\":2"));
    }

    @Test
    public void dictionaryListsUnitsAndOpensOne() throws Exception {
        // a notification opens the channel on its dictionary tab (category 5)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toChannelByTargetID(host, 1, 5);
        ChannelDetailActivity page = (ChannelDetailActivity) Screens.next(host);
        Session.idleUntil(() -> Screens.texts(page).contains("Speed"));
        View[] unit = new View[1];
        RecyclerView units = (RecyclerView) ((View) withText(page.getWindow().getDecorView(), "Speed").getParent())
                .getParent().getParent().getParent();
        Session.idleUntil(() -> {
            // the units follow the filters' row
            units.scrollToPosition(1);
            return (unit[0] = withText(units, "Falcon")) != null;
        });
        ((View) unit[0].getParent()).performClick();
        Activity detail = Screens.next(page);
        Session.idleUntil(() -> Screens.texts(detail).contains("Top speed"));
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row that shows this channel name. */
    static View rowOf(View view, String name) {
        if (view.getParent() instanceof RecyclerView) {
            TextView title = (TextView) view.findViewById(R.id.tv_channel_name);
            return title != null && name.equals(title.getText().toString()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** A page of a channel's posts with more pages to come ends on its last post, not on a loading row. */
    @Test
    public void unfinishedPostPageShowsItsLastPost() {
        ArrayList<Post> posts = new ArrayList<>(Arrays.asList(new Post(), new Post()));
        PostDummySpecAdapter adapter = new PostDummySpecAdapter(posts);
        assertEquals(3, adapter.getItemCount());
        assertNotEquals(100002, adapter.getItemViewType(2));
    }
}
