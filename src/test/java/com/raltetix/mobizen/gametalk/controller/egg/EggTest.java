/*
 * Drives the egg and item screens end to end under Robolectric: each test signs in through
 * Session, opens real activities or dialog fragments, clicks their views, and checks both the text
 * on screen and the totals read back through Requestor calls. Session.start runs before each test,
 * and Session.stop followed by Screens.newBus runs after it. The helpers eggMain, giftDialog and
 * row use Session.idleUntil to wait until asynchronous loads have drawn the views a test reads.
 * Egg amounts in the assertions follow from each account's starting balance; Ann, for example,
 * starts with 120.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import static com.raltetix.gameduck.Screens.call;
import static com.raltetix.gameduck.Screens.dialog;
import static com.raltetix.gameduck.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.EggEnoughDialog;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.google.gson.JsonArray;
import android.os.Bundle;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Eggs and items through their screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPlayServices.class)
public class EggTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() throws Exception {
        Session.stop();
        Screens.newBus();
    }

    /**
     * Reads the signed-in user's egg total through Screens.call, apart from any screen, so a test
     * can compare what the UI shows with what the server holds. The answer must be an object with
     * a numeric egg_amount.
     */
    private static long myEggs() {
        return call(new APIEvent(), Requestor::getUserEggTotalAmount).getAsJsonObject().get("egg_amount").getAsLong();
    }

    /**
     * Builds and sets up the egg main screen, then blocks until three things are true: refreshing
     * has stopped, the list has more than one child, and the egg count is filled. Callers read
     * tv_egg_cnt and list index 1 right away and rely on all three.
     */
    private static UserEggMainQuickActivity eggMain() {
        UserEggMainQuickActivity main = Robolectric.buildActivity(UserEggMainQuickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserEggMainQuickActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The egg total comes by its own request, apart from the item list.
        Session.idleUntil(() -> !main.swipe_layout.isRefreshing() && list.getChildCount() > 1
                && !main.tv_egg_cnt.getText().toString().isEmpty());
        return main;
    }

    /** My eggs and items show, the help opens the egg notice, and the daily reward adds the day's eggs on the server and on screen. */
    @Test
    public void eggMainShowsMyEggsAndClaimsTheDailyReward() {
        // Ann starts with 120 eggs, and her daily reward is worth 3, so her count goes from 120 to
        // 123 below.
        Session.signIn("ann@example.com", "secret1");
        UserEggMainQuickActivity main = eggMain();
        assertEquals("120", text(main.getWindow().getDecorView(), R.id.tv_egg_cnt));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The first owned item, Post booster, is the second child of the list. eggMain's wait for
        // more than one child is what makes index 1 safe to read here.
        assertEquals("Post booster", text(list.getChildAt(1), R.id.tv_egg_name));
        // A one-element array lets the lambda hand back the captured Intent. The help menu item is
        // clicked again on every poll until some activity has been started.
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> {
            main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_egg_help));
            return (started[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        Intent help = started[0];
        // The help screen gets the notice under the Notice class name as its extra key, and the
        // notice text must mention how eggs work.
        assertTrue(help.getStringExtra(Notice.class.getName()).contains("How eggs work"));

        // Clicking iv_wait_obtain shows EggDailyObtainDialog, and the server already holds 123
        // while that dialog is still open.
        assertTrue(main.findViewById(R.id.iv_wait_obtain).performClick());
        Dialog daily = dialog();
        assertTrue(daily instanceof EggDailyObtainDialog);
        assertEquals(123, myEggs());
        daily.dismiss();
        // After the dialog is dismissed, the test waits for the on-screen count to read 123. The
        // claim button must then be gone.
        Session.idleUntil(() -> "123".equals(text(main.getWindow().getDecorView(), R.id.tv_egg_cnt)));
        assertEquals(View.GONE, main.findViewById(R.id.iv_wait_obtain).getVisibility());
    }

    /**
     * Finds the gift dialog by its simple class name used as the fragment tag. It waits until the
     * dialog has a view and its confirm button is enabled.
     */
    private static DialogFragment giftDialog(FragmentActivity activity) {
        DialogFragment[] shown = new DialogFragment[1];
        Session.idleUntil(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GiftEggDialogFragment.class.getSimpleName())) != null
                && shown[0].getView() != null && shown[0].getView().findViewById(R.id.btn_confirm).isEnabled());
        return shown[0];
    }

    /**
     * The user popup's "gift eggs" hands the user to the screen below (procGiftEgg), which shows
     * the gift dialog when it resumes; here that screen is the egg history.
     */
    private static View giftFromHistory(String nick, long userIdx) {
        // Only user_idx and nick_name are filled in; this object is what procGiftEgg receives.
        User to = new User();
        to.user_idx = userIdx;
        to.nick_name = nick;
        ActivityController<UserEggItemTradeHistoryActivity> history = Robolectric.buildActivity(UserEggItemTradeHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserEggItemTradeHistoryActivity.class)).setup();
        history.get().procGiftEgg(to);
        // The pause and resume cycle drives the onResume described above. Without it, giftDialog
        // would not find the fragment.
        history.pause().resume();
        return giftDialog(history.get()).getView();
    }

    /** A gift lowers my total and raises the receiver's, on the server and on screen. */
    @Test
    public void giftMovesEggsToTheUser() {
        Session.signIn("ann@example.com", "secret1");
        View gift = giftFromHistory("Ben", 2);
        // tv_egg_count shows the sender's balance, 120 for Ann. The gift amount starts at 1, so
        // four taps on plus make 5.
        assertEquals("120", text(gift, R.id.tv_egg_count).trim());
        for (int i = 0; i < 4; i++) gift.findViewById(R.id.btn_plus).performClick();
        assertEquals("5", text(gift, R.id.tv_gift_egg_count).trim());
        gift.findViewById(R.id.btn_confirm).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.egg_gift_egg_success_message, 5),
                text(dialog().getWindow().getDecorView(), R.id.tv_message));
        // Ann now has 120 - 5 = 115. Signing in as Ben (user 2) then reads 45, which is his
        // earlier 40 plus the 5 received.
        assertEquals(115, myEggs());
        Session.signIn("ben@example.com", "secret2");
        assertEquals(45, myEggs());
    }

    /** A gift larger than my total shows the not-enough-eggs dialog and sends nothing. */
    @Test
    public void giftBeyondMyTotalShowsNotEnoughEggs() {
        Session.signIn("dan@example.com", "secret4");
        View gift = giftFromHistory("Ann", 1);
        // Dan holds 5 eggs. Nine taps from a starting amount of 1 ask for 10, which is more than
        // he has, so confirming must show EggEnoughDialog.
        for (int i = 0; i < 9; i++) gift.findViewById(R.id.btn_plus).performClick();
        gift.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog() instanceof EggEnoughDialog);
        // Neither balance changes: Dan keeps 5 and Ann keeps 120.
        assertEquals(5, myEggs());
        Session.signIn("ann@example.com", "secret1");
        assertEquals(120, myEggs());
    }

    /** The row of a list that shows this text under this id. */
    private static View row(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        Session.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View t = list.getChildAt(i).findViewById(id);
                if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The egg banner opens the offerwall list; each partner opens through its stand-in, which has no offers. */
    @Test
    public void offerwallListOpensEachPartner() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        UserEggMainQuickActivity main = eggMain();
        assertTrue(main.findViewById(R.id.layout_egg_alba_banner).performClick());
        // The banner starts UserEggAlbaMainActivity, and Screens.next picks that activity up.
        UserEggAlbaMainActivity alba = (UserEggAlbaMainActivity) Screens.next(main);
        RecyclerView list = (RecyclerView) alba.findViewById(R.id.recycler_view);
        row(list, R.id.tv_egg_alba_title, "NAS offers").findViewById(R.id.btn_egg_alba).performClick();
        row(list, R.id.tv_egg_alba_title, "Tapjoy offers").findViewById(R.id.btn_egg_alba).performClick();
        // Waits until no dialog is left showing. The total must then still be 120, because opening
        // the partners earns no eggs.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(120, myEggs());
    }

    /** The shop buys an item for eggs, and the bought item is shown and opens its detail. */
    @Test
    public void shopBuysAnItemAndShowsIt() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        UserEggMainQuickActivity main = eggMain();
        assertTrue(main.findViewById(R.id.btn_egg_item_shop).performClick());
        FragmentActivity shop = (FragmentActivity) Screens.next(main);
        RecyclerView items = (RecyclerView) shop.findViewById(R.id.recycler_view);
        // The Chat notice row's exchange link opens ExchangeItemDialogFragment, which is looked up
        // by its simple class name used as the tag.
        row(items, R.id.tv_title, "Chat notice").findViewById(R.id.tv_exchange_item).performClick();
        DialogFragment[] exchange = new DialogFragment[1];
        Session.idleUntil(() -> (exchange[0] = (DialogFragment) shop.getSupportFragmentManager()
                .findFragmentByTag(ExchangeItemDialogFragment.class.getSimpleName())) != null && exchange[0].getView() != null);
        exchange[0].getView().findViewById(R.id.item_do_exchange_button).performClick();
        // The exchange asks for confirmation in a further dialog. The item costs 10 eggs, so the
        // wait is for Ann's total to fall from 120 to 110.
        dialog().findViewById(R.id.positiveButton).performClick();
        Session.idleUntil(() -> myEggs() == 110);

        // onRefresh reloads the main screen's owned items, so the bought Chat notice can appear in
        // its list.
        main.onRefresh();
        RecyclerView mine = (RecyclerView) main.findViewById(R.id.recycler_view);
        row(mine, R.id.tv_egg_name, "Chat notice").findViewById(R.id.ll_item_detail).performClick();
        UserEggItemDetailActivity detail = (UserEggItemDetailActivity) Screens.next(main);
        assertTrue(Screens.texts(detail).contains("Chat notice"));
    }

    /** In a chat room, the use-item dialog lists my chat items and uses one there. */
    @Test
    public void itemIsUsedInAChatRoom() {
        Session.signIn("ann@example.com", "secret1");
        // Buys the item through Requestor.itemBuy before any screen opens, so the use dialog has a
        // chat item to list.
        call(new APIEvent(), e -> Requestor.itemBuy(2, 1, e));
        // The chat screen's menu shows the dialog with these arguments; a plain app screen hosts it here.
        FragmentActivity room = Robolectric.buildActivity(DefaultFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                        .putExtra("fragment.name", ItemMarketFragment.class.getName())).setup().get();
        // The dialog is given chat room 1, and usable_location is set to CHAT.
        Bundle args = new Bundle();
        args.putLong("message_room_idx", 1);
        args.putString("usable_location", "CHAT");
        UseItemDialogFragment use = new UseItemDialogFragment();
        use.setArguments(args);
        use.show(room.getSupportFragmentManager(), UseItemDialogFragment.class.getSimpleName());
        Session.idleUntil(() -> use.getView() != null);
        RecyclerView list = (RecyclerView) use.getView().findViewById(R.id.recycler_view);
        row(list, R.id.tv_title, "Chat notice").findViewById(R.id.tv_use_item).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        // A use appears as one entry in the item trade history. The test waits for that entry
        // before reading room 1's messages, which must then include the use notice.
        Session.idleUntil(() -> call(new APIEvent(), e -> Requestor.getUserItemTradeHistory(1, 20, e)).getAsJsonArray().size() == 1);
        JsonArray messages = call(new APIEvent(), e -> Requestor.getPreviousMessages(1, 0, 50, e)).getAsJsonArray();
        assertTrue(messages.toString().contains("used Chat notice"));
    }

    /** The history shows the day's eggs on its egg tab and a used item on its item tab. */
    @Test
    public void historyShowsEggsAndItems() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        // The daily reward and an item use are made through the API first, so the history has an
        // egg entry of + 3 and an item entry for Post booster to show.
        call(new APIEvent(), e -> Requestor.getUserDailyEventApply(0, e));
        call(new APIEvent(), e -> Requestor.requestUserItemUse(1, 1, 0, e));
        UserEggItemTradeHistoryActivity history = Robolectric.buildActivity(UserEggItemTradeHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserEggItemTradeHistoryActivity.class)).setup().get();
        View root = history.getWindow().getDecorView();
        Session.idleUntil(() -> Screens.texts(history).contains("+ 3"));
        // btn_item_history switches the history to its item tab.
        root.findViewById(R.id.btn_item_history).performClick();
        Session.idleUntil(() -> Screens.texts(history).contains("Post booster"));
    }

    /** The first-egg popup, once opened, shows what was received over the egg screen and clears the first-egg flag. */
    @Test
    public void firstEggPopupShowsTheReceivedEggs() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        // Sets the first-egg flag by hand so that the popup has a flag to clear.
        AccountHelper.isFirstAccessEgg = true;
        UserEggMainQuickActivity main = eggMain();
        IntentUtils.toEggFirstAccessReceivePopup(main);
        EggObtainDialog popup = (EggObtainDialog) Screens.next(main);
        assertTrue(popup.findViewById(R.id.btn_egg_dialog).performClick());
        // Clicking the popup's button finishes it and leaves a dialog over the egg screen carrying
        // the received-amount message.
        assertTrue(popup.isFinishing());
        Dialog received = dialog();
        assertEquals(main.getString(R.string.label_egg_recevied_amount), text(received.getWindow().getDecorView(), R.id.tv_message));
        // Confirming that dialog must reset AccountHelper.isFirstAccessEgg.
        received.findViewById(R.id.positiveButton).performClick();
        assertFalse(AccountHelper.isFirstAccessEgg);
    }
}
