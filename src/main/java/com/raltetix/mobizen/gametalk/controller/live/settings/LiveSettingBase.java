/*
 * Settings screen for live broadcast quality and picture-in-picture (PIP) options, built as a
 * ListView with a single row that holds the detail layout. initViews loads saved values into
 * RsLiveRuntime's static opt fields first. The adapter's getView then inflates the row, and
 * initSettingsControl binds every button and paints the current selections. Each click writes a
 * new index from 0 to 2 into RsLiveRuntime, repaints the drawables and calls
 * RsLiveRuntime.setPreference. The static liveSettingPage holds the running instance from onCreate
 * until onDestroy.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.live.IRsLiveListener;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;

import java.util.ArrayList;

public class LiveSettingBase extends BaseActivity {

	/**
	 * Position of the only list row; initSettingsControl acts only on this value.
	 */
	public static final int FRAGMENT_PAGE1 = 0;
	public static final int FRAGMENT_PAGE2 = 1;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static LiveSettingBase liveSettingPage = null;

	/* UI Resource */
	ListView mListView;
	
	EditText mEditTitle;
	
	LiveSettingAdapter mSettingAdapter;

	/* Setting */
	ImageButton tvPIPFrontCamera;
	ImageButton tvPIPProfile;
	ImageButton tvPIPNotUsed;

	TextView tvQualityLow;
	TextView tvQualityMid;
	TextView tvQualityHigh;
	
	TextView tvPIPInfo;
	TextView tvPIPLow;
	TextView tvPIPMid;
	TextView tvPIPHigh;

	/**
	 * Both fields are assigned the same inflated row in getView before initSettingsControl
	 * searches mSubDetailView for its controls.
	 */
	View mSubView = null;
	View mSubDetailView = null;
	
	private int mSettingMode = SETTING_DETAIL;
	public static final int SETTING_NORMAL = 0;
	public static final int SETTING_DETAIL = 1;

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_live_setting);
	}

	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		getSupportActionBar().setTitle(getString(R.string.live_setting_toolbar_title));
	}
	
	@Override
	protected void initViews() {
		// Must run before the adapter is created, because getView reads optMediaQuality,
		// optPipStat and optPipSize through initSettingsControl.
		RsLiveRuntime.getInstance().loadPreference();

		mSettingAdapter	= new LiveSettingAdapter( LiveSettingBase.this, initListData() );
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setAdapter(mSettingAdapter);
		mListView.setDivider(null);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setItemsCanFocus(true);
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.settingBroadcast);
		mLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		liveSettingPage = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		liveSettingPage = null;
	}

	private ArrayList<String> initListData() {
		mSettingMode	= SETTING_DETAIL;
		ArrayList<String> items = new ArrayList<String>();
		// A single item means the ListView asks getView only for position 0, which is
		// FRAGMENT_PAGE1.
		items.add(new String("SettingSub"));
		return items;
	}

	/**
	 * One listener shared by all controls, routed by view id; pip_info is registered too but falls
	 * to default and does nothing. Each notifyDataSetChanged makes the ListView call getView
	 * again, which re-inflates the row and rebinds it from the opt fields.
	 */
	private View.OnClickListener btnClickListener	= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.quality_low:
			case R.id.quality_mid:
			case R.id.quality_high:
				onClickQuality( v );
				mSettingAdapter.notifyDataSetChanged();
				break;
			case R.id.pip_state_frontcamera:
			case R.id.pip_state_profile:
			case R.id.pip_state_not_used:
				onClickPIP( v );
				mSettingAdapter.notifyDataSetChanged();
				break;
			case R.id.pip_size_low:
			case R.id.pip_size_mid:
			case R.id.pip_size_high:
				onClickPIPSize( v );
				mSettingAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_clear:
				mEditTitle.setText("");
				mEditTitle.requestFocus();
				mSettingAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@SuppressLint("InflateParams") private class LiveSettingAdapter extends ArrayAdapter<String> {

		public ArrayList myItems = new ArrayList();
		Context mContext;
	    
		public LiveSettingAdapter(Context context, ArrayList<String> itemsArrayList) {
			super(context, R.layout.activity_live_setting_sub, itemsArrayList);
			mContext = context;
		}

		/**
		 * convertView is not reused: every call inflates a fresh row for position 0 and replaces
		 * mSubView and mSubDetailView, so the fields always point at the newest row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = null;

			// only the first row exists; it holds the detail settings layout
			if (position == FRAGMENT_PAGE1) {
				rowView	= inflater.inflate(R.layout.activity_live_setting_sub_detail, parent, false);
				mSubView = rowView;
				mSubDetailView = rowView;
			}

			// Runs after the row is stored, since every findViewById inside initSettingsControl
			// goes through mSubDetailView.
			initSettingsControl( position );
			return rowView;
		}
	}
	
	private void initSettingsControl( int position ) {
	
		switch( position ){
		case FRAGMENT_PAGE1:

			/* Init view */
			tvPIPFrontCamera = (ImageButton)mSubDetailView.findViewById(R.id.pip_state_frontcamera);
			tvPIPProfile = (ImageButton)mSubDetailView.findViewById(R.id.pip_state_profile);
			tvPIPNotUsed = (ImageButton)mSubDetailView.findViewById(R.id.pip_state_not_used);
			
			tvPIPFrontCamera.setOnClickListener(btnClickListener);
			tvPIPProfile.setOnClickListener(btnClickListener);
			tvPIPNotUsed.setOnClickListener(btnClickListener);
			
			/* Quality Control */
			tvQualityLow = (TextView)mSubDetailView.findViewById(R.id.quality_low);
			tvQualityMid = (TextView)mSubDetailView.findViewById(R.id.quality_mid);
			tvQualityHigh = (TextView)mSubDetailView.findViewById(R.id.quality_high);
			
			tvQualityLow.setOnClickListener(btnClickListener);
			tvQualityMid.setOnClickListener(btnClickListener);
			tvQualityHigh.setOnClickListener(btnClickListener);
			
			/* PIP Control */
			tvPIPInfo = (TextView)mSubDetailView.findViewById(R.id.pip_info);
			tvPIPInfo.setOnClickListener(btnClickListener);			
			
			tvPIPLow = (TextView)mSubDetailView.findViewById(R.id.pip_size_low);
			tvPIPMid = (TextView)mSubDetailView.findViewById(R.id.pip_size_mid);
			tvPIPHigh = (TextView)mSubDetailView.findViewById(R.id.pip_size_high);
			
			tvPIPLow.setOnClickListener(btnClickListener);
			tvPIPMid.setOnClickListener(btnClickListener);
			tvPIPHigh.setOnClickListener(btnClickListener);
			
			/* Initial check for option */
			setRecordQuality(RsLiveRuntime.optMediaQuality);
			setPIPState(RsLiveRuntime.optPipStat);			
			setPIPSize(RsLiveRuntime.optPipSize);
			
			break;
		}
	}
	
	/**
	 * Index 0 is low, 1 mid and 2 high; the chosen view gets the selected drawable on top and the
	 * rest get the empty radio. For example, state 1 marks mid and clears low and high, while a
	 * value outside 0 to 2 leaves all three cleared.
	 */
	private void setRecordQuality( int state ) {
		int rid_low = R.drawable.s_btn_radio_none;
		int rid_mid = R.drawable.s_btn_radio_none;
		int rid_hgh = R.drawable.s_btn_radio_none;

		switch( state ) {
		case 0: rid_low = R.drawable.btn_rec_set_more_option_selected; break;
		case 1: rid_mid = R.drawable.btn_rec_set_more_option_selected; break;
		case 2: rid_hgh = R.drawable.btn_rec_set_more_option_selected; break;
		}

		tvQualityHigh.setCompoundDrawablesWithIntrinsicBounds(0, rid_hgh, 0, 0);
		tvQualityMid.setCompoundDrawablesWithIntrinsicBounds(0, rid_mid, 0, 0);
		tvQualityLow.setCompoundDrawablesWithIntrinsicBounds(0, rid_low, 0, 0);
	}

	/**
	 * Index 0 is none, 1 front camera and 2 profile; the chosen button gets its selected
	 * background and pip_info gets the matching label. A value outside 0 to 2 leaves every
	 * background unselected and keeps the label text as it was.
	 */
	private void setPIPState( int state ) {

		int rid_frontCamera = R.drawable.btn_rec_set_pip_frontcamera;
		int rid_profile = R.drawable.btn_rec_set_pip_profile;
		int rid_none = R.drawable.btn_rec_set_pip_none;

		switch( state ){
		case 0: rid_none = R.drawable.btn_rec_set_pip_none_selected; 
			tvPIPInfo.setText(R.string.setting_record_label_pip_none);
			break;
		case 1: rid_frontCamera = R.drawable.btn_rec_set_pip_frontcamera_selected; 
			tvPIPInfo.setText(R.string.setting_record_label_pip_camera);
			break;
		case 2: rid_profile = R.drawable.btn_rec_set_pip_profile_selected; 			
			tvPIPInfo.setText(R.string.setting_record_label_pip_profile);			
			break;
		}

		tvPIPFrontCamera.setBackgroundResource(rid_frontCamera);
		tvPIPProfile.setBackgroundResource(rid_profile);
		tvPIPNotUsed.setBackgroundResource(rid_none);
	}
	
	/**
	 * Same mapping as setRecordQuality, applied to the PIP size views: 0 low, 1 mid, 2 high.
	 */
	private void setPIPSize( int state ) {
		int rid_low = R.drawable.s_btn_radio_none;
		int rid_mid = R.drawable.s_btn_radio_none;
		int rid_hgh = R.drawable.s_btn_radio_none;

		switch( state ) {
		case 0: rid_low = R.drawable.btn_rec_set_more_option_selected; break;
		case 1: rid_mid = R.drawable.btn_rec_set_more_option_selected; break;
		case 2: rid_hgh = R.drawable.btn_rec_set_more_option_selected; break;
		}

		tvPIPHigh.setCompoundDrawablesWithIntrinsicBounds(0, rid_hgh, 0, 0);
		tvPIPMid.setCompoundDrawablesWithIntrinsicBounds(0, rid_mid, 0, 0);
		tvPIPLow.setCompoundDrawablesWithIntrinsicBounds(0, rid_low, 0, 0);
	}
	
	/**
	 * Repaints first, then stores the index in RsLiveRuntime; setPreference is called after the
	 * switch, even when the id matches no case.
	 */
	private void onClickQuality( View view ) {

		switch( view.getId() ) {
		case R.id.quality_low:
			setRecordQuality(0);
			RsLiveRuntime.optMediaQuality = 0; break;
		case R.id.quality_mid:
			setRecordQuality(1);
			RsLiveRuntime.optMediaQuality = 1; break;
		case R.id.quality_high:
			setRecordQuality(2);
			RsLiveRuntime.optMediaQuality = 2; break;
		}
		RsLiveRuntime.setPreference();
	}

	/**
	 * Button-to-index mapping differs from the button order: front camera stores 1, profile 2 and
	 * not used 0, matching setPIPState.
	 */
	private void onClickPIP( View view ) {

		switch( view.getId() ){
		case R.id.pip_state_frontcamera:
			setPIPState(1);
			RsLiveRuntime.optPipStat = 1;
			break;
		case R.id.pip_state_profile:
			setPIPState(2);
			RsLiveRuntime.optPipStat = 2;
			break;
		case R.id.pip_state_not_used:
			setPIPState(0);
			RsLiveRuntime.optPipStat = 0;
			break;
		}
		RsLiveRuntime.setPreference();
	}
	
	/**
	 * Stores the PIP size index the same way onClickQuality stores quality: repaint, assign, then
	 * call setPreference.
	 */
	private void onClickPIPSize( View view ) {

		switch( view.getId() ){
		case R.id.pip_size_low:
			setPIPSize(0);
			RsLiveRuntime.optPipSize = 0;
			break;
		case R.id.pip_size_mid:
			setPIPSize(1);
			RsLiveRuntime.optPipSize = 1;
			break;
		case R.id.pip_size_high:
			setPIPSize(2);
			RsLiveRuntime.optPipSize = 2;
			break;
		}
		RsLiveRuntime.setPreference();
	}

	/**
	 * On an error callback this closes the enclosing settings screen.
	 */
	class RsLiveListener implements IRsLiveListener {
		public void onError() {
			LiveSettingBase.this.finish();
		}
	}
	
}
