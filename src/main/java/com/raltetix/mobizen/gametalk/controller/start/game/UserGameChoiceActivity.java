/*
 * Shows the user's game choice screen: a pager with one page showing UserGameChoiceFragment, a
 * hidden tab strip, and a promotion text that moves with the list's scroll. Home, back, edit and
 * done presses are not acted on directly but posted as UserGameButtonAction events on the default
 * EventBus; onButtonEvent turns each action into a back navigation or an edit-mode switch.
 * isEditMode drives the menu, title and promotion text in onPrepareOptionsMenu, which
 * invalidateOptionsMenu re-runs. Scroll deltas from the fragment accumulate in prevMinRawY and
 * become the promotion text's vertical translation.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.UserGameButtonAction;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

public class UserGameChoiceActivity extends BaseActivity implements RecyclerScrollListenable, GameChoiceRecyclerFragment.GameChoiceScrollListenable {
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.pager_strip)
	SlidingTabLayout pagerStrip;
	@InjectView(R.id.tv_promotion_info)
	TextView promotionInfoView;

	private boolean isEditMode = false;

	private ActionBar actionBar;


	/**
	 * Running sum of negated scroll deltas, used as the promotion text's translation; reset to 0
	 * by onMenuReturn.
	 */
	private float prevMinRawY;

	public QuickReturnHelper quickReturnHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		prevMinRawY = 0F;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Returns to the first page with smooth scrolling; the null check skips this while pager
		// is not yet injected.
		if (pager != null) {
			pager.setCurrentItem(0, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameDuckTracker.getInstance().screen(R.string.ga_screen_more_gamemanage);
	}

	@Override
	protected void initViews() {
		promotionInfoView.setText(R.string.game_edit_tab_subscription);

		// The strip is hidden and the helper keeps its scroll listener, which getScrollListener
		// returns to the fragment's scroll callback.
		quickReturnHelper = new QuickReturnHelper(pagerStrip, 0);
		pagerStrip.setVisibility(View.GONE);
		initPages();

	}

	private void initPages() {
		GameChoiceTabAdapter adapter = new GameChoiceTabAdapter(getSupportFragmentManager(), this);
		BaseFragmentPagerAdapter.Page userGameFragment = new BaseFragmentPagerAdapter.Page("user-select", null, UserGameChoiceFragment.class, null);
		adapter.addPage(userGameFragment);
		pager.setAdapter(adapter);
	}

	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.activity_game_choice);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menus are inflated every time; onPrepareOptionsMenu then shows exactly one of
		// menu_done and menu_edit.
		getMenuInflater().inflate(R.menu.edit, menu);
		getMenuInflater().inflate(R.menu.done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isEditMode) {
			menu.findItem(R.id.menu_done).setVisible(true);
			menu.findItem(R.id.menu_edit).setVisible(false);
			if (actionBar != null) {
				actionBar.setTitle(getResources().getString(R.string.game_choice_edit));
			}
			promotionInfoView.setText(R.string.game_edit_tab_subscription_edit);
		} else {
			menu.findItem(R.id.menu_done).setVisible(false);
			menu.findItem(R.id.menu_edit).setVisible(true);
			if (actionBar != null) {
				actionBar.setTitle(getResources().getString(R.string.more_interest));
			}
			promotionInfoView.setText(R.string.game_edit_tab_subscription);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each button only posts an action; the real work happens in onButtonEvent. Home returns
		// false without reaching super, while edit and done fall through to super.
		switch (item.getItemId()) {
			case android.R.id.home:
				UserGameButtonAction ubaHome = new UserGameButtonAction(UserGameButtonAction.BUTTON_EVENT_HOME);
				EventBus.getDefault().post(ubaHome);
				return false;
			case R.id.menu_edit:
				UserGameButtonAction ubaEdit = new UserGameButtonAction(UserGameButtonAction.BUTTON_EVENT_EDITOR);
				EventBus.getDefault().post(ubaEdit);
				break;
			case R.id.menu_done:
				UserGameButtonAction ubaDone = new UserGameButtonAction(UserGameButtonAction.BUTTON_EVENT_EDITOR_DONE);
				EventBus.getDefault().post(ubaDone);
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called here; the activity closes only when the posted BACK
		// action reaches onButtonEvent.
		UserGameButtonAction uba = new UserGameButtonAction(UserGameButtonAction.BUTTON_EVENT_BACK);
		EventBus.getDefault().post(uba);
	}

	public void onButtonEvent(UserGameButtonAction event) {
		switch (event.type) {
			case UserGameButtonAction.BUTTON_EVENT_HOME:
			case UserGameButtonAction.BUTTON_EVENT_BACK:
				super.onBackPressed();
				break;
			case UserGameButtonAction.BUTTON_EVENT_EDITOR:
				isEditMode = true;
				// onMenuReturn resets the promotion text to its start position before the menu is
				// rebuilt for the new mode.
				onMenuReturn();
				invalidateOptionsMenu();

				break;
			case UserGameButtonAction.BUTTON_EVENT_EDITOR_DONE:
				isEditMode = false;
				onMenuReturn();
				invalidateOptionsMenu();
				break;
		}
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	@Override
	public RecyclerView.OnScrollListener getScrollListener() {
		return quickReturnHelper.getScrollListener();
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

	}

	@Override
	public void onScrolled(int dy) {
		// dy is positive when scrolling down, so the text moves up by the total scrolled: dy 30
		// then 20 gives -50 px. The sum is not clamped.
		prevMinRawY -= dy;
		setTranslationY(prevMinRawY);
	}

	@Override
	public void onMenuReturn() {
		quickReturnHelper.manualReturn();
		// Zeroing the sum and calling onScrolled(0) applies a translation of 0, putting the text
		// back where it started.
		prevMinRawY = 0F;
		onScrolled(0);
	}

	private void setTranslationY(float y) {
		ViewCompat.setTranslationY(promotionInfoView, y);
	}

}
