/*
 * Shows one user's profile: a header with cover image, nickname, country, team, role badge, follow
 * counts and game channels, above paged tabs for profile, posts, videos, bookmarks, YouTube and
 * one tab per user page. onCreate takes the user from a JSON intent extra or from the intent URI's
 * last path segment, then issues page, user and game-channel requests whose results arrive in the
 * matching onEvent methods, picked out by tag. The tab adapter is built only once the header
 * height has been measured and pages have loaded, either directly or through a polling thread that
 * posts to handlerInitTab. Header collapse is delegated to the inherited quickReturnHelper.
 * Ordering, search and pull-down refresh are pushed to every created tab fragment through
 * IProfileItemList.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.base.ViewTools;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.user.challenge.ChallengeListActivity;
import com.raltetix.mobizen.gametalk.event.action.UserContentCountChangedEvent;
import com.raltetix.mobizen.gametalk.event.action.UserTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.UserDescEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEvent;
import com.raltetix.mobizen.gametalk.event.api.UserGameChannelEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPagesEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DialogUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own tab-change listener, its own touch listener for many header views, and
 * its fragments' item-change listener. Its onTouch never consumes events; it only measures
 * vertical pulls.
 */
public class ProfileActivity extends ParallaxPostContentsActivity implements ViewPager.OnPageChangeListener,View.OnTouchListener,UserContentsFragment.OnItemChangedListener {
	/**
	 * Shared-element transition name, set on the cover image in initViews.
	 */
	public static final String TRANSITION_THUMB = "transition_thumb";
	@InjectView(R.id.tab_pager) RsViewPager tab_pager;
    @InjectView(R.id.tab_pager_strip) SlidingTabLayout tab_pager_strip;
	@InjectView(R.id.profile_header) View profile_header;
	@InjectView(R.id.iv_profile_cover) AsyncImageView iv_profile_cover;
	@InjectView(R.id.tv_nickname) TextView tv_nickname;
	@InjectView(R.id.ib_nick_edit) ImageButton iv_nick_edit;
	@InjectView(R.id.iv_country) AsyncImageView iv_country;
	@InjectView(R.id.tv_country) TextView tv_country;
	@InjectView(R.id.btn_user_following) FrameLayout btn_user_following;
	@InjectView(R.id.btn_user_follower) FrameLayout btn_user_follower;
	@InjectView(R.id.tv_user_stat_follower) TextView tv_user_stat_follower;
	@InjectView(R.id.tv_user_stat_following) TextView tv_user_stat_following;
	@InjectView(R.id.iv_bj_grade) AsyncImageView iv_bj_grade;
	@InjectView(R.id.iv_emblem) AsyncImageView iv_emblem;
	@InjectView(R.id.tv_team_title) TextView tvTeamTitle;
	@InjectView(R.id.nickRoleView) LinearLayout nickRoleView;

    @InjectView(R.id.layout_slidingtab) LinearLayout layout_slidingtab;
    @InjectView(R.id.layout_profile_header) LinearLayout layout_profile_header;
    @InjectView(R.id.tv_user_desc) TextView tv_user_desc;
    @InjectView(R.id.et_user_desc) EditText et_user_desc;
    @InjectView(R.id.img_game_main) RoundedImageView img_game_main;
    @InjectView(R.id.img_game_left) RoundedImageView img_game_left;
    @InjectView(R.id.img_game_right) RoundedImageView img_game_right;
	@InjectView(R.id.layout_search_total) FrameLayout layout_search_total;
	@InjectView(R.id.layout_search_ready) RelativeLayout layout_search_ready;
	@InjectView(R.id.layout_search_tag) LinearLayout layout_search_tag;
	@InjectView(R.id.tsw_search_tag) TextSwitcher tsw_search_tag;
	@InjectView(R.id.et_search_ready) EditText et_search_ready;
	@InjectView(R.id.btn_search_ready) ImageButton btn_search_ready;
	@InjectView(R.id.layout_search) LinearLayout layout_search;
	@InjectView(R.id.layout_search_edit) RelativeLayout layout_search_edit;
	@InjectView(R.id.et_search) EditText et_search;
	@InjectView(R.id.btn_delete) ImageButton btn_delete;
	@InjectView(R.id.btn_cancel) ImageButton btn_cancel;
    @InjectView(R.id.layout_post_editing) RelativeLayout layout_post_editing;
    @InjectView(R.id.tv_post_editing) TextView tv_post_editing;
	@InjectView(R.id.img_role) AsyncImageView img_role;
    @InjectView(R.id.btn_order) ImageButton btn_order;
    /**
     * Marked optional, so if either id is missing from activity_profile the field stays null.
     */
    @InjectView(R.id.btn_post_create) @Optional ImageButton imgTopButton;
    @InjectView(R.id.v_channel_dummy) @Optional View v_channel_dummy;
	private MenuItem menuDone;

	/**
	 * The profile owner. It starts as the intent copy or a bare index holder, and is replaced by
	 * onEvent(UserEvent) and onEvent(FollowEvent).
	 */
	protected User user;

	/**
	 * Every tab fragment is cast to this interface when the activity pushes sort order, keyword,
	 * list offset, page info or header height to it. The int offsets passed are the screen Y just
	 * below btn_order.
	 */
	public interface IProfileItemList {
		public void refreshManually(int offset, String order);
		public void refreshManually(String keyword, String order);
		public void refreshManually(int offset, String keyword, String order);
		public void updatePageInfo(PageInfo pageInfo);
		public void updateSwipeOffset(int offset);
		public void updateDummyView(int height);
		public boolean isLoading();
        public RecyclerView getRecyclerView();
	}   

	/**
	 * Default tab on first launch. It equals TAB_NUMBER_POST, so the posts tab opens unless a
	 * saved state restores another.
	 */
	protected final int TAB_INDEX_MAIN = 1;

	final String TAG = "ProfileActivity";
	/**
	 * Fixed positions of the five built-in tabs. User page tabs follow from index 5, which is why
	 * 5 appears as an offset in the page-tab code.
	 */
	protected final static int TAB_NUMBER_MYPROFILE = 0;
	protected final static int TAB_NUMBER_POST = 1;
	protected final static int TAB_NUMBER_VIDEO = 2;
	protected final static int TAB_NUMBER_BOOKMARK = 3;
	protected final static int TAB_NUMBER_YOUTUBE = 4;
	/**
	 * Null until setTabContent runs. Most loops over tabs depend on it having been created.
	 */
	protected BaseFragmentPagerAdapter adapter;
	/**
	 * Current tab index. It is saved under gametalk:selected_tab in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private int selected_position = TAB_INDEX_MAIN;

	/**
	 * Collections returned by the pages request. Each one becomes a tab after the five fixed ones.
	 */
	protected List<Page> pages = new ArrayList<Page>();

	//from gift send Activity, return user
	private User giftEggUser = null;
	/**
	 * Both flags gate initTab. isLoadedUser turns true only when a UserEvent for this user
	 * arrives, not from the intent copy.
	 */
	boolean isLoadedPages = false;
	boolean isLoadedUser = false;

	/**
	 * Game channels not flagged as main, in server order. Only the first two are shown, as the
	 * left and right images.
	 */
	List<Channel> gameActiveChannels = new ArrayList<Channel>();

    /**
     * Header height in pixels. It stays 0 until the global layout listener sees the header taller
     * than minHeaderHeight, and fragments receive it as fragment_tag_height.
     */
    int mUserHeaderHeight = 0;
	boolean isInitHeaderLayout = false;
	int minHeaderHeight;
	int mSubHeaderHeight = 0;
	
	/**
	 * Guard so the action bar title gets its click listener only once.
	 */
	boolean isCreateActionBarClickLister = false;

