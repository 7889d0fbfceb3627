/*
 * Runs the app's main tabbed screen: a pager of home feed, channel, notification and more pages
 * under a tab strip, whose quick-return helper keeps one scroll history per page. onCreate reads
 * the launch intent and any saved tab, routes the signed-in user by email and status, and starts
 * several background requests (notice popup, stickers, autorun settings, gift list, follows); each
 * response comes back as an event handled by a matching onEvent method. The static
 * selected_position and selected_position_sub are shared by intents, saved state and page changes;
 * they are applied to the pager, and the sub-tab is posted after a delay. Every resume and new
 * intent replays pending deep links held in SplashActivity's static fields, and resume also opens
 * a queued gift-egg dialog. Unread counts from NotificationCloudEvent set the new marks on the
 * notification and more tabs.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.nextapps.naswall.NASWall;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.core.base.util.ExceptionHandler;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.BasePostVideoContentsActivity;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.common.PackageReciverStorage;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelHomeFragment;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.follow.sign.FollowFindSignActivity;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragment;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.controller.live.settings.LiveSettingMain;
import com.raltetix.mobizen.gametalk.controller.more.MoreFragment;
import com.raltetix.mobizen.gametalk.controller.more.VideoSettingActivity;
import com.raltetix.mobizen.gametalk.controller.notification.NotificationFragment;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.start.SplashActivity;
import com.raltetix.mobizen.gametalk.controller.start.game.GameChoiceActivity;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectAction;
import com.raltetix.mobizen.gametalk.event.action.SignupAction;
import com.raltetix.mobizen.gametalk.event.api.ActivityStackClearEvent;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.EggTotalAmount;
import com.raltetix.mobizen.gametalk.event.api.EggUserItemGiftListEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingInstallGameEvent;
import com.raltetix.mobizen.gametalk.event.api.GameFollowsEvent;
import com.raltetix.mobizen.gametalk.event.api.LogoutEvent;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.MainOnResumeEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.NoticePopupEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationCloudEvent;
import com.raltetix.mobizen.gametalk.event.api.StickersEvent;
import com.raltetix.mobizen.gametalk.event.api.UserAutorunGetEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeVideoEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.model.StickerMeta;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserGiftList;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.raltetix.utils.Log;
import com.raltetix.utils.Version;
import com.twitter.sdk.android.Twitter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

/**
 * Acts as the page-change listener for the tab strip and hands the helper's scroll listener to tab
 * content; the quick-return state callbacks are left empty.
 */
