/*
 * Screen for editing the user's display filter: a country scope, a feed scope, an
 * additional-language flag and selected language codes. The cached filter from AccountHelper is
 * the baseline; if there is none, getFilter requests it, and onEvent caches the reply and runs
 * initViews again. Back and home both go through saveFilter, which finishes at once when nothing
 * changed, or sends a save request and finishes when the reply arrives. The language dialog
 * reports codes through onSelectLanguage, and that forces the next save to reach the server.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.DisplayFilterEvent;
import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;

/**
 * DisplayFilterSettingActivity
 */
public class DisplayFilterSettingActivity extends BaseActivity implements LanguageSelectDialogFragment.OnSelectLanguageListener {

	@InjectView(R.id.rg_filter_country) RadioGroup rg_country;
	@InjectView(R.id.rg_filter_feed) RadioGroup rg_feed;
	@InjectView(R.id.cb_filter_add_language) CheckBox cb_filter_add_language;
	@InjectView(R.id.ll_add_language) LinearLayout ll_add_language;

	/**
	 * Baseline for change detection in saveFilter, and the source of the checkbox value whenever
	 * the country switches to the local region.
	 */
	private UserDisplayFilter originalDisplayFilter;
	/**
	 * Once set, saveFilter sends a request even when equals reports no change.
	 */
	private boolean isForceSave = false;
	private LanguageSelectDialogFragment languageSelectDialogFragment;
	/**
	 * Comma-joined codes reported by the dialog. While this is empty, saveFilter keeps the
	 * original filter's codes.
	 */
	private String selectLanguageCode = "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the baseline is already set when the base class's
		// onCreate runs.
		originalDisplayFilter = AccountHelper.getDisplayFilter();
		super.onCreate(savedInstanceState);
	}

	@Override protected void setContent() {
		setContentView(R.layout.activity_display_filter_setting);
	}

	@Override protected void initViews() {
		// Without a baseline, no listeners are attached here; onEvent calls initViews again once
		// the fetched filter is stored.
		if(originalDisplayFilter == null) {
			getFilter();
		} else {
			cb_filter_add_language.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ll_add_language.setEnabled(isChecked);
				}
			});
			rg_country.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(getCountryFilter(checkedId) == UserDisplayFilter.COUNTRY_FILTER_MY_LOCAL) {
						setAddLanguageEnabled(true);
					} else {
						setAddLanguageEnabled(false);
					}
				}
			});

			// Listeners are attached before these check calls, so a change of checked button runs
			// them. For example, if the local region is saved with the flag true, checking that
			// button enables the checkbox and checks it, and that enables this row.
			ll_add_language.setEnabled(false);
			rg_country.check(getCountryButtonId(originalDisplayFilter.country_filter));
			rg_feed.check(getFeedButtonId(originalDisplayFilter.feed_follow_filter));
		}
	}

	/**
	 * Enabling restores the saved flag rather than the last on-screen choice. Disabling unchecks
	 * the box, so saveFilter records false for a non-local country.
	 */
	private void setAddLanguageEnabled(boolean enabled) {
		cb_filter_add_language.setEnabled(enabled);
		if(enabled) {
			cb_filter_add_language.setChecked(originalDisplayFilter.addtional_language_filters);
		} else {
			cb_filter_add_language.setChecked(false);
		}
	}

	// 0: all countries, 1: my region
	private int getCountryButtonId(int countryFilter) {
		// Unknown values fall through to the all-countries button.
		switch (countryFilter) {
			case UserDisplayFilter.COUNTRY_FILTER_ALL:
			default:
				return R.id.rb_filter_country_all;
			case UserDisplayFilter.COUNTRY_FILTER_MY_LOCAL:
				return R.id.rb_filter_country_my_resion;
		}
	}

	// 0: all feeds, 1: followed users only
	private int getFeedButtonId(int feedFilter) {
		switch (feedFilter) {
			case UserDisplayFilter.FEED_FOLLOW_FILTER_ALL:
			default:
				return R.id.rb_filter_feed_all;
			case UserDisplayFilter.FEED_FOLLOW_FILTER_FOLLOWING:
				return R.id.rb_filter_feed_user;
		}
	}

	/**
	 * Inverse of getCountryButtonId. The default also covers -1, which getCheckedRadioButtonId
	 * returns when nothing is checked, so that case maps to all countries.
	 */
	private int getCountryFilter(int countryResId) {
		switch (countryResId) {
			case R.id.rb_filter_country_all:
			default:
				return UserDisplayFilter.COUNTRY_FILTER_ALL;
			case R.id.rb_filter_country_my_resion:
				return UserDisplayFilter.COUNTRY_FILTER_MY_LOCAL;
		}
	}

	private int getFeedFilter(int feedResId) {
		switch (feedResId) {
			case R.id.rb_filter_feed_all:
			default:
				return UserDisplayFilter.FEED_FOLLOW_FILTER_ALL;
			case R.id.rb_filter_feed_user:
				return UserDisplayFilter.FEED_FOLLOW_FILTER_FOLLOWING;
		}
	}

	/**
	 * The dialog is created once and then reused, so its loaded language list carries over between
	 * openings.
	 */
	@OnClick(R.id.ll_add_language) public void onClickSelectLanguage() {
		if(languageSelectDialogFragment == null) {
			languageSelectDialogFragment = new LanguageSelectDialogFragment();
			languageSelectDialogFragment.setOnSelectLanguageListener(this);
		}
		languageSelectDialogFragment.show(getSupportFragmentManager(), LanguageSelectDialogFragment.class.getSimpleName());
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled by saving, and saveFilter decides whether to finish.
		if(item.getItemId() == android.R.id.home) {
			saveFilter();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * super is not called; saveFilter finishes the screen itself, either at once or after the save
	 * reply.
	 */
	@Override public void onBackPressed() {
		saveFilter();
	}

	private void getFilter() {
		showProgress(0);
		DisplayFilterEvent event = new DisplayFilterEvent();
		// The tag lets onEvent tell this reply apart from a save reply.
		event.tag = "get_filter";
		Requestor.getUserDisplayFilter(event);
	}

	private void saveFilter() {
		UserDisplayFilter displayFilter = new UserDisplayFilter();
		displayFilter.country_filter = getCountryFilter(rg_country.getCheckedRadioButtonId());
		displayFilter.feed_follow_filter = getFeedFilter(rg_feed.getCheckedRadioButtonId());
		displayFilter.addtional_language_filters = cb_filter_add_language.isChecked();
		// Example: if the dialog never reported any codes, selectLanguageCode is "", so the
		// original codes are kept.
		displayFilter.selectLanguageCode = TextUtils.isEmpty(selectLanguageCode) ? originalDisplayFilter.selectLanguageCode : selectLanguageCode;

		// Relies on UserDisplayFilter.equals. With no change and no language picked, the screen
		// finishes without sending a request.
		if(originalDisplayFilter.equals(displayFilter) && !isForceSave) {
			finish();
		} else {
			showProgress(0);
			DisplayFilterEvent event = new DisplayFilterEvent();
			event.tag = "save_filter";
			// The sent filter travels with the event, so on success onEvent caches exactly what
			// was saved.
			event.setDisplayFilter(displayFilter);
			Requestor.saveUserDisplayFilter(displayFilter, event);
		}
	}

	public void onEvent(DisplayFilterEvent event) {
		// A missing or failed response finishes the screen in either case. The progress indicator
		// is dismissed after every branch.
		if(event.response != null && event.response.is_success()) {
			if(event.isMine("save_filter")) {
				AccountHelper.putDisplayFilter(event.getDisplayFilter());
				finish();
			} else if(event.isMine("get_filter")) {
				// Parses response_data with the model's Gson and caches the result. Calling
				// initViews again now takes the branch that wires the listeners and checks the
				// buttons.
				originalDisplayFilter = UserDisplayFilter.gson().fromJson(event.response.response_data, UserDisplayFilter.class);
				AccountHelper.putDisplayFilter(originalDisplayFilter);
				initViews();
			}
		} else {
			finish();
		}
		dismissProgress();
	}

	@Override
	public void onSelectLanguage(String language_code) {
		// Any report from the dialog, including one from cancel, marks the filter for a forced
		// save.
		isForceSave = true;
		selectLanguageCode = language_code;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(R.string.ga_screen_more_setting_app);
	}

}