    /**
     * The two sort modes. They are sent to fragments as the strings "date" and "best".
     */
    final int ORDER_DATE = 0;   //최신순
    final int ORDER_BEST = 1;   //인기순
    int order_type = ORDER_DATE;  //0:최신순 1:인기순
    boolean isInitTab = false;

	/**
	 * Number of tabs. It starts at 5 and is recomputed as 5 plus the number of user pages in
	 * setTabContent and updatePagesTab, and it bounds every loop that visits the tab fragments.
	 */
	protected int PAGE_COUNT = 5;
	/**
	 * Last translation seen by onTranslationY, used to detect when the header returns to 0.
	 */
	float mTranslateY = 0;
    /**
     * LEFT and RIGHT index gameActiveChannels for the two side game images.
     */
    final int GAME_CHANNEL_IDX_LEFT = 0;
    final int GAME_CHANNEL_IDX_RIGHT = 1;
    final int GAME_CHANNEL_IDX_MAIN = 2;

	/**
	 * Created on the thread that builds the activity, so messages sent from the polling thread in
	 * waitOnLayoutForTabContent make setTabContent run on that thread and not in the background.
	 */
	Handler handlerInitTab = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setTabContent();
		}		
	};
	///////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Restores the tab chosen before a configuration change or process restart.
		if (savedInstanceState != null) {
			selected_position = savedInstanceState.getInt("gametalk:selected_tab");
		}

		// When the user arrives as JSON under the User class name, the header is drawn at once
		// from that copy. requestUser below then replaces it with fresh data.
		String userJson = getIntent().getStringExtra(User.class.getName());
		if (!TextUtils.isEmpty(userJson)) user = User.gson().fromJson(userJson, User.class);
		
		if (user != null) {
			onUserReady();
		} else {
			// Without the extra, the index comes from the URI. fetchIdx gives -1 on any failure
			// and the activity closes. Otherwise a User holding only user_idx is enough for the
			// three requests, which use nothing else.
			final long fetchedIdx = fetchIdx();
			if (fetchedIdx < 0) {
				onUserFetchFail();
				return;
			} else {
				user = new User();
				user.user_idx = fetchedIdx;
			}
		}

		// Pages are tagged with TAG(), and the user and channel requests with the plain user
		// index. Each onEvent accepts only responses carrying its own tag.
		requestPages();
		requestUser();
		
		//게임채널목록요청
		requestGameChannels();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Reports the current tab's screen name to analytics each time the activity returns to the
    	// foreground.
    	sendGAScreenToCurrentPage();

    	// procGiftEgg stores a user while another screen is in front. The gift dialog opens once
    	// on return, and clearing the field stops it reopening on the next resume.
    	if (giftEggUser != null) {
    		showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
    		giftEggUser = null;
    	}
    }

	/**
	 * Posts to the main looper with zero delay, so the dialog fragment is shown after the current
	 * callback, such as onResume, has returned.
	 */
	private void showGiftEggDialog(final long user_idx, final String nick_name) {
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
				giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
					@Override
					public void onGiftEgg(long count) {
						EggGiftEvent egg_gift_evt = new EggGiftEvent();
						// The tag is the class name followed by user_idx. onEvent(EggGiftEvent)
						// accepts it only when that index is the profile user's.
						egg_gift_evt.tag = ProfileActivity.class.getName() + user_idx;
						egg_gift_evt.user_idx = user_idx;
						egg_gift_evt.nick_name = nick_name;
						egg_gift_evt.count = count;
						Requestor.sendEggGift(user_idx, count, egg_gift_evt);
					}

					@Override
					public void onCancel() {

					}
				});

                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0);
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("gametalk:selected_tab", selected_position);
	}

	/**
	 * Tag for the pages request: "ProfileActivity" followed by the user index, for example
	 * ProfileActivity42. With no user it is the bare prefix.
	 */
	private String TAG() {
		String retval = TAG;
		if (user != null) {
			retval += user.user_idx;
		}
		return retval;
	}

	/**
	 * @return User's Unique Idx
	 */
	private long fetchIdx() {
		// Any failure leaves -1, whether the URI is missing (the exception is caught) or its last
		// segment is not a number. For example, a URI ending in /42 yields 42.
		long retval = -1;
		Uri uri = getIntent().getData();
		try {
			retval = Long.parseLong(uri.getLastPathSegment());
		} catch (Exception e) {}
		return retval;
	}

	/**
	 * The parent's setContent runs first, then activity_profile is set as the content view.
	 */
	@Override protected void setContent() {
	    super.setContent();
		setContentView(R.layout.activity_profile);
	}

	/**
	 * Gives the parent class the main layout id, the tab strip container and the header container
	 * before asking it to add content views. The nickname edit button starts invisible.
	 */
	@Override protected void initViews() {
	    super.initViews();
		iv_nick_edit.setVisibility(View.INVISIBLE);
	    ViewCompat.setTransitionName(iv_profile_cover, TRANSITION_THUMB);
	    layout_parent_id = R.id.layout_main;
		parent_pager_strip = layout_slidingtab;
		parent_header_layout = layout_parent_header = layout_profile_header;
	    addContentViews();
	}

	//user desc 수정 요청
	private void requestUpdateUserDesc() {
		// The result returns to onEvent(UserDescEvent) under the user-index tag.
		UserDescEvent user_desc_evt = new UserDescEvent();
		user_desc_evt.tag = String.valueOf(user.user_idx);
		Requestor.setUserDesc(et_user_desc.getText().toString(), user_desc_evt);
	}

	public void onEvent(UserDescEvent evt) {
		// On success, only a toast is shown. On a failed response, the server message is shown and
		// the edit box goes back to the stored description rendered from HTML. With no response at
		// all, nothing happens.
		if (evt.isMine(String.valueOf(user.user_idx))) {
			if (evt.response != null && evt.response.is_success()) {
				Toast.makeText(ProfileActivity.this, R.string.profile_introduce_comment_result, Toast.LENGTH_SHORT).show();
			} else {
				if (evt.response != null) {
					Toast.makeText(ProfileActivity.this, evt.response.response_message, Toast.LENGTH_SHORT).show();
					et_user_desc.setText(Html.fromHtml(user.description));
				}
			}
		}
	}
	
	/**
	 * Tagged with TAG() so onEvent(UserPagesEvent) can tell this request apart from events tagged
	 * TAG_PAGE().
	 */
	protected void requestPages() {
		UserPagesEvent evt = new UserPagesEvent(true);
		evt.tag = TAG();
    	Requestor.getCollections(user.user_idx, evt);
    }
	
	/**
	 * Second page-list tag, for example UserPagesFragment42. This activity never sends it itself
	 * but accepts events carrying it.
	 */
	private String TAG_PAGE() {
		return "UserPagesFragment"+user.user_idx;
	}

	/**
	 * Events with either tag replace pages on success. Tabs are rebuilt here only for this
	 * activity's own tag and only after the tab set exists; before that, setTabContent reads pages
	 * when it runs. History slots are sized as five fixed tabs plus one per page.
	 */
	public void onEvent(UserPagesEvent evt) {
		if (evt.isMine(TAG()) || evt.isMine(TAG_PAGE())) {
			if (evt.response != null && evt.response.is_success()) {
				pages = parseItems(evt.response.response_data);
				if(evt.isMine(TAG()) && isInitTab) {
					updatePagesTab();
					quickReturnHelper.createHistoryData(pages.size() + 5);
				}
			}
		}
		// A dirty TAG_PAGE event resets the header layout and jumps to the posts tab. It then
		// rebuilds the page tabs and reloads every created fragment from the top, with no keyword
		// and the current order.
		if (evt.isMine(TAG_PAGE()) && evt.dirty) {
			quickReturnHelper.resetLayoutPosition(pages.size() + 5);
			selected_position = TAB_NUMBER_POST;
			tab_pager.setCurrentItem(selected_position);
			
			updatePagesTab();
			
           	// The offset is the screen Y of btn_order's bottom edge. For example, a top at 600 px
           	// and a height of 48 px give 648.
           	int[] location = new int[2];
           	btn_order.getLocationOnScreen(location);
            for(int index=0; index < PAGE_COUNT; index++) {
				if(!adapter.isAvailFrame(index)) continue;
				((IProfileItemList)adapter.getFragmentItem(index)).getRecyclerView().scrollToPosition(0);
				((IProfileItemList)adapter.getFragmentItem(index)).refreshManually(location[1]+btn_order.getHeight(), "", (order_type==ORDER_DATE)?"date":"best");
            }
		}
        // Set at the end of every UserPagesEvent that reaches this handler.
        isLoadedPages = true;
	}
	
	/**
	 * Turns the response array into Page objects.
	 */
	protected List<Page> parseItems(JsonElement data) {
		return new ListModel<Page>(Page.class).fromJson(data);
	}	

	protected void requestUser() {
		UserEvent evt = new UserEvent();
		evt.tag = String.valueOf(user.user_idx);
    	Requestor.getUser(user.user_idx, evt);		
	}
	
	protected void requestGameChannels() {
		UserGameChannelEvent evt = new UserGameChannelEvent();
		evt.tag = String.valueOf(user.user_idx);
    	Requestor.gameChannelList(user.user_idx, evt);		
	}
	
	/**
	 * Both fields are reset first, so each response fully replaces the earlier state, and a null
	 * list leaves both empty. The channel flagged main goes to gameMainChannel, and its thumbnail
	 * URL is copied onto user for setContentHeader; if several are flagged, the last one wins. All
	 * others are kept in order.
	 */
	public void onEvent(UserGameChannelEvent evt) {
		if (evt.isMine(String.valueOf(user.user_idx))) {
			if (evt.response != null && evt.response.is_success()) {
				JsonElement data = evt.response.response_data;
				List<Channel> list = new ListModel<Channel>(Channel.class).fromJson(data);

				gameActiveChannels.clear();
				gameMainChannel = null;

				if (list != null) {
					for (Channel channel : list) {
						if (channel.is_mainChannel() == false) {
							gameActiveChannels.add(channel);
						} else {
							gameMainChannel = channel;
							user.main_channel_thumb_image_url = gameMainChannel.getThumb().image_url;
						}
					}
				}

				// Redraws the channel images now. The main image is drawn separately in
				// setContentHeader.
				setGameChannels();
			}
		}
	}
	
	/**
	 * isLoadedUser is set before success is checked. The user is the first element of the response
	 * array and replaces the old object entirely. Any failure ends the screen through
	 * onUserFetchFail.
	 */
	public void onEvent(UserEvent evt) {
		if (evt.isMine(String.valueOf(user.user_idx))) {
        	isLoadedUser = true;
        	if (evt.response != null && evt.response.is_success()) {
        		JsonElement data = evt.response.response_data.getAsJsonArray().get(0);
        		user = User.gson().fromJson(data, User.class);
        		if(user != null) onUserReady();
        		else onUserFetchFail();
        	}
        	else {
        		onUserFetchFail();
        	}
		}
	}
	/**
	 * Main game channel from the last channel response, or null. Its presence decides whether
	 * img_game_main is shown.
	 */
	Channel gameMainChannel;
	
	/**
	 * Draws the whole header from user and attaches its listeners. It runs for the intent copy,
	 * for each UserEvent, and after follow and favourite changes.
	 */
	protected void onUserReady() {

		// A user_idx of 0 ends the screen with the deleted-account toast instead of drawing
		// anything.
		if(user.user_idx == 0) {//@W:탈퇴
			Toast.makeText(this, R.string.toast_deleted_account, Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			initPages();
			setTitle(user.nick_name);
			
			iv_emblem.loadImage(user.my_team_logo);
			tvTeamTitle.setText(user.my_team_name);
			findViewById(R.id.ll_team_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtils.toTeamDetail(ProfileActivity.this, user.my_team_idx);
				}
			});
			
			iv_profile_cover.setImage(user.getProfileImage());
			tv_nickname.setText(user.nick_name);
			// The description row is shown only when the text is non-empty, and removed from
			// layout otherwise.
			if(user.description != null && user.description.length() > 0) {

				tv_user_desc.setVisibility(View.VISIBLE);
				tv_user_desc.setText(user.description);
			} else {

				tv_user_desc.setVisibility(View.GONE);
			}

			// With no role image the badge stays INVISIBLE, not GONE, so it keeps its space in the
			// layout.
			if(user.getRolesImage() != null) {
				img_role.setVisibility(View.VISIBLE);
				RoleBadgeImageView.setRoleImage(ProfileActivity.this, img_role, user.getRolesImage(), getResources().getDimensionPixelSize(R.dimen.role_profile_default_size), 0);
			} else {
				img_role.setVisibility(View.INVISIBLE);
			}

			// Only on one's own profile, with a main badge image, does tapping the role badge open
			// the challenge list.
			if(AccountHelper.getMyIdx() == user.user_idx && user.my_main_badge != null && !TextUtils.isEmpty(user.my_main_badge.current_image_url)) {
				img_role.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProfileActivity.this, ChallengeListActivity.class);
						startActivity(intent);
					}
				});
			}
			
			iv_country.loadImage(user.country_image_url);
			tv_country.setText(user.country_name);

			tv_user_stat_follower.setText(String.valueOf(user.follower_count));
            // Following is shown as users followed, a slash, then channels followed, for example
            // 12/3.
            tv_user_stat_following.setText(user.following_count + "/" + user.following_channel_count);
			com.raltetix.mobizen.gametalk.model.Image grade = user.getLevel();
			iv_bj_grade.setImage(grade);
			iv_bj_grade.setVisibility(grade == null ? View.GONE : View.VISIBLE);
            
            // Measured heights of 236 dp or less are ignored, so partly laid-out headers do not
            // set mUserHeaderHeight.
            minHeaderHeight = (int)MathUtils.dipToPixels(this, 236);
            ViewTreeObserver vto = layout_profile_header.getViewTreeObserver();
            // The first height above the minimum is recorded once. After that, any change is
            // handed to quickReturnHelper and, once the adapter has a page at selected_position,
            // to each fragment's dummy view. The editing sub-header is registered only on one's
            // own profile, whenever its non-zero height differs from mSubHeaderHeight.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if(layout_profile_header.getHeight() > minHeaderHeight && !isInitHeaderLayout) {
                        mUserHeaderHeight = layout_profile_header.getHeight();
						isInitHeaderLayout = true;
					}
                    if(layout_profile_header.getHeight() > minHeaderHeight && isInitHeaderLayout) {
						if (mUserHeaderHeight != layout_profile_header.getHeight()) {
							mUserHeaderHeight = layout_profile_header.getHeight();
							quickReturnHelper.setHeaderView(profile_header, profile_header.getHeight());
							if (adapter != null && adapter.getPages() != null && adapter.getPages().size() > selected_position)
								updateDummyHeight();
						}
                    }
					if(layout_post_editing.getHeight() > 0 && mSubHeaderHeight != layout_post_editing.getHeight()) {
						if(AccountHelper.getMyIdx() == user.user_idx) {//@W:내 프로필일때만 보여줌
							quickReturnHelper.setSubHeaderView(layout_post_editing, layout_post_editing.getHeight());							
						}
                    }
                }
            });
            
            // Toggles between date and best order and swaps the icon. It then reloads every
            // created tab with the new order and disables the button for 80 ms through
            // ClickHandler. It does nothing beyond readyNewItems while the current tab is missing
            // or still loading.
            btn_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	quickReturnHelper.readyNewItems();
                	if(adapter == null || !adapter.isAvailFrame(selected_position)) return;
                	if(((IProfileItemList)adapter.getFragmentItem(selected_position)).isLoading()) return;
                	
                	if(order_type == ORDER_DATE) {
                		order_type = ORDER_BEST;
                    	btn_order.setImageResource(R.drawable.btn_post_array_popular);
                	} else if(order_type == ORDER_BEST) {
                		order_type = ORDER_DATE;
                    	btn_order.setImageResource(R.drawable.btn_post_array_recently);
                	} 

                   	int[] location = new int[2];
                   	btn_order.getLocationOnScreen(location);
                   	// On one's own profile the editing sub-header adds its height to the list
                   	// offset.
                   	if(is_me()) location[1] += layout_post_editing.getHeight();
                    for(int index=0; index < PAGE_COUNT; index++) {
						if (!adapter.isAvailFrame(index)) continue;
						((IProfileItemList) adapter.getFragmentItem(index)).refreshManually(location[1] + btn_order.getHeight(), (order_type == ORDER_DATE) ? "date" : "best");
                    }
                    btn_order.setEnabled(false);

					Handler delayHandler = new Handler();
					delayHandler.postDelayed(new ClickHandler(), 80);//클릭 방지
                }
            });

            // Tabs start from here only after a UserEvent has arrived. When drawing from the
            // intent copy, tab setup waits for the later call.
            if(adapter == null && isLoadedUser && !isInitTab) initTab();
            setContentHeader(tab_pager.getCurrentItem());
            supportInvalidateOptionsMenu();
			// Done on the keyboard saves the description and hides the cursor. Returning false
			// leaves the default keyboard handling in place.
			et_user_desc.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					switch (actionId) {				
					case EditorInfo.IME_ACTION_DONE:
						requestUpdateUserDesc();
						et_user_desc.setCursorVisible(false);
						break;
					default:
						break;
					}
					return false;
				}
			});
			btn_search_ready.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// When the tag row is showing, the search opens with an empty keyword instead
                	// of the typed text.
                	procOnSearchReady((layout_search_tag.getVisibility() == View.VISIBLE)?"":et_search_ready.getText().toString());
                }
            });
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                    // The search case has no break and falls through to default, which only
                    // breaks.
                    case EditorInfo.IME_ACTION_SEARCH:
                        procOnSearchReady(et_search.getText().toString());
                    default:
                        break;
                    }
                    return false;
                }
            });
			et_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

			btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
            		et_search.setText("");
                }
            });
			
			btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	procOnCancel();
                }
            });
			
    		tsw_search_tag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	procOnSearchReady();
                }
            });
    		
			layout_search_tag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	procOnSearchReady();
                }
            });
			
			// Scales the edit box horizontally from the ready box's width ratio up to full width,
			// around its centre. For example, a 200 px ready box and a 400 px edit box start it at
			// half width. Both widths are read at this moment.
			toScaleSearch = new ExpandAnimation((float)layout_search_ready.getWidth()/layout_search_edit.getWidth(), 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			toScaleSearch.setDuration(700);
			toScaleSearch.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {				
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					layout_search.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.VISIBLE);
					// The keyboard appears only when search was opened empty. With a keyword the
					// search has already run, so no keyboard is shown.
					if(toScaleSearch.type == ExpandAnimation.SCALE_SEARCH_NONE) {
				        InputMethodManager keyboard = (InputMethodManager)getSystemService("input_method");
				        keyboard.showSoftInput(et_search,0);
					}
				}
			});
			// Reverse of toScaleSearch, shrinking the edit box back to the ready box's ratio
			// around a pivot at 60 % of its width. When it ends, the ready row and tag row are
			// shown again.
			toScaleSearchReady = new ScaleAnimation(1f, (float)layout_search_ready.getWidth()/layout_search_edit.getWidth(), 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			toScaleSearchReady.setDuration(700);
			toScaleSearchReady.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {				
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					layout_search.setVisibility(View.INVISIBLE);
					layout_search_ready.setVisibility(View.VISIBLE);
					layout_search_tag.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	ExpandAnimation toScaleSearch;
	Animation toScaleSearchReady;
	/**
	 * ScaleAnimation that carries a type flag, so its end listener knows whether search opened
	 * with a keyword or empty.
	 */
	class ExpandAnimation extends ScaleAnimation {
		public int type = SCALE_SEARCH_NONE;
		public static final int SCALE_SEARCH_NONE = 0;
		public static final int SCALE_SEARCH_KEYWORD = 1;
		public ExpandAnimation(float fromX, float toX, float fromY, float toY,
				int pivotXType, float pivotXValue, int pivotYType,
				float pivotYValue) {
			super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType,
					pivotYValue);
		}
	}
	/**
	 * Once the action bar shows a title, attaches a single click listener to it. The listener
	 * brings the header back and posts MainTitleClickedEvent with the current tab's tag.
	 */
	@Override
	protected void setTitleAlpha(int alpha) {
		super.setTitleAlpha(alpha);
        
		if(!TextUtils.isEmpty(getSpanTitle()) && !isCreateActionBarClickLister) {
	        //title click listener
			isCreateActionBarClickLister = true;
	        View action_bar_title = ViewTools.findActionBarTitle(getWindow().getDecorView());
	        action_bar_title.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                	quickReturnHelper.manualReturn();
	                	BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);
	                    MainTitleClickedEvent evt = new MainTitleClickedEvent(page.tag);
	                    EventBus.getDefault().post(evt);
	                }
	            });
	    }
	}
   
	
	/**
	 * Sends the measured header height to every created fragment, skipping tabs that do not exist
	 * yet.
	 */
	private void updateDummyHeight() {
		for(int index=0; index < PAGE_COUNT; index++) {
			if(!adapter.isAvailFrame(index)) continue;
			((IProfileItemList)adapter.getFragmentItem(index)).updateDummyView(mUserHeaderHeight);
		}
	}

	/**
	 * Apart from the comparison, with no user this also finishes the activity and returns false.
	 */
	private boolean is_me() {
        if(user == null) {
            ProfileActivity.this.finish();
            return false;
        }
		return (AccountHelper.getMyIdx() == user.user_idx);
	}
	
	/**
	 * Closes search: it restores the ready row, plays the shrink animation, resets the order to
	 * date, and reloads every created tab with no keyword.
	 */
	private void procOnCancel() {
		layout_search_ready.setVisibility(View.VISIBLE);
		layout_search.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		layout_search_tag.setVisibility(View.INVISIBLE);
		et_search_ready.setVisibility(View.INVISIBLE);
		layout_search_edit.startAnimation(toScaleSearchReady);
    	btn_order.setImageResource(R.drawable.btn_post_array_recently);
    	order_type = ORDER_DATE;
       	int[] location = new int[2];
       	btn_order.getLocationOnScreen(location);
		for(int index=0; index < PAGE_COUNT; index++) {
			if(adapter == null || !adapter.isAvailFrame(index)) continue;
			((IProfileItemList)adapter.getFragmentItem(index)).refreshManually(location[1]+btn_order.getHeight(), "", "date");
		}
	}
	
	/**
	 * Opens search with a keyword. It marks the animation so no keyboard appears, reloads the
	 * created tabs with the keyword and current order, and hides the keyboard.
	 */
	private void procOnSearchReady(String keyword) {
		layout_search_ready.setVisibility(View.INVISIBLE);
		layout_search.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		et_search.setText(keyword);
		et_search.setSelection(keyword.length());
		toScaleSearch.type = ExpandAnimation.SCALE_SEARCH_KEYWORD;
		layout_search_edit.startAnimation(toScaleSearch);

       	int[] location = new int[2];
       	btn_order.getLocationOnScreen(location);
        if(adapter != null) {
            for(int index=0; index < PAGE_COUNT; index++) {
				if(!adapter.isAvailFrame(index)) continue;
				((IProfileItemList)adapter.getFragmentItem(index)).refreshManually(location[1]+btn_order.getHeight(), keyword, (order_type==ORDER_DATE)?"date":"best");
            }
        }
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(et_search_ready.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Opens an empty search box with no reload; the animation's end then shows the keyboard.
	 */
	private void procOnSearchReady() {
		layout_search_ready.setVisibility(View.INVISIBLE);
		layout_search.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		et_search.setText("");
		et_search.setSelection(0);
		toScaleSearch.type = ExpandAnimation.SCALE_SEARCH_NONE;
		layout_search_edit.startAnimation(toScaleSearch);
	}
	
	
	private void onUserFetchFail() {
		// Any failure to obtain the user closes the screen, with its exit transition if one is
		// set.
		supportFinishAfterTransition();
	}	

	private void initPages() {
        // Removes the action bar shadow and sets the role badge's draw mode.
        getSupportActionBar().setElevation(0);
		img_role.setDrawType(AsyncImageView.DRAW_BASIC_GLIDE);
	}
	
	private void initTab() {
        // Builds tabs at once when the header height is known and pages have loaded; otherwise it
        // polls in the background.
        if(mUserHeaderHeight > 0 && isLoadedPages) {
            setTabContent();
        } else {
			waitOnLayoutForTabContent();
        }
	}
    /**
     * Creates the adapter with five fixed tabs followed by one per user page. args is reused and
     * changed between pages, so each Page receives its own Bundle copy, keeping tab_page_idx and
     * tag name distinct.
     */
    private void setTabContent() {
        isInitTab = true;
        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);
        PAGE_COUNT = 0;
        Bundle args = new Bundle();
        args.putLong("user_idx", user.user_idx);
        args.putInt("fragment_tag_height", mUserHeaderHeight);
		args.putInt("tab_page_idx", TAB_NUMBER_MYPROFILE);
		args.putString("fragment_tag_name", UserProfileViewFragment.class.getName());
        BaseFragmentPagerAdapter.Page myProfile = new BaseFragmentPagerAdapter.Page(UserProfileViewFragment.class.getName(), getString(R.string.tab_title_profile), UserProfileViewFragment.class, new Bundle(args));
        PAGE_COUNT++;

        // Resets the static search state shared by UserPostListFragment before its tab is created,
        // so an earlier keyword or order is not reused.
        UserPostListFragment.mKeyword ="";
        UserPostListFragment.mOrder = "date";
		args.putInt("tab_page_idx", TAB_NUMBER_POST);
		args.putString("fragment_tag_name", UserPostListFragment.class.getName());
        BaseFragmentPagerAdapter.Page posts = new BaseFragmentPagerAdapter.Page(UserPostListFragment.class.getName(), getString(R.string.tab_title_post), UserPostListFragment.class, new Bundle(args));
        PAGE_COUNT++;

		args.putInt("tab_page_idx", TAB_NUMBER_VIDEO);
		args.putString("fragment_tag_name", UserVideoListFragment.class.getName());
        BaseFragmentPagerAdapter.Page videos = new BaseFragmentPagerAdapter.Page(UserVideoListFragment.class.getName(), getString(R.string.tab_title_all_video), UserVideoListFragment.class, new Bundle(args));
        PAGE_COUNT++;

		args.putInt("tab_page_idx", TAB_NUMBER_BOOKMARK);
		args.putString("fragment_tag_name", UserMarkListFragment.class.getName());
        BaseFragmentPagerAdapter.Page marks = new BaseFragmentPagerAdapter.Page(UserMarkListFragment.class.getName(), getString(R.string.tab_title_mark), UserMarkListFragment.class, new Bundle(args));
        PAGE_COUNT++;

		args.putInt("tab_page_idx", TAB_NUMBER_YOUTUBE);
		args.putString("fragment_tag_name", UserYoutubeHeaderFragment.class.getName());
        BaseFragmentPagerAdapter.Page youtubes = new BaseFragmentPagerAdapter.Page(UserYoutubeHeaderFragment.class.getName(), getString(R.string.tab_title_youtube), UserYoutubeHeaderFragment.class, new Bundle(args));
        PAGE_COUNT++;

        adapter.addPage(myProfile);
        adapter.addPage(posts);
        adapter.addPage(videos);
        adapter.addPage(marks);
        adapter.addPage(youtubes);

        // Page tabs are numbered from 5 up. For example, two pages get tab_page_idx 5 and 6, and
        // PAGE_COUNT ends at 7.
        for(Page page:pages) {
            Bundle pageArgs = new Bundle();
            pageArgs.putLong("coll_idx", page.coll_idx);
            pageArgs.putLong("user_idx", user.user_idx);
            pageArgs.putInt("tab_page_idx", PAGE_COUNT);//page
            PAGE_COUNT++;
            pageArgs.putInt("fragment_tag_height", mUserHeaderHeight);
			pageArgs.putString("fragment.name", "UserPageListFragment.class.getName()"+page.coll_name);
			pageArgs.putString("fragment_tag_name", UserPageListFragment.class.getName()+page.coll_name);
            BaseFragmentPagerAdapter.Page userPage = new BaseFragmentPagerAdapter.Page(UserPageListFragment.class.getName() + page.coll_name, page.coll_name, UserPageListFragment.class, new Bundle(pageArgs));
            adapter.addPage(userPage);
        }

        tab_pager.setAdapter(adapter);
        // Keeping every tab alive (limit = count − 1) lets the loops reach all created fragments.
        // Swiping is off, so tabs change only through the strip.
        tab_pager.setOffscreenPageLimit(adapter.getCount() - 1);
        tab_pager.setPagingEnabled(false);
        quickReturnHelper.setHeaderView(profile_header, profile_header.getHeight());
        quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());
        // One scroll-history slot is created per tab, read later through setHistoryData on tab
        // change.
        quickReturnHelper.createHistoryData(PAGE_COUNT);
        
        initPagerStrip();
    }

	/**
	 * Matches the page tabs to pages. Existing tabs after the first five are renamed and pointed
	 * at the new collection in place, and extra pages get new tabs. For example, 2 page tabs and 3
	 * pages means 2 renamed and 1 added. The count is then set to 5 plus the number of pages.
	 */
	private void updatePagesTab() {
		int total_count = adapter.getPages().size();
		int pages_count = total_count - 5;
		int pages_idx = pages.size();
		PAGE_COUNT = 5;
		int i = 0;
		for(Page page:pages) {
            if(pages_count > i){
            	adapter.getPages().get(i + 5).title = page.coll_name;
            	adapter.getPages().get(i + 5).userPage.coll_idx = page.coll_idx;
            } else {
				Bundle args = new Bundle();
				args.putLong("coll_idx", page.coll_idx);
				args.putLong("user_idx", user.user_idx);
				args.putInt("tab_page_idx", PAGE_COUNT);
				args.putInt("fragment_tag_height", mUserHeaderHeight);
				args.putString("fragment.name", "UserPageListFragment.class.getName()" + page.coll_name);
				args.putString("fragment_tag_name", UserPageListFragment.class.getName() + page.coll_name);
				BaseFragmentPagerAdapter.Page userPage = new BaseFragmentPagerAdapter.Page(UserPageListFragment.class.getName() + page.coll_name, page.coll_name, UserPageListFragment.class, new Bundle(args));
            	adapter.addPage(userPage);
			}
			i++;
			PAGE_COUNT++;
		}
		adapter.setCount(PAGE_COUNT);
        adapter.notifyDataSetChanged();
        tab_pager.setOffscreenPageLimit(PAGE_COUNT-1);
        int pages_disposal_idx = 0;
        // Each created page fragment is told its collection index. Newly added tabs already carry
        // it in their arguments.
        for(Page page:pages) {
        	if(adapter.isAvailFrame(pages_disposal_idx+5)) {
           		((IProfileItemList)adapter.getFragmentItem(pages_disposal_idx+5)).updatePageInfo(new PageInfo(page.coll_idx));
        	}
           	pages_disposal_idx++;
        }
		initPagerStrip();
	}

    public class PageInfo {
        public long coll_idx;
        public PageInfo(long coll_idx) {
            this.coll_idx = coll_idx;
        }
    }

	/**
	 * Runs after every tab build or rebuild. On one's own profile the strip gets a last button
	 * that opens UserPagesActivity. The pager moves to selected_position if it differs, and every
	 * header control gets this activity as touch listener, so a pull-down on any of them reaches
	 * onTouch.
	 */
	private void initPagerStrip() {
        tab_pager_strip.setCustomTabView(R.layout.layout_tab_runtime, android.R.id.title, false);
        if(is_me()) {
        	tab_pager_strip.setLastButton(getString(R.string.tab_title_page), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivity.this, UserPagesActivity.class);
                    startActivity(intent);
                }
            });
        }
    	tab_pager_strip.setOnPageChangeListener(this);
        tab_pager_strip.setViewPager(tab_pager);
        tab_pager_strip.setDividerColors(getResources().getColor(R.color.seoul_dark_line));
        tab_pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul_dark));
        tab_pager_strip.setTitleColor(getResources().getColor(R.color.pocheon_west), getResources().getColor(R.color.white));
        tab_pager_strip.setOnCusTouchListener(this);
        
        if (tab_pager.getCurrentItem() != selected_position) {
        	tab_pager.setCurrentItem(selected_position, true);
        	quickReturnHelper.setHistoryIndex(selected_position);
        }
        img_role.setOnTouchListener(this);
        iv_profile_cover.setOnTouchListener(this);
        btn_user_follower.setOnTouchListener(this);
        btn_user_following.setOnTouchListener(this);
        tv_user_stat_following.setOnTouchListener(this);
        tab_pager_strip.setOnTouchListener(this);
        btn_order.setOnTouchListener(this);
        et_search.setOnTouchListener(this);
        tsw_search_tag.setOnTouchListener(this);
        layout_search_tag.setOnTouchListener(this);
        et_search_ready.setOnTouchListener(this);
        et_search.setOnTouchListener(this);
        btn_search_ready.setOnTouchListener(this);
        btn_delete.setOnTouchListener(this);
        btn_cancel.setOnTouchListener(this);
        et_user_desc.setOnTouchListener(this);
        layout_post_editing.setOnTouchListener(this);
        img_game_main.setOnTouchListener(this);
        img_game_left.setOnTouchListener(this);
        img_game_right.setOnTouchListener(this);
    }

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Switches quickReturnHelper to the new tab's saved history. It announces the tab as
		// "user_idx tag", for example "42 " followed by the tag, and hides the order button on the
		// profile and YouTube tabs.
		selected_position = position;
		quickReturnHelper.initVariables();
		quickReturnHelper.setHistoryIndex(position);
		quickReturnHelper.setHistoryData(selected_position);
		if (adapter != null) {
			BaseFragmentPagerAdapter.Page page = adapter.getPage(position); 
			UserTabSelectedAction tabSelectedAction = new UserTabSelectedAction(user.user_idx + " " + page.tag);
			EventBus.getDefault().post(tabSelectedAction);
		}
		btn_order.setVisibility(position != TAB_NUMBER_MYPROFILE && position != TAB_NUMBER_YOUTUBE ? View.VISIBLE : View.GONE);
		setContentHeader(position);
	    if (mActivityListener != null) mActivityListener.onActivity(ONACTIVIYT_TAB_CHANGED);
        disableContentViewers();
        sendGAScreenToCurrentPage();
	}

	/**
	 * Nothing is sent before the adapter exists, or when the tab's fragment has not been created.
	 */
	public void sendGAScreenToCurrentPage() {
		if(adapter != null && tab_pager != null){
			BaseFragmentPagerAdapter.Page page = adapter.getPage(tab_pager.getCurrentItem());
			sendGAScreen((BaseFragment)page.fragment);
		}
	}

	public void sendGAScreen(BaseFragment fragment) {
		if(fragment != null){
			GameDuckTracker.getInstance().screen(fragment.getScreenName());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onContentScrolled(RecyclerView recyclerView, float deltaX,
			float deltaY) {
		super.onContentScrolled(recyclerView, deltaX, deltaY);
		if (quickReturnHelper != null) {
			// The title fades in step with how far the current tab's header has scrolled.
			setTitleAlpha(quickReturnHelper.getActionBarAlpha(selected_position));
		}
	}

	@Override
	protected View getQuickReturnView() {
		return layout_slidingtab;
	}

	@Override
	protected int getQuickReturnHeight() {
		return (int)getResources().getDimension(R.dimen.tab_height);
	}

	@Override
	protected int getMinHeaderTranslation() {
		ActionBar actionBar = getSupportActionBar();
		// Tab height plus profile_header_height2 minus the action bar height. For example, 48 +
		// 200 − 56 gives 144 px.
		return getTopHeaderHeight() - actionBar.getHeight();
	}
	
	private int getTopHeaderHeight() {
		return (int)(getResources().getDimension(R.dimen.tab_height) + getResources().getDimension(R.dimen.profile_header_height2));
	}
	
	/**
	 * Sends each created fragment the screen Y just below btn_order.
	 */
	private void updateSwipeOffset() {
      	int[] location = new int[2];
       	btn_order.getLocationOnScreen(location);
		for(int index=0; index < PAGE_COUNT; index++) {
			if(!adapter.isAvailFrame(index)) continue;
			((IProfileItemList)adapter.getFragmentItem(index)).updateSwipeOffset(location[1]+btn_order.getHeight());	
		}		
	}
	
	@Override
	public void onTranslationY(int state, float translationY, RecyclerView recyclerView) {
		// The new offset goes to fragments only when the header arrives back at 0 from another
		// position; repeated zeros do nothing.
		if(translationY == 0 && mTranslateY != translationY) updateSwipeOffset();
		mTranslateY = translationY;
		quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());
		procSuperTranslation(state, translationY, recyclerView);
	}

	/**
	 * On other users' profiles, the side images and spacer are hidden when there are no channels,
	 * and the right image and spacer when there is no main channel and only one active channel.
	 * One's own profile keeps all of them. The left image takes the first channel and the right
	 * the second; any others are ignored.
	 */
	protected void setGameChannels() {
        if(!is_me()) {
            if(gameActiveChannels == null || gameActiveChannels.size() == 0) {
		    	img_game_left.setVisibility(View.GONE);
                v_channel_dummy.setVisibility(View.GONE);
		    	img_game_right.setVisibility(View.GONE);
                return;
            }
		    if(!isExistMainGameChannel() && gameActiveChannels.size() == 1) {
		    	img_game_right.setVisibility(View.GONE);
                v_channel_dummy.setVisibility(View.GONE);
		    }
        }
        
        for(int i=0; i < gameActiveChannels.size(); i++) {
        	Channel channel = gameActiveChannels.get(i);
			if(i == 0) img_game_left.setImageUrl(channel.getThumb().image_url);
			else if(i == 1) {
                img_game_right.setImageUrl(channel.getThumb().image_url);
                break;
            }
        }

	    img_game_left.setOnClickListener(new View.OnClickListener() {		    
               @Override
               public void onClick(View v) {
            	   // The size checks keep taps safe after a channel response has shrunk the list.
            	   if(gameActiveChannels != null && gameActiveChannels.size() > 0) procClickGameChannels(gameActiveChannels.get(GAME_CHANNEL_IDX_LEFT).channel_idx);
               }
		});
		
	    img_game_right.setOnClickListener(new View.OnClickListener() {		    
               @Override
               public void onClick(View v) {
            	   if(gameActiveChannels != null && gameActiveChannels.size() > 1) procClickGameChannels(gameActiveChannels.get(GAME_CHANNEL_IDX_RIGHT).channel_idx);
               }
		});
	}
    
    protected void procClickGameChannels(long channel_idx) {
    	// On one's own profile a toast is shown instead of opening the channel.
    	if(AccountHelper.is_me(user.user_idx)) {
        	Toast.makeText(getApplicationContext(), R.string.toast_userpage_game_onclick, Toast.LENGTH_SHORT).show();
    	} else {
    		IntentUtils.toChannelByTargetID(ProfileActivity.this, channel_idx, "");	
    	}
    }
	
	private boolean isExistMainGameChannel() {
	    if(gameMainChannel == null) return false;
	    return true;
	}

	protected void setContentHeader(int position) {
		
	    // The main game image is shown only when a main channel exists. It uses the thumbnail URL
	    // saved by onEvent(UserGameChannelEvent), and a tap opens that channel.
	    if(isExistMainGameChannel()) {
	    	img_game_main.setVisibility(View.VISIBLE);
	    	img_game_main.setImageUrl(user.main_channel_thumb_image_url);
			img_game_main.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			if ( gameMainChannel != null){    
						IntentUtils.toChannelByTargetID(ProfileActivity.this, gameMainChannel.channel_idx, "");        			  
        			}
        		}
        	});	    	
	    } else {
	    	img_game_main.setVisibility(View.GONE);
	    }
	    
	    // The description editor and the editing sub-header are hidden on every call.
	    et_user_desc.setVisibility(View.GONE);
	    layout_post_editing.setVisibility(View.GONE);
		int background_color = getResources().getColor(R.color.seoul);
	}
	
	public void onEvent(UserContentCountChangedEvent evt) {
		// Maps the sender's tag to a tab position and stores the new count on user. Unknown tags
		// leave position 0, so the header refreshes only when the profile tab is current.
		int position = TAB_NUMBER_MYPROFILE;
		if(UserPostListFragment.class.getName().equals(evt.tag)) {
			position = TAB_NUMBER_POST;
			user.event_count = evt.count;
		} else if(UserMarkListFragment.class.getName().equals(evt.tag)) {
			position = 2;
			user.bookmark_count = evt.count;
		} else if(UserPageGridFragment.class.getName().equals(evt.tag)) {
			position = PAGE_COUNT - 1;
			user.coll_count = evt.count;
		}
		if(position == tab_pager.getCurrentItem()) setContentHeader(position);
	}

    public int getSelTab() {
        return selected_position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Managers get neither follow nor option menus. Otherwise the follow or unfollow menu is
		// inflated first, so menu.getItem(0) is its first item.
		if (user != null) {
			if(user.isManager()) {
				return super.onCreateOptionsMenu(menu);
			}
			if(user.is_following()) getMenuInflater().inflate(R.menu.unfollow, menu);
			else getMenuInflater().inflate(R.menu.follow, menu);
			getMenuInflater().inflate(R.menu.option, menu);
			menuDone = menu.getItem(0);
		}
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// For any other user who is not a manager, the menu_done item is made visible.
		if (!is_me() && user != null && !user.isManager()) {
			if (menu != null && menu.findItem(R.id.menu_done) != null) {
		        menu.findItem(R.id.menu_done).setVisible(true);
		    } else {
		        menu.findItem(R.id.menu_done).setVisible(false);
		    }
		}
	    return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // menu_done opens the popup of user actions. Follow and unfollow both toggle through
            // requestFollow, which reads the current state.
            case R.id.menu_done:
                setupQuickAction();
                break;
            case R.id.menu_follow:
            case R.id.menu_unfollow:
            	requestFollow();
            	break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private PopupMenu action;
    /**
     * Popup items use string resource ids as their view ids, so the click switch compares against
     * R.string values. Favourite add or remove follows the favourite state; gift and block appear
     * only on other users' profiles.
     */
    private void setupQuickAction() {
    	action = new PopupMenu(this);
		action.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int actionId = v.getId();
				switch (actionId) {
				case R.string.post_menu_user_block:
					showUserBlockDialog();
					action.dismiss();
					break;
				case R.string.action_follow:
				case R.string.action_unfollow:
					action.dismiss();
					requestFollow();
					break;
				case R.string.action_message:
					action.dismiss();
					IntentUtils.toMessageDetail(ProfileActivity.this, user);
					break;
				case R.string.menu_add_favorite_user:
				case R.string.menu_remove_favorite_user:
					requestToggleFavorite();
					action.dismiss();
					break;
				case R.string.egg_gift_egg:
					showGiftEggDialog(user.user_idx, user.nick_name);
					action.dismiss();
					break;
				default:
					break;
				}
			}
		});
		if(user != null) {//@W:다국어 스트링을 액션액션번호로 사용 중
			if (!user.is_favorite()) action.addActionItem(new PopupMenu.PopupMenuItem(R.string.menu_add_favorite_user));
			if (user.is_favorite()) action.addActionItem(new PopupMenu.PopupMenuItem(R.string.menu_remove_favorite_user));
			action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_message));
			if (user.user_idx != AccountHelper.getMyIdx()) {
				action.addActionItem(new PopupMenu.PopupMenuItem(R.string.egg_gift_egg));
				action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_user_block));
			}
		}
		action.showActionBar(findViewById(R.id.menu_done));						
    }

	private void requestToggleFavorite() {
	    // Requests the opposite of favorite_yn, where "Y" means favourite. Nothing is sent when
	    // favorite_yn is null.
	    if (user == null || user.favorite_yn == null) return;
		FavoriteUserToggleEvent favorite_evt = new FavoriteUserToggleEvent();
		favorite_evt.user_idx = user.user_idx;
		favorite_evt.tag = String.valueOf(user.user_idx);
		favorite_evt.isRequestFavorite = !user.favorite_yn.equalsIgnoreCase("Y");
	    Requestor.favoriteUserToggle(user.user_idx, favorite_evt.isRequestFavorite, favorite_evt);
		supportInvalidateOptionsMenu();
	}

	public void onEvent(FavoriteUserToggleEvent evt) {
		// Ignored unless the activity is resumed. A successful add also marks the user as
		// followed, and the header is redrawn either way.
		if(isOnResumed() == false) return;
		if (evt.isMine(String.valueOf(user.user_idx))) {
			if (evt.response != null && evt.response.is_success()) {
				CharSequence text = null;
				if(evt.isRequestFavorite) {
					user.favorite_yn = "Y";
					user.follow_yn = "Y";
					text =  Phrase.from(this, R.string.favorite_add_toast).put("user_name", user.nick_name).format();
					supportInvalidateOptionsMenu();
				} else {
					user.favorite_yn = "N";
					text =  Phrase.from(this, R.string.favorite_delete_toast).put("user_name", user.nick_name).format();
				}
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				onUserReady();
			}
        }
	}
	
	private void requestFollow() {
		FollowEvent evt = new FollowEvent();
		evt.user = user;
		evt.tag = String.valueOf(user.user_idx);
		evt.setShowTAG(ProfileActivity.class.getName(), user.user_idx);
        // A true follow_yn sends an unfollow. reqFollow carries the requested state back to
        // onEvent(FollowEvent), and the show-tag marks this screen as the one that shows the
        // toast.
        if (user.follow_yn != null && StringUtils.getStringToBoolean(user.follow_yn)) {
           	evt.reqFollow = "N";
            Requestor.unfollowUser(user.user_idx, evt);
        } else {
        	evt.reqFollow = "Y";
            Requestor.followUser(user.user_idx, evt);
        }
		supportInvalidateOptionsMenu();
	}
	
	public void onEvent(FollowEvent evt) {
		if(isOnResumed() == false) return;
		// The toast appears only for follows started here. The profile user is replaced by the
		// event's copy, with follow_yn set to the requested value, only when both refer to the
		// same index. On failure a message is shown only for the already-following case.
		if (evt.isSuccess()) {
			if(evt.isAvailShowTAG(ProfileActivity.class.getName(), user.user_idx)) {
				Toast toast;
				if(evt.reqFollow != null && evt.reqFollow.equalsIgnoreCase("Y")) {
	            	toast = Toast.makeText(this, String.format(getString(R.string.fallow_done), evt.user.nick_name), Toast.LENGTH_LONG);
				} else {
					toast = Toast.makeText(this, String.format(getString(R.string.unfallow_done), evt.user.nick_name), Toast.LENGTH_LONG);
				}
		    	toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();				
			}
			if(user.user_idx == evt.user.user_idx) {
				user = evt.user;
				user.follow_yn = evt.reqFollow;
				onUserReady();
			}
		} else {
			if(evt.isAlreadyFollowUser() && evt.isAvailShowTAG(ProfileActivity.class.getName(), user.user_idx)) {
				if (evt.response.response_message != null) {
					Toast.makeText(this, evt.response.response_message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@OnClick(R.id.iv_profile_cover) void onProfileClick() {
		// Opens the large profile image full screen, if there is one.
		Image image = user.getProfileLarge();
		if (image != null) {
			ArrayList<Image> images = new ArrayList<Image>();
			images.add(image);
			IntentUtils.fullscreenImages(this, 0, true, images, null);
		}
	}
	
	@OnClick(R.id.btn_user_follower) void onFollowerClick() {
		// The follower list opens only when there is at least one follower.
		if (user != null && user.follower_count > 0) {
			Intent intent = new Intent(this, DefaultFragmentActivity.class);
			Bundle args = new Bundle();
			args.putLong("user_idx", user.user_idx);
			intent.putExtra("fragment.name", UserFollowerListFragment.class.getName());
			intent.putExtra("fragment.args", args);
			intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_user_follower, user.nick_name));
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.btn_user_following) void onFollowingClick() {
		// The following list opens when the user follows any users or any channels.
		if (user != null && (user.following_count > 0 || user.following_channel_count > 0)) {
			Intent intent = new Intent(this, DefaultFragmentActivity.class);
			Bundle args = new Bundle();
			args.putLong("user_idx", user.user_idx);
			intent.putExtra("fragment.name", FollwingFragment.class.getName());
			intent.putExtra("fragment.args", args);
			intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_user_following, user.nick_name));
			startActivity(intent);
		}
	}

	@Override
    public void finish() {
		// Clears the header scroll history before the activity closes.
		quickReturnHelper.clearHistoryData();
        super.finish();
	}
	
	private void waitOnLayoutForTabContent()
   	{
		// Checks up to 11 times, 100 ms apart, for both the header height and the pages. On
		// success it posts to handlerInitTab so setTabContent runs on the main thread. If they are
		// not both ready after the last check, the thread ends without building tabs.
		new Thread() {
            int loop = 0;
			public void run()
			{
				try
				{
					while(loop <= 10)
					{
			            if(mUserHeaderHeight > 0 && isLoadedPages) {
			                handlerInitTab.sendEmptyMessage(0);
			                break;
			            } else {
			            	sleep(100);
			            }
						loop++;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	/**
	 * State of the current touch gesture, shared across all views that use this listener.
	 */
	float mBeforeGetY = 0;
    int totalGap = 0;
	long startTouchTime=0;
    /**
     * totalGap is the start Y minus the current Y, so pulling down makes it negative. Released
     * after a pull longer than 180 dp within 1.5 s, the gesture reloads pages and user and
     * refreshes the current tab. For example, with 180 dp = 540 px, going from y=100 to y=700
     * gives −600, which triggers it. Returning false lets the touched view handle the event too.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mBeforeGetY = event.getY();
            totalGap = 0;
            startTouchTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            totalGap = (int)(mBeforeGetY - event.getY());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	long elapsedtime = System.currentTimeMillis() - startTouchTime;
        	if(totalGap < -(int)(MathUtils.dipToPixels(this, 180)) && elapsedtime < 1500) {
        		requestPages();
        		requestUser();
        		if(adapter.isAvailFrame(selected_position) == true) ((RecyclerFragment)adapter.getFragmentItem(selected_position)).refreshExtern();
        	}
            break;
		}
		return false;
	}

	@Override
	public void onChanged(RecyclerView recyclerView, int tab_idx) {
	    // Disables btn_order for 70 ms after fragment items change, so a tap cannot start a new
	    // order while lists are updating.
	    if(quickReturnHelper.isReadyNewItems()) quickReturnHelper.resetNewItems(recyclerView, tab_idx);
        btn_order.setEnabled(false);
        android.os.Handler delayHandler = new Handler();
        delayHandler.postDelayed(new ClickHandler(), 70);//클릭 방지
	}
	
	/**
	 * Re-enables btn_order; it is posted with a delay after each disable.
	 */
	public class ClickHandler implements Runnable{
		@Override
		public void run() {
			btn_order.setEnabled(true);
		}
	}
	
    @Override
    public void setFullScreenMode(boolean isFullscreen) {
    	super.setFullScreenMode(isFullscreen);
    	// Full screen hides the top button, the tab strip and its container. The header becomes
    	// INVISIBLE, not GONE, keeping its space.
    	imgTopButton.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    	tab_pager_strip.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    	layout_slidingtab.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    	profile_header.setVisibility(isFullscreen ? View.INVISIBLE : View.VISIBLE);
    }

	@Override
	public void procGiftEgg(User user) {
		// Only stores the user; onResume shows the gift dialog.
		this.giftEggUser = user;
	}

    public void onEvent(EggGiftEvent evt) {
		// On success, shows the gifted count, logs analytics and lowers the local egg balance by
		// that count, so 100 eggs minus a gift of 5 leaves 95. On failure the server message is
		// shown in a dialog.
		if (evt.isMine(ProfileActivity.class.getName() + user.user_idx) && evt.response != null) {
			if (evt.isSuccess()) {
				showDialogMsg(getString(R.string.egg_gift_egg_success_message, evt.count));
				String label = getString(R.string.ga_action_user_idx_name, evt.user_idx, evt.nick_name);
				GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), label, evt.count);

				AccountHelper.my_egg_count -= evt.count;

                FBAnalytics.getInstance().eventEggGiftToUser(evt.count);

			} else {
				showDialogMsg(evt.response.response_message);
			}
		}
		
    }
    
    private void showDialogMsg(String msg) {
            // A single confirm button that only dismisses the dialog.
            GameDuckDialog dialog = new GameDuckDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                }
            }).create();
            dialog.show();
    }
    
    private void showUserBlockDialog() {
        // The block result comes back to onEvent(UserBlockEvent) tagged with this class name.
        UserBlockEvent evt = new UserBlockEvent();
        evt.tag = ProfileActivity.class.getName();
        evt.user_idx = user.user_idx;
        DialogUtils.getUserBlockDialog(this, evt).show();
    }
    
    public void onEvent(UserBlockEvent evt) {
        // Any successful block of this profile's user closes the screen, even one started
        // elsewhere. The toast and analytics happen only for blocks started here.
        if(evt.user_idx == user.user_idx) {
            if(evt.isSuccess() == true) {
                if(evt.isMine(ProfileActivity.class.getName()) == true) {
                    Toast.makeText(getApplicationContext(), R.string.toast_user_blocked, Toast.LENGTH_SHORT).show();
					GameDuckTracker.getInstance().event(getString(R.string.ga_category_user_block), getResources().getString(R.string.ga_action_block), getResources().getString(R.string.ga_action_user_block, String.valueOf(evt.user_idx)));
                }
                finish();
            }
            else {
                if(evt.response != null && evt.response.response_message != null)  {
                    Toast.makeText(getApplicationContext(), evt.response.response_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