public class MainActivity extends BasePostVideoContentsActivity
		implements ViewPager.OnPageChangeListener, RecyclerScrollListenable, QuickReturnHelper.OnChangedState {

	/**
	 * Assigned near the end of onCreate and cleared in onDestroy, so getInstance returns null
	 * before that point and after the activity is destroyed.
	 */
	public static Activity THIS;

	@InjectView (R.id.pager)
	RsViewPager pager;

	@InjectView (R.id.pager_strip)
	SlidingTabLayout pager_strip;

	@InjectView (R.id.btn_post_create)
	ImageButton imgTopButton;

	/**
	 * Created in initViews from the tab strip and tab height; initPages then sizes its history to
	 * the page count, and getScrollListener and the logo click depend on it.
	 */
	public QuickDummySpecReturnHelper helper;
	private MainTabAdapter adapter;

	private final int BROADCAST_TABINDEX = -1;
	/**
	 * These match the order used in initPages while livePage stays null: home 0, channel 1,
	 * notification 2, more 3.
	 */
	final int TABINDEX_NOTI = 2;
	final int TABINDEX_MORE = 3;

	private DrawerLayout dlDrawer;
	private DrawerHandle drawerHandle;
	private User giftEggUser = null;
	/**
	 * Created in onCreate; NotificationCloudEvent handling is skipped while it is still null.
	 */
	NotificationManager notiManager;

	/**
	 * Combines the class tag with the signed-in user's index, e.g. user 42 gives "MainActivity42",
	 * so a follow response is acted on only for the same account that requested it.
	 */
	private String TAG() {
		return TAG + AccountHelper.getMyIdx();
	}

	public static final String TAG = "MainActivity";

	private String[] navItems = {"Brown", "Cadet Blue", "Dark Olive Green", "Dark Orange", "Golden Rod"};
	private ListView lvNavList;
	private Handler mHandler = new Handler();

	/**
	 * Static, so the value outlives an instance: onIntent, restored state and onPageSelected write
	 * it, initViews and onNewIntent apply it to the pager, and onDestroy resets it to 0.
	 */
	public static int selected_position = 0;
	public static int selected_position_sub = 0; //서브 탭

	/**
	 * Holds the last choice passed to the notice dialog's close callback, so the dismiss listener
	 * can report it.
	 */
	private boolean isNoticeNomore = false;

	private Gson gson = new Gson();

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// Cleared before onIntent, so a sub-tab stays pending only if this launch's intent
		// supplies one.
		selected_position_sub = 0; //초기화.
		onIntent(getIntent());
		super.onCreate(savedInstanceState);

		isExistMainActivity = true;
		EventBus.getDefault().post(new ActivityStackClearEvent());

		// A saved tab overrides any position onIntent took from the intent; the key matches the
		// one written in onSaveInstanceState.
		if (savedInstanceState != null) {
			selected_position = savedInstanceState.getInt("gametalk:selected_tab");
		}

		notiManager = new NotificationManager();
		EngineCommand.getInstance(this, new Intent(this, MainActivity.class)).preCheckSupportDevice();

		// A user whose email equals "Messenger" is logged out, a user with a status goes through
		// checkUserStatus, and anyone else, including having no account, gets the follow check; an
		// account whose getMe returns null triggers none of these.
		if(AccountHelper.hasAccount()){
			User me = AccountHelper.getMe();
			if(me != null){
				Crashlytics.setUserIdentifier(String.valueOf(me.user_idx));
				Crashlytics.setUserName(me.nick_name);
				if("Messenger".equalsIgnoreCase(me.email)){
					forceLogout(me);
				}else if(me.status != null){
					checkUserStatus(me);
				}else{
					requestFollow();
				}
			}
		}else{
			requestFollow();
		}

		procNoticePopup();

		THIS = this;

		requestStickers(2);

		requestUserAutorunGet();

		requestEggUserItemGiftList();

		NASWall.init(getApplicationContext(), false);  //설문조사 사용한다면 랜딩시에 호출...
	}

	/**
	 * Casts the static THIS, so it returns null whenever no instance has passed that assignment in
	 * onCreate.
	 */
	public static MainActivity getInstance() {
		return (MainActivity) THIS;
	}

	private void requestUserAutorunGet() { //환경설정을 가져온다.
		UserAutorunGetEvent event = new UserAutorunGetEvent();
		// Tagged with the class name; the handler acts only on responses whose isMine matches this
		// tag.
		event.tag = MainActivity.class.getName();
		Requestor.getAutorunSetting(event);
	}

	public void onEvent(UserAutorunGetEvent event) {
		if (event.response != null) {
			if (event.response.is_success() && event.isMine(MainActivity.class.getName())) {
				// Both settings are read from the first object in the response array.
				String autorunType = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("auto_play_type").getAsString();
				String autoPlayDisabled = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("auto_play_disabled_yn").getAsString();

				VideoSettingActivity.AutorunSettingAction action = new VideoSettingActivity.AutorunSettingAction();

				// An empty type falls back to "1", and a forced disable then overrides any type
				// with "4"; e.g. type "2" with disabled "Y" stores "4" and marks the action as
				// forced.
				if (TextUtils.isEmpty(autorunType)) {
					autorunType = "1";
				}
				//자동재생이 강제로 꺼진 경우
				if ("Y".equalsIgnoreCase(autoPlayDisabled)) {
					autorunType = "4";
					action.isForcedAutoRunNotUse = true;
				} else {
					action.isForcedAutoRunNotUse = false;
				}

				// The preference is written before the action is posted, so any listener that
				// reads pref_autorun on that action already sees the new value.
				PreferenceStorage.getInstance().put("pref_video", "pref_autorun", autorunType);

				EventBus.getDefault().post(action);
			}
		}
	}

	private void requestEggUserItemGiftList() { //에그 선물 정보를 예상해서 다운로드 해놓는다. 이미지.
		EggUserItemGiftListEvent event = new EggUserItemGiftListEvent(true);
		event.tag = MainActivity.class.getName();
		Requestor.getUserEggGiftList(event);
	}

	/**
	 * Caches the gift list and egg count in AccountHelper, then loads each gift image as a bitmap
	 * and writes it to the file that createDownloadSameImageFile maps from its URL, replacing any
	 * older copy; deleteGiftImage removes those files in onDestroy.
	 */
	public void onEvent(EggUserItemGiftListEvent event) {
		// 성공처리.
		if (event.response != null && event.response.is_success() && event.isMine(MainActivity.class.getName())) {
			UserGiftList userGiftList = UserGiftList.gson().fromJson(event.response.response_data, UserGiftList.class);
			AccountHelper.putUserGiftList(userGiftList);
			AccountHelper.my_egg_count = userGiftList.egg_amount;
			for (final UserGiftList.GiftList item : userGiftList.egg_gift_list) {
				Glide.with(this)
				     .load(item.gift_image_url)
				     .asBitmap()
				     .into(new SimpleTarget<Bitmap>() {
					     @Override
					     public void onResourceReady (Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						     // A null file skips only this image; the other downloads go on.
						     File file = FileUtils.createDownloadSameImageFile(getApplicationContext(), item.gift_image_url);
						     if (file != null) {
							     if (file.exists()) {
								     file.delete();
							     }
							     FileUtils.saveBitmapToPNG(resource, file);
						     }
					     }
				     });
			}
		}
	}

	/**
	 * Each path leads to one followingInstallGame call: directly when the user opted out of the
	 * notice, otherwise after the notice response is handled or its dialog is dismissed.
	 */
	private void procNoticePopup() {
		if (!isPreferenceNomoreNoticePopup()) {
			requestNotice();
		} else {
			followingInstallGame();
		}
	}

	protected void requestNotice() {
		NoticePopupEvent event = new NoticePopupEvent(true);
		Requestor.noticePopup(1, 10, event);
	}

	public void onEvent(NoticePopupEvent event) {
		if (event.response != null && event.response.is_success()) {
			ListModel<Notice> noticeListModel = new ListModel<>(Notice.class);

			List<Notice> notices = noticeListModel.fromJson(event.response.response_data);
			// The dialog opens only if at least one notice arrived and the first has a non-empty
			// popup image URL; an empty list or a first notice without an image goes straight to
			// followingInstallGame.
			if (notices.size() > 0 && notices.get(0).popup_image_url != null && notices.get(0).popup_image_url.length() > 0) {
				NoticeDialog noticeDialog = new NoticeDialog(this, R.style.full_screen_dialog);
				noticeDialog.setNotices(notices);
				noticeDialog.setOnCloseDialog(new NoticeDialog.OnCloseDialog() {
					@Override
					public void onClose (boolean isNomore) {
						isNoticeNomore = isNomore;
						if (isNomore) {
							setPreferenceNoticeNomorePopup();
						}
					}
				});
				noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss (DialogInterface dialog) {
						followingInstallGame();
						// The label reflects isNoticeNomore as last set by the close callback; if
						// that callback has not run, the earlier value, false by default, is
						// reported.
						GameDuckTracker.getInstance().event(R.string.ga_category_notice_popup, R.string.ga_action_close, isNoticeNomore ? R.string.ga_action_close_today_check : R.string.ga_action_close_today_uncheck);
						sendGAScreenToCurrentPage();
					}
				});
				noticeDialog.show();
				return;
			}else{
				followingInstallGame();
			}
		}else{
			followingInstallGame();
		}
	}

	/**
	 * Reports the pager's current page, and uses the timeline screen when that page's fragment has
	 * not been created yet.
	 */
	public void sendGAScreenToCurrentPage(){
		BaseFragmentPagerAdapter.Page page = adapter.getPage(pager.getCurrentItem());
		if(page.fragment==null){
			GameDuckTracker.getInstance().screen(R.string.ga_screen_timeline);
		}else{
			sendGAScreen((BaseFragment) page.fragment);
		}
	}

	/**
	 * Status J1 sends the user to game choice flagged as signup, J2 to the follow-finding screen,
	 * and both finish this activity; any other status falls through to the follow check.
	 */
	private void checkUserStatus(User me) {
		if(me.status.equals("J1")){
			moveToGameChoiec();
		}else if(me.status.equals("J2")){
			moveToFindFollow();
		}else{
			requestFollow();
		}
	}

	private void moveToGameChoiec() {
		Intent intent = new Intent(this, GameChoiceActivity.class);
		intent.putExtra("add-game", false);
		intent.putExtra("isSignup", true);
		startActivity(intent);
		supportFinishAfterTransition();
	}

	private void moveToFindFollow() {
		Intent intent = new Intent(this, FollowFindSignActivity.class);
		startActivity(intent);
		supportFinishAfterTransition();
	}

	/**
	 * The opt-out holds only while toTimeStringNomore for the current time returns the same string
	 * setPreferenceNoticeNomorePopup stored; a missing preference means the notice is requested.
	 */
	private boolean isPreferenceNomoreNoticePopup() {
		boolean ret = false;

		final String prefDateString = PreferenceStorage.getInstance().get("pref_tutorial", "notice_nomore_view");
		if (prefDateString != null && prefDateString.equals(ExceptionHandler.toTimeStringNomore(System.currentTimeMillis()))) {
			ret = true;
		}

		return ret;
	}

	private void setPreferenceNoticeNomorePopup() {
		PreferenceStorage.getInstance().put("pref_tutorial", "notice_nomore_view", ExceptionHandler.toTimeStringNomore(System.currentTimeMillis()));
	}

	@Override
	protected void onResume () {
		super.onResume();

		// Deep links are rechecked on every resume, so a link that SplashActivity stored while
		// this activity was alive is still opened.
		procExternIntent();

		MainOnResumeEvent event = new MainOnResumeEvent(TAG);
		EventBus.getDefault().post(event);
		isVisible = true;

		sendGAScreenToCurrentPage();

		// A gift request queued by procGiftEgg is shown once and then cleared, so the dialog only
		// ever opens from a resumed activity.
		if (giftEggUser != null) {
			showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
			giftEggUser = null;
		}
	}

	/**
	 * Posting with zero delay to the main looper defers the fragment show until the current
	 * lifecycle callback has returned; the chosen count is sent as an EggGiftEvent tagged with
	 * this class, answered by onEvent(EggGiftEvent).
	 */
	private void showGiftEggDialog (final long user_idx, final String nick_name) {

		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run () {
				GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
				giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
					@Override
					public void onGiftEgg (long count) {
						EggGiftEvent event = new EggGiftEvent();
						event.tag = MainActivity.class.getName();
						event.user_idx = user_idx;
						event.nick_name = nick_name;
						event.count = count;
						Requestor.sendEggGift(user_idx, count, event);
					}

					@Override
					public void onCancel () {

					}
				});

				giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
			}
		}, 0);
	}

	/**
	 * Only an eggGiftToPost push requests a fresh egg total; other push types are ignored here.
	 */
	public void onEvent (GCMReceivedAction action) {
		if ("eggGiftToPost".equals(action.gcm.biz_type)) {
			EggTotalAmount event = new EggTotalAmount();
			event.tag = MainActivity.class.getName();
			Requestor.getUserEggTotalAmount(event);
		}
	}

	/**
	 * The cached response for this type is stored under a per-type key, e.g. type 2 uses
	 * "gameduck::sticker.response.2"; its new_ver_idx becomes the version sent, or 0 when nothing
	 * is cached or the cache parses to null.
	 */
	protected void requestStickers(long type_idx) {

		PreferenceStorage storage = PreferenceStorage.getInstance();
		String data = storage.get("gameduck::sticker", "gameduck::sticker.response." + type_idx);
		int version = 0;
		if(!TextUtils.isEmpty(data)) {
			StickerMeta meta = gson.fromJson(data, StickerMeta.class);
			if(meta != null) {
				version = meta.new_ver_idx;
			}
		}

		StickersEvent event = new StickersEvent(true);
		event.type_idx = type_idx;
		Requestor.getStickers(version, type_idx, event);
	}
	/**
	 * Only a response that reports an update replaces the cache, so an unchanged set keeps the
	 * stored version that the next requestStickers sends.
	 */
	public void onEvent (StickersEvent event) {
		//컨텐츠 업데이트.
		if (event.response != null && event.response.is_success()) {

			StickerMeta meta = gson.fromJson(event.response.response_data, StickerMeta.class);
			if (meta.has_update()) {

				PreferenceStorage storage = PreferenceStorage.getInstance();
				// The raw response data is serialized back to JSON under the same key
				// requestStickers reads, so it parses again as StickerMeta.
				storage.put("gameduck::sticker", "gameduck::sticker.response." + event.type_idx, gson.toJson(event.response.response_data));
			}
		}
	}

	@Override
	protected void onPause () {
		super.onPause();
		isVisible = false;
	}

	private void procExternIntent () {
		if (SplashActivity.extern_recordfile != null && SplashActivity.extern_recordfile.length() > 0) {
			IntentUtils.toPostEditingActivity(this, SplashActivity.extern_recordfile);
		}

		// Only one index-based link is opened per call, in the order channel, notice, event, user,
		// post, and each is reset to -1 once used; e.g. a pending notice and user link open the
		// notice now and the profile on the next resume or new intent.
		if (SplashActivity.extern_channel_idx != -1) {
			IntentUtils.toChannelByTargetID(this, SplashActivity.extern_channel_idx, "");
			SplashActivity.extern_channel_idx = -1;
		} else if(SplashActivity.extern_notice_idx != -1){
			IntentUtils.toNoticeActivity(this, String.valueOf(SplashActivity.extern_notice_idx));
			SplashActivity.extern_notice_idx = -1;
		} else if(SplashActivity.extern_event_idx != -1){
			IntentUtils.toEventActivityFromDeepLink(this, String.valueOf(SplashActivity.extern_event_idx));
			SplashActivity.extern_event_idx = -1;
		} else if(SplashActivity.extern_user_idx != -1){
			IntentUtils.toUserProfile(this, SplashActivity.extern_user_idx);
			SplashActivity.extern_user_idx = -1;
		} else if(SplashActivity.extern_post_idx != -1){
			IntentUtils.toPostViewByTargetID(this, SplashActivity.extern_post_idx, false, true, false);
			SplashActivity.extern_post_idx = -1;
		}
	}

	/**
	 * True between onResume and onPause; static so callers can check it without an instance.
	 */
	static boolean isVisible = false;

	public static boolean isVisible () {
		return isVisible;
	}

	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);

		// The new intent's tab extras are applied at once instead of waiting for a fresh onCreate.
		onIntent(intent);

		// A position the adapter doesn't have is ignored, e.g. position 5 with four pages leaves
		// the current tab unchanged.
		if(pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > selected_position){
			pager.setCurrentItem(selected_position, true);
		}

		// Posted even when selected_position_sub is 0, unlike initViews and onSaveInstanceState,
		// which post only positive values.
		notificationTabSelectAction();

		procExternIntent();

	}

	/**
	 * The index is read when the runnable runs 500 ms later, not when it is scheduled, and then
	 * reset to 0, so of two calls queued together only the first to run carries the sub-tab.
	 */
	private void notificationTabSelectAction() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run () {
				NotificationTabSelectAction action = new NotificationTabSelectAction();
				action.tabIndex = selected_position_sub;
				EventBus.getDefault().post(action);
				selected_position_sub = 0;
			}
		}, 500);
	}

	private void onIntent (Intent intent) {
		if(intent!=null){
			// Position extras are read only for GCM launches. A GCM intent without "position"
			// opens TABINDEX_MORE, the more tab.
			boolean from_gcm = intent.getBooleanExtra("from_gcm", false);
			//GCM 으로 넘어온 경우만 [GCM 에서 포지션정보를 가져와야 한다.].
			if (from_gcm) {
				//포지션 저장.
				selected_position = intent.getIntExtra("position", TABINDEX_MORE);
				selected_position_sub = intent.getIntExtra("position_sub", 0);
			}

			// Opens the challenge screen for any non-empty badge index, whether or not the intent
			// came from GCM.
			String badge_idx = intent.getStringExtra("noti_badge_idx");
			if(badge_idx != null && badge_idx.length() > 0){
				IntentUtils.intentChanllengeActivity(this ,badge_idx);
			}
		}
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("gametalk:selected_tab", selected_position);
		if (selected_position_sub > 0) notificationTabSelectAction();
	}

	/**
	 * Swaps the action bar for a custom layout that fills its width and height; the logo returns
	 * the quick-return strip and posts the selected page's tag, search opens search for the
	 * current tab, and record starts the record widget.
	 */
	@Override
	protected void initActionBar () {
		ActionBar aBar = getSupportActionBar();
		aBar.setElevation(0);

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.layout_actionbar_main, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		aBar.setCustomView(v, layout);
		aBar.setDisplayShowCustomEnabled(true);

		ImageView imgView = (ImageView) v.findViewById(R.id.img_logo);

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				helper.manualReturn();
				// The page is looked up by the shared selected_position, the same value
				// onPageSelected keeps current.
				BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);
				MainLogoClickedEvent event = new MainLogoClickedEvent(page.tag);
				EventBus.getDefault().post(event);
			}
		});

		ImageButton imgSearch = (ImageButton) v.findViewById(R.id.imb_search);
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearch();
			}
		});

		ImageButton imgRecord = (ImageButton) v.findViewById(R.id.imb_record);
		imgRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi (Build.VERSION_CODES.M)
			public void onClick(View v) {

				procRecordWidget(false, true, true, null);
			}
		});

		isActionBarOverlay = false;
	}

	protected void requestYoutubeVideoStatus(String videoID) {
		YoutubeVideoEvent event = new YoutubeVideoEvent();
		Requestor.youtube_video_info(videoID, "snippet", "YOUR_YOUTUBE_API_KEY", event);
	}
	public void onEvent (YoutubeVideoEvent event) {
		if (event != null && event.response != null && event.response.is_success()) {
			if (event.response.items != null && event.response.items.size() > 0) {
				if (event.response.items.get(0).snippet != null) {

					String liveBroadcastContent = event.response.items.get(0).snippet.liveBroadcastContent;

				}
			}
		}
	}

	@Override
	protected void setContent () {
		super.setContent();
		setContentView(R.layout.activity_main);
	}

	/**
	 * Gift images are deleted and the shared tab resets to 0, so a later instance starts on the
	 * first tab unless an intent or saved state says otherwise.
	 */
	@Override
	protected void onDestroy () {
		super.onDestroy();

		deleteGiftImage();

		selected_position = 0;
		THIS = null;
		isExistMainActivity = false;
	}

	/**
	 * Deletes the file mapped from each gift URL in the list AccountHelper currently holds; with
	 * no stored list nothing is removed.
	 */
	private void deleteGiftImage() {
		UserGiftList userGiftList = AccountHelper.getUserGiftList();
		if (userGiftList != null) {
			for (UserGiftList.GiftList item : userGiftList.egg_gift_list) {
				File file = FileUtils.createDownloadSameImageFile(getApplicationContext(), item.gift_image_url);
				if (file != null) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	@Override
	protected void initViews () {

		// Must be created before initPages, which calls helper.createHistoryData with the page
		// count.
		helper = new QuickDummySpecReturnHelper(pager_strip, (int) getResources().getDimension(R.dimen.tab_height));

		initPagerStrip();
		initPages();

		isGlobalYoutubeFragment = true;
		isMainActivity = true;
		layout_parent_id = R.id.layout_main;
		parent_pager_strip = pager_strip;
		addContentViews();

		// The limit is one less than the page count, 3 for four pages, so every page stays alive
		// when it is off screen.
		pager.setOffscreenPageLimit(adapter.getCount() - 1);
		pager_strip.setViewPager(pager);
		if (pager.getCurrentItem() != selected_position) {
			//파라미터 변경 시에만 현재 포지션 아이템으로 처리를 한다.
			pager.setCurrentItem(selected_position, true);
		}

		if (selected_position_sub > 0)
			notificationTabSelectAction();
	}

	public void setPagingEnable (boolean isOk) {
		pager.setPagingEnabled(isOk);
	}

	/**
	 * Registers this activity for the strip's page changes, so onPageSelected runs when the page
	 * changes through the strip.
	 */
	private void initPagerStrip () {
		pager_strip.setCustomTabView(R.layout.layout_tab, android.R.id.title, android.R.id.icon, R.id.img_new);
		pager_strip.setDividerColors(getResources().getColor(R.color.seoul_dark_line));
		pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul_dark));
		pager_strip.setOnPageChangeListener(this);
	}

	/**
	 * Each page receives its position as tab_page_idx from the running index, and the home page
	 * also gets splash_start_time from the launching intent, 0 if absent.
	 */
	private void initPages () {
		adapter = new MainTabAdapter(getSupportFragmentManager(), this);
		int index = 0;
		Bundle args;

		args = new Bundle();
		args.putInt("tab_page_idx", index++);
		args.putLong("splash_start_time", getIntent().getLongExtra("splash_start_time", 0));
		BaseFragmentPagerAdapter.Page homePage = new BaseFragmentPagerAdapter.Page(R.drawable.s_ic_tab_home, FeedFragment.class.getName(), null, FeedFragment.class, new Bundle(args));

		args = new Bundle();
		args.putInt("tab_page_idx", index++);
		BaseFragmentPagerAdapter.Page teamPage = new BaseFragmentPagerAdapter.Page(R.drawable.s_ic_tab_channel, ChannelHomeFragment.class.getName(), null, ChannelHomeFragment.class, new Bundle(args));

		BaseFragmentPagerAdapter.Page livePage = null;

		args = new Bundle();
		args.putInt("tab_page_idx", index++);
		BaseFragmentPagerAdapter.Page alarmPage = new BaseFragmentPagerAdapter.Page(R.drawable.s_ic_tab_notification, NotificationFragment.class.getName(), null, NotificationFragment.class, new Bundle(args));

		args = new Bundle();
		args.putInt("tab_page_idx", index++);
		BaseFragmentPagerAdapter.Page morePage = new BaseFragmentPagerAdapter.Page(R.drawable.s_ic_tab_more, MoreFragment.class.getName(), null, MoreFragment.class, new Bundle(args));


		// Positions follow the order of addPage, so moving a page here also changes which index
		// TABINDEX_NOTI, TABINDEX_MORE and onSearch refer to.
		adapter.addPage(homePage);
		adapter.addPage(teamPage);

		//등록하는 순서에 따른다.
		if (livePage != null) {
			adapter.addPage(livePage);
		}

		adapter.addPage(alarmPage);
		adapter.addPage(morePage);

		pager.setAdapter(adapter);

		//모든 대상의 스크롤 히스토리를 생성한다.
		helper.createHistoryData(adapter.getCount());
	}

	@Override
	public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected (int position) {
		// Written first because procTopButton, called below, reads selected_position to pick the
		// button icon.
		selected_position = position;
		helper.initVariables(); //손가락도 멈춘것으로 처리한다. 히스토리를 수정해도 처리가 안되므로.
		helper.setHistoryIndex(selected_position);
		helper.setHistoryData(selected_position);
		//포지션에 따라 콜백  처리가 필요하면 한다.
		if (adapter != null) {
			BaseFragmentPagerAdapter.Page page = adapter.getPage(position);
			MainTabSelectedEvent event = new MainTabSelectedEvent(page.tag);
			//선택이 된 페이지를 콜백으로 처리한다. 태그정보로 클래스를 구분한다.
			EventBus.getDefault().post(event);
			procTopButton();
			// A page whose fragment does not exist yet sends no screen view here, unlike
			// sendGAScreenToCurrentPage, which falls back to the timeline screen.
			sendGAScreen((BaseFragment) page.fragment);
		}

		if (mActivityListener != null) {
			mActivityListener.onActivity(ONACTIVIYT_TAB_CHANGED);
		}

		disableContentViewers();
	}

	private void sendGAScreen(BaseFragment fragment){
		if(fragment!=null) {
			GameDuckTracker.getInstance().screen(fragment.getScreenName());
		}
	}

	/**
	 * The empty message goes to a one-off handler on the main looper, so the icon change runs on
	 * the UI thread even if this is called from another thread.
	 */
	public void setNoticeIconNew (final boolean isnew) {
		if (pager_strip != null) {
			//위젯 아이콘 처리를 적시에 맞게 처리하기 위해서 핸들러를 이용하여 UI 업데이트를 한다.
			new Handler(getMainLooper()) {
				@Override
				public void handleMessage (Message msg) {
					pager_strip.setIconNew(isnew, TABINDEX_NOTI);
				}
			}.sendEmptyMessage(0);
		}
	}

	public void setMoreIconNew (final boolean isnew) {
		if (pager_strip != null) {
			//위젯 아이콘 처리를 적시에 맞게 처리하기 위해서 핸들러를 이용하여 UI 업데이트를 한다.
			new Handler(getMainLooper()) {
				@Override
				public void handleMessage (Message msg) {

					pager_strip.setIconNew(isnew, TABINDEX_MORE);
				}
			}.sendEmptyMessage(0);
		}
	}

	public void procTopButton() {
		// The broadcast icon is used only when selected_position equals BROADCAST_TABINDEX. While
		// broadcasting (STATE_ONAIR) the button is hidden instead.
		if (selected_position == BROADCAST_TABINDEX) { //방송탭인 경우
			if (RsLiveRuntime.getInstance().getBroadState() == RsLiveRuntime.STATE_ONAIR) { //방송을 하고 있다.
				imgTopButton.setVisibility(View.INVISIBLE);
				return;
			}
			imgTopButton.setImageResource(R.drawable.s_ic_broadcast);
		} else { //방송탭이 아닌 기타 탭
			imgTopButton.setImageResource(R.drawable.s_ic_create);
		}
		// Reached in every case except on-air broadcasting, so the button becomes visible again
		// after an earlier INVISIBLE.
		imgTopButton.setVisibility(View.VISIBLE);
	}

	public int getSelTabIndex() {
		return selected_position;
	}

	@Override
	public void onPageScrollStateChanged (int state) {
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Maps the tab to a search index: home 0, channel 3 (or 2 when its team tab is selected),
	 * notification and more 1; any other position keeps 0.
	 */
	private void onSearch() {

		int searchIndex = 0;
		switch (selected_position) {
			//현 구현에서 명시적으로 순서는 알 수 없다.
			case 0: //홈
				searchIndex = 0;
				break;
			case 1: //채널
				searchIndex = 3;

				if (ChannelHomeFragment.isSelTeamTab()) { //팀 채널 선택
					searchIndex = 2;
				}
				break;
			case 2: //알림
			case 3: //더보기
				searchIndex = 1;
				break;
		}

		IntentUtils.toSearchActivity(this, searchIndex, "");
	}

	/**
	 * Called through the injector's click listener: on the broadcast tab it opens live settings on
	 * KitKat or later and otherwise shows a warning dialog; any other tab opens the post editor.
	 */
	@OnClick (R.id.btn_post_create)
	void onPostCreate () {
		//방송탭인 경우 방송 설정 화면으로 이동한다.
		if (selected_position == BROADCAST_TABINDEX) {
			if (Version.hasKitKat()) {
				Intent intent = new Intent(this, LiveSettingMain.class);
				startActivity(intent);
			} else {
				GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
				builder.setMessage(R.string.live_popup_not_support_warning);
				builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				GameDuckDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			Intent intent = new Intent(this, PostEditActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onOffScreen() {
	}

	@Override
	public void onOnScreen() {
	}

	@Override
	public void onReturning() {
	}

	/**
	 * Returns the helper's listener, so it can only be used once initViews has created helper.
	 */
	@Override
	public RecyclerView.OnScrollListener getScrollListener() {
		return helper.getScrollListener();
	}

	@Override
	public void onEvent (ActivityStackClearEvent event) {
		//메인액티비티만 활성화 하고 나머지는 종료해야 한다.
	}

	public QuickDummySpecReturnHelper getQuickReturnHelper () {
		return helper;
	}

	/**
	 * Shows the message only when it is non-empty, cancels all of the app's status-bar
	 * notifications, opens login with CLEAR_TOP, passes the action to the base class and then
	 * finishes.
	 */
	@Override
	public void onEvent (LogoutAction action) {
		if(!TextUtils.isEmpty(action.message)){
			Toast.makeText(this, action.message, Toast.LENGTH_LONG).show();
		}
		NotificationManagerCompat um = NotificationManagerCompat.from(this);
		um.cancelAll();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		super.onEvent(action);
		finish();
	}

	protected void requestFollow() {

		GameFollowsEvent event = new GameFollowsEvent();
		event.tag = TAG();
		Requestor.getGameFollow(event);
	}
	/**
	 * A response tagged for another user index is ignored; an empty follow list counts as an
	 * unfinished signup, so it posts SignupAction, opens game choice and finishes this screen.
	 */
	public void onEvent (GameFollowsEvent event) {
		if (event.response != null && event.response.is_success()) {
			if (event.isMine(TAG())) {
				Type listType = new TypeToken<List<Channel.Follow>>() {}.getType();
				List<Channel.Follow> follows = new Gson().fromJson(event.response.response_data, listType);
				if(follows.size() <= 0){
					//follow가 존재하지 않는다면 미가입자라고 볼 수 있으므로... 처리를 진행한다.
					Log.i("Do not follow the channel");
					EventBus.getDefault().post(new SignupAction());
					Intent intent = new Intent(this, GameChoiceActivity.class);
					intent.putExtra("add-game", false);
					startActivity(intent);
					supportFinishAfterTransition();
				}
			}
        }
	}

	/**
	 * Each event replaces one counter and both marks are recomputed from all counters, so e.g. a
	 * message-box count of 0 leaves the notification mark on while the notification count is
	 * positive.
	 */
	public void onEvent(NotificationCloudEvent event){
		if(notiManager != null){
			notiManager.setNotification(event.type, event.count);

			setNoticeIconNew(!notiManager.isNotiEmpty());
			setMoreIconNew(!notiManager.isMoreEmpty());
		}
	}

	/**
	 * Leaving full screen makes the top button visible whatever procTopButton chose before.
	 */
	@Override
	public void setFullScreenMode(boolean isFull) {
		super.setFullScreenMode(isFull);

		imgTopButton.setVisibility(isFull ? View.GONE : View.VISIBLE);
		pager_strip.setVisibility(isFull ? View.GONE : View.VISIBLE);
	}

	/**
	 * After the base class sets up the player, playback hides the drawer handle while playing,
	 * buffering or seeking and shows it when paused or stopped; nothing happens while drawerHandle
	 * is null.
	 */
	@Override
	public void setYoutubeMode(boolean show, BasePostCard youtubePostCard, String video_id) {
		super.setYoutubeMode(show, youtubePostCard, video_id);

		if(fragmentYoutube != null) {
			fragmentYoutube.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
				@Override
				public void onPlaying() {
					if(drawerHandle != null) drawerHandle.getHandleLayout().setVisibility(View.INVISIBLE);
				}

				@Override
				public void onPaused() {
					if(drawerHandle != null) drawerHandle.getHandleLayout().setVisibility(View.VISIBLE);
				}

				@Override
				public void onStopped() {
					if(drawerHandle != null) drawerHandle.getHandleLayout().setVisibility(View.VISIBLE);
				}

				@Override
				public void onBuffering(boolean b) {
					if(drawerHandle != null) drawerHandle.getHandleLayout().setVisibility(View.INVISIBLE);
				}

				@Override
				public void onSeekTo(int i) {
					if(drawerHandle != null) drawerHandle.getHandleLayout().setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			  dlDrawer.closeDrawer(lvNavList);
		}
	}

	/**
	 * Not the platform class of that name: it keeps the latest count per notification type,
	 * grouped into the notification tab's counts (notifications, message box) and the more tab's
	 * counts (event board, badge, egg event).
	 */
	class NotificationManager {
		int notificationCount = 0;
		int messageboxCount = 0;
		int eventBoardCount = 0;
		int badgeCount = 0;
		int eggEventCount = 0;

		public boolean isNotiEmpty() {
			if(notificationCount > 0) return false;
			if(messageboxCount > 0) return false;

			return true;
		}

		public boolean isMoreEmpty() {
			if(eventBoardCount > 0) return false;
			if(badgeCount > 0) return false;
			if(eggEventCount > 0) return false;

			return true;
		}

		/**
		 * Each call replaces its type's count rather than adding to it; types that match no case
		 * are ignored.
		 */
		public void setNotification(int type, int count) {
			switch (type) {
				case NotificationCloudEvent.NOTI_NOTIFICATION:
					notificationCount = count;
					break;
				case NotificationCloudEvent.NOTI_MESSAGEBOX:
					messageboxCount = count;
					break;
				case NotificationCloudEvent.NOTI_EVENT_BOARD:
					eventBoardCount = count;
					break;
				case NotificationCloudEvent.NOTI_BADGE:
					badgeCount = count;
					break;
				case NotificationCloudEvent.NOTI_EGG_DAILY_EVENT:
					eggEventCount = count;
					break;
			}
		}
	}

	/**
	 * Expects two stored package strings; if either is non-empty it sends both in one request and
	 * returns true, otherwise it returns false without a request.
	 */
	private boolean followingInstallGame(){
		boolean isFollwing;
		String[] install_pkg = PackageReciverStorage.getAddedPackageName();
		if(!install_pkg[0].isEmpty() || !install_pkg[1].isEmpty()){
			FollowingInstallGameEvent event = new FollowingInstallGameEvent();
			event.isShowToast = !install_pkg[0].isEmpty(); //추가하는것만 토스트 보여준다
			Requestor.installGames(install_pkg[0],install_pkg[1], event);
			isFollwing = true;
		}else{
			isFollwing = false;
		}
		return isFollwing;
	}

	/**
	 * Shows progress, signs out of the SDK matching provider_id (google and any other provider
	 * need no step), then always asks the server to log out; the LogoutEvent handler dismisses the
	 * progress.
	 */
	private void forceLogout(User user){
		showProgress(R.string.in_logout);

		if (user != null) {
			if ("facebook".equals(user.provider_id)) { //페이스북 로그인
				if (AccessToken.getCurrentAccessToken() != null){
					LoginManager.getInstance().logOut();
				}
			} else if ("google".equals(user.provider_id)) { //구글계정 로그인은 별도 처리가 없다.
			} else if ("kakao".equals(user.provider_id)) { //카카오톡계정 로그인
				UserManagement.requestLogout(new LogoutResponseCallback() {
					@Override
					public void onCompleteLogout() {
					}
				});
			}else if("line".equals(user.provider_id)) {
				LineAuthManager authMgr = LineSdkContextManager.getSdkContext().getAuthManager();
				authMgr.logout();
			}else if("twitter".equals(user.provider_id)){
				Twitter.logOut();
			}
		}
		// 반드시 서버 로그아웃까지 해줘야 한다
		requestLogout();
	}

	private void requestLogout() {
		LogoutEvent event = new LogoutEvent();
		Requestor.logout(DeviceHelper.getRegistrationId(this), event);
	}

	/**
	 * Runs for every logout response, success or not, so the local account is removed even if the
	 * server call failed.
	 */
	public void onEvent(LogoutEvent event) {
		dismissProgress();
		AccountHelper.removeAccount(new LogoutAction());
	}

	/**
	 * Back outside player mode is consumed (returns true) and asks for quit confirmation; any
	 * other key, and back in player mode, goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		if(keyCode == KeyEvent.KEYCODE_BACK && !isPlayerMode() ) {
			confirmQuitDialog();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void confirmQuitDialog() {

		GameDuckDialog dialog = new GameDuckDialog.Builder(MainActivity.this)
				.setMessage(getString(R.string.dialog_quit_message))
				.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}


	/**
	 * Only records the user; onResume opens the dialog, so a request made while paused waits for
	 * the next resume.
	 */
	@Override
	public void procGiftEgg(User user) {
		giftEggUser = user;
	}

	public void onEvent (EggGiftEvent event) {
		if (!event.isMine(MainActivity.class.getName())) {
			//타인의 요청인 경우 처리하지 않는다.
			return;
		}
		//실패 응답 msg 보여주기.
		if(event.response != null){
			// A null response shows no message at all; a failure shows the server's message.
			if(event.isSuccess()){
				showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));

				String msg = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
				GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), msg, event.count);

				// The local egg count is lowered by the gifted amount without asking the server
				// again, e.g. 10 eggs minus a gift of 3 leaves 7.
				AccountHelper.my_egg_count = AccountHelper.my_egg_count - event.count;

				FBAnalytics.getInstance().eventEggGiftToUser(event.count);
			} else {
				showDialogMsg(event.response.response_message);
			}
		}
	}

	private void showDialogMsg(String msg) {
		GameDuckDialog dialog = new GameDuckDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	}


}
