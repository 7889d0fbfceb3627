/*
 * Hosts the five search tabs (posts, users, teams, channels, tags) in a ViewPager with a sliding
 * tab strip and a SearchView in the action bar. handleIntent, reached from onNewIntent, turns an
 * ACTION_SEARCH intent into a SearchQueryAction on the EventBus, tagged with the selected page's
 * tag, which is the fragment's class name. Switching tabs re-posts the current query to the new
 * page and reports its screen name to the tracker. A user passed to procGiftEgg gets a gift-egg
 * dialog on the next resume, and the activity sends the gift request and shows its outcome.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.team.TeamSearchFragment;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import de.greenrobot.event.EventBus;

public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Source-only annotation for the tab index constants below; it adds no runtime checks.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SearchTab{};
	/**
	 * These indices match the order pages are added in initViews, so TAB_CHANNEL (3) selects the
	 * channel page.
	 */
	public static final int TAB_POST = 0;
	public static final int TAB_USER = 1;
	public static final int TAB_TEAM = 2;
	public static final int TAB_CHANNEL = 3;
	public static final int TAB_TAG = 4;
	
	/**
	 * Intent extras: the tab to open and an initial query to submit once the SearchView exists.
	 */
	public static final String EXTRA_SELECT_TAB = "select_tab";
	public static final String EXTRA_SEARCH_QUERY = "search_query";
	
	@InjectView(R.id.pager) ViewPager pager;
	@InjectView(R.id.pager_strip) SlidingTabLayout pager_strip;

	private BaseFragmentPagerAdapter adapter;
	/**
	 * Index of the page in view; saved across recreation and used to pick the target page of each
	 * query.
	 */
	private int selected_position;
	/**
	 * Initial query from the intent; cleared after onCreateOptionsMenu submits it once.
	 */
	private String query;

	private SearchView searchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A restored state brings back only the tab, not the query, so no search is resubmitted
		// after recreation.
		if(savedInstanceState != null) {
			selected_position = savedInstanceState.getInt("gametalk:selected_tab");
		}else if(getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			selected_position = extras.getInt(EXTRA_SELECT_TAB, 0);
			// getString with a default yields "" when the extra is absent, so trim() always has a
			// string to work on.
			query = extras.getString(EXTRA_SEARCH_QUERY, "");
			query = query.trim();
		}
		
		// The fields are set before super.onCreate so any setup it triggers already sees them.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("gametalk:selected_tab", selected_position);
	}
	
	@Override
	protected void setContent() {
		super.setContent();
		
		setContentView(R.layout.activity_search);
	}

	private void sendGAScreen(BaseFragment fragment) {
		if(fragment != null) {
			GameDuckTracker.getInstance().screen(fragment.getScreenName());
		}
	}

	private void sendGAScreenToCurrentPage() {
		// If the ViewPager has not created this page's fragment yet, the screen name falls back to
		// the resource for the tab index.
		BaseFragmentPagerAdapter.Page page = adapter.getPage(pager.getCurrentItem());
		if(page.fragment == null) {
			GameDuckTracker.getInstance().screen(getScreenName(pager.getCurrentItem()));
		}else {
			sendGAScreen((BaseFragment)page.fragment);
		}
	}

	/**
	 * Maps a tab constant to the string resource of its screen name; any other value gives
	 * ga_empty.
	 */
	private int getScreenName(int tab) {
		int resId;
		switch (tab) {
			case TAB_POST:
				resId = R.string.ga_screen_search_post;
				break;
			case TAB_USER:
				resId = R.string.ga_screen_search_user;
				break;
			case TAB_TEAM:
				resId = R.string.ga_screen_search_team;
				break;
			case TAB_CHANNEL:
				resId = R.string.ga_screen_search_channel;
				break;
			case TAB_TAG:
				resId = R.string.ga_screen_search_tag;
				break;
			default:
				resId = R.string.ga_empty;
				break;
		}

		return resId;
	}

	@Override
	protected void initViews() {
		super.initViews();

		adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);
		
		// Each page's tag is its fragment's class name, which the fragments compare with the
		// SearchQueryAction tag.
		BaseFragmentPagerAdapter.Page postPage = new BaseFragmentPagerAdapter.Page(
				PostSearchFragment.class.getName(), 
				getString(R.string.label_search_post), 
				PostSearchFragment.class, 
				null);
		
		BaseFragmentPagerAdapter.Page tagPage = new BaseFragmentPagerAdapter.Page(
				TagSearchFragment.class.getName(), 
				getString(R.string.label_search_tag), 
				TagSearchFragment.class, 
				null);
		
		BaseFragmentPagerAdapter.Page teamPage = new BaseFragmentPagerAdapter.Page(
				TeamSearchFragment.class.getName(), 
				getString(R.string.tab_title_team), 
				TeamSearchFragment.class, 
				null);
		
		BaseFragmentPagerAdapter.Page userPage = new BaseFragmentPagerAdapter.Page(
				UserSearchFragment.class.getName(), 
				getString(R.string.label_search_user), 
				UserSearchFragment.class, 
				null);

		BaseFragmentPagerAdapter.Page channelPage = new BaseFragmentPagerAdapter.Page(
				ChannelSearchFragment.class.getName(),
				getString(R.string.label_search_channel),
				ChannelSearchFragment.class,
				null);
		
		// The add order fixes the tab indices: post 0, user 1, team 2, channel 3, tag 4, matching
		// the TAB_ constants.
		adapter.addPage(postPage);
		adapter.addPage(userPage);
		adapter.addPage(teamPage);
		adapter.addPage(channelPage);
		adapter.addPage(tagPage);
		
		pager.setAdapter(adapter);
		// With five pages the limit is 4, so every search fragment stays created and keeps the
		// last query it received.
		pager.setOffscreenPageLimit(adapter.getCount() - 1);
        
		initPagerStrip();
		pager_strip.setViewPager(pager);
		
		// Moves to the tab from the intent or saved state, skipping the call when the pager is
		// already there.
		if(pager.getCurrentItem() != selected_position)
			pager.setCurrentItem(selected_position, true);

		sendGAScreenToCurrentPage();
	}
	
	private void initPagerStrip() {
		pager_strip.setCustomTabView(R.layout.layout_tab_runtime_ex, android.R.id.title);
		pager_strip.setDividerColors(getResources().getColor(R.color.black_alpha_20));
		pager_strip.setSelectedIndicatorColors(getResources().getColor(R.color.seoul));		
		pager_strip.setTitleColor(getResources().getColor(R.color.setting_lable), getResources().getColor(R.color.custom_dialog_title_color));
		// Page changes reach onPageSelected below through the tab strip.
		pager_strip.setOnPageChangeListener(this);
	}
	
	@Override
	protected void setInAnimation() {
		// Both transitions pass 0, so the screen opens and closes without animation.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void setOutAnimation() {
		overridePendingTransition(0, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_now, menu);
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem search_item = menu.findItem(R.id.menu_search);
		
		searchView = (SearchView) MenuItemCompat.getActionView(search_item);
		// The searchable info makes a submitted query go out as an ACTION_SEARCH intent for this
		// component.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();

        // setQuery with submit true fires the initial query once; clearing query keeps a later
        // menu rebuild from submitting it again.
        if(query != null && !query.isEmpty()) {
        	searchView.setQuery(query, true);
        	query = "";
        }
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if(intent == null) return;

		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			
        	// Blank or whitespace-only queries are dropped; the posted query keeps its original
        	// spacing.
        	if(isValidQuery(query)) {
        		searchView.clearFocus();
        		
        		BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);

            	SearchQueryAction action_event = new SearchQueryAction();
            	// Only the selected page's fragment refreshes; the others still store the query
            	// for when they load.
            	action_event.tag = page.tag;
            	action_event.query = query;
            	EventBus.getDefault().post(action_event);
            }
		}
	}

	private boolean isValidQuery(String query) {
		// Trimming first means a query such as "   " counts as empty.
		if(TextUtils.isEmpty(query.trim()))
			return false;

		return true;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	
	@Override
	public void onPageSelected(int position) {
		// Recorded before the query check so later searches target this tab even when the field is
		// empty.
		selected_position = position;
		
		if(searchView != null) {
			CharSequence query = searchView.getQuery();
			
			BaseFragmentPagerAdapter.Page page = adapter.getPage(selected_position);
			
			// Re-sends the current text to the newly selected page so it shows results for the
			// same query; with empty text the page is left as is.
			if(!TextUtils.isEmpty(query)) {
				SearchQueryAction event = new SearchQueryAction();
				event.tag = page.tag;
				event.query = query.toString();
				EventBus.getDefault().post(event);
			}

			// sendGAScreen does nothing when this page's fragment has not been created yet.
			sendGAScreen((BaseFragment)page.fragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A gift request stored by procGiftEgg waits for resume, is shown once, then cleared.
		if(giftEggUser != null) {
			showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
			giftEggUser = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the soft keyboard on leaving so it does not stay open over the next screen.
		DisplayUtils.hideSoftKeyboard(this, searchView);
	}

	/**
	 * User picked for an egg gift, held until onResume shows the dialog.
	 */
	private User giftEggUser = null;
	@Override
	public void procGiftEgg(User user) {
		this.giftEggUser = user;
    }

	private void showGiftEggDialog(final long user_idx, final String nick_name) {
		// Posting with a delay of 0 on the main looper runs the dialog after the current onResume
		// work finishes rather than inside it.
		final Handler handler = new Handler(getMainLooper());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GiftEggDialogFragment dialog = new GiftEggDialogFragment();
				dialog.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
					@Override
					public void onGiftEgg(long count) {
						EggGiftEvent event = new EggGiftEvent();
						// Tagging with the activity class name lets onEvent(EggGiftEvent) pick out
						// its own reply.
						event.tag = SearchActivity.class.getName();
						event.user_idx = user_idx;
						event.nick_name = nick_name;
						event.count = count;
						Requestor.sendEggGift(user_idx, count, event);
					}

					@Override
					public void onCancel() {
					}
				});

				dialog.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
			}
		}, 0);

	}

	public void onEvent(EggGiftEvent event) {
		// Replies with another tag or with no response body are ignored.
		if(!event.isMine(SearchActivity.class.getName()) || event.response == null) return;

		if(event.isSuccess()) {
			
			String msg = getString(R.string.egg_gift_egg_success_message, event.count);
			showDialogMsg(msg);
			
			String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
			GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg),
					getString(R.string.ga_action_egg_gift_user), label, event.count);
			
			// Lowers the locally held egg count by the amount sent: with 10 eggs and 3 gifted, 7
			// remain.
			AccountHelper.my_egg_count -= event.count;
			
			FBAnalytics.getInstance().eventEggGiftToUser(event.count);
		}else {
			// On failure the server's response_message is shown unchanged.
			showDialogMsg(event.response.response_message);
		}
	}

	private void showDialogMsg(String msg) {
		// Message dialog with one confirm button that only dismisses it.
		final GameDuckDialog dialog = new GameDuckDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
}
