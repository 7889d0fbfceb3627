/*
 * Settings screen for a live broadcast that shows one list row holding the title field, channel
 * spinner, start-notification radio group and the PIP and quality pickers, and opens the agree
 * popup from the livecast button. Each control takes its starting value from RsLiveRuntime and
 * writes changes straight back to it, most of them followed by setPreference. initViews loads the
 * preferences, builds the one-row adapter, registers rsLiveEventListener and asks for the
 * broadcast channels. When the ready event arrives, the spinner gets the channel list and the row
 * is rebuilt. Each rebuild re-inflates the row and rebinds every control field, so RsLiveRuntime,
 * not the views, holds the state.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.live.IRsLiveListener;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.model.RsBroadcast;

import java.util.ArrayList;
import java.util.List;

public class LiveSettingMain extends BaseActivity{
    
	ListView mListView;
	LiveSettingAdapter mSettingAdapter;
	/**
	 * getView sets both of these to the same inflated row for position 0; initSettingsControl
	 * finds the title, spinner and radio controls in mSubView and the PIP and quality controls in
	 * mSubDetailView.
	 */
	View mSubView;
	View mSubDetailView;
	EditText mEditTitle;
	ImageButton mBtnClear;
	Spinner mSpinner;
	RadioGroup mRadioGrp;
	
	public static final int SETTING_NORMAL = 0;
	public static final int SETTING_DETAIL = 1;	
	
	/**
	 * Points at the live instance from onCreate until onDestroy, and is null otherwise.
	 */
	public static LiveSettingMain liveSettingPage;
	private final RsLiveEventListener rsLiveEventListener = new RsLiveEventListener();
	
	TextView tvQualityHigh, tvQualityMid, tvQualityLow;
	
	TextView tvPIPHigh, tvPIPMid, tvPIPLow, tvPIPInfo;
	
	ImageButton tvPIPFrontCamera, tvPIPProfile, tvPIPNotUsed;
	
	/**
	 * Used only by the livecast button, which opens LiveAgreePopupActivity.
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LiveSettingMain.this, LiveAgreePopupActivity.class);
			startActivity(intent);
		}
	};	

	/**
	 * initListData sets this to SETTING_DETAIL again, and only SETTING_NORMAL wires the detail tap
	 * in initSettingsControl.
	 */
	private int mSettingMode = SETTING_DETAIL;
	
	/**
	 * Shared by the clear button and every option control. Each option handler writes its value
	 * into RsLiveRuntime before notifyDataSetChanged runs, which matters because the rebuilt row
	 * reads its state back from RsLiveRuntime rather than from the old views.
	 */
	private View.OnClickListener btnClickListener =new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_clear:
				// The empty text also reaches the TextWatcher's afterTextChanged, so optTitle is
				// already empty when the row is rebuilt.
				mEditTitle.setText("");	
				mEditTitle.requestFocus();
				mSettingAdapter.notifyDataSetChanged();
				break;
			case R.id.quality_low:
			case R.id.quality_mid:
			case R.id.quality_high:
			{
				onClickQuality(v);
				mSettingAdapter.notifyDataSetChanged();
			}
				break;
			case R.id.pip_state_frontcamera:
			case R.id.pip_state_profile:
			case R.id.pip_state_not_used:
			{
				onClickPIP(v);
				mSettingAdapter.notifyDataSetChanged();
			}
				break;
			case R.id.pip_size_low:
			case R.id.pip_size_mid:
			case R.id.pip_size_high:
			{
				onClickPIPSize(v);
				mSettingAdapter.notifyDataSetChanged();
			}
				break;			
			default:
				break;
			}
		}
	};
	
  @Override
  protected void setContent() {
    setContentView(R.layout.activity_live_setting);
  }

  @Override
  protected void initActionBar() {
    super.initActionBar();
    
    getSupportActionBar().setTitle(getString(R.string.live_toolbar_title));
  }

  @Override
    protected void initViews(){
    	
    	// Options pref load
    	RsLiveRuntime.getInstance().loadPreference();
    	
    	// Create sub listview to settings
    	mSettingAdapter = new LiveSettingAdapter(this, initListData());
    	// The adapter holds a single item, so the list always shows exactly one row.
    	mListView = (ListView)findViewById(R.id.listview);
    	mListView.setAdapter(mSettingAdapter);
    	mListView.setDivider(null);
    	mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	mListView.setItemsCanFocus(true);
    	
    	// Prepare Livecast button  
    	Button btnLivecast = (Button)findViewById(R.id.livecast);
    	btnLivecast.setOnClickListener(clickListener);
    	
    	RsLiveRuntime.initVariables();
    	// The listener must be in place for the channel list reported after requestBroadcastReady
    	// to reach the spinner; onDestroy removes this same final instance.
    	RsLiveRuntime.getInstance().setOnEventResListener(rsLiveEventListener);
    	RsLiveRuntime.getInstance(this).requestBroadcastReady();
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    liveSettingPage = this;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The listener is removed before the static reference is cleared, so later runtime events no
    // longer touch this activity's views.
    RsLiveRuntime.getInstance().removeOnEventResListener(rsLiveEventListener);
    liveSettingPage = null;
  }

  /**
   * Returns a one-element list, so getView is only asked for position 0 and the position 1 layout
   * is never inflated with this data.
   */
  private ArrayList<String> initListData(){
  		mSettingMode = SETTING_DETAIL;
  		
  		ArrayList<String> items = new ArrayList<String>(); //if listview.size=1, show all subview
      items.add(new String("SettingSub"));
    	return items;
    }
	
  
	private void expandListView(){
	}
	
	/**
	 * Wires the controls of a freshly inflated row and loads their values from RsLiveRuntime. It
	 * is called from every getView, so the listeners and fields are replaced on each rebuild; only
	 * currentItem 0 does any work.
	 */
	private void initSettingsControl(int currentItem){
				
		if(currentItem == 0){
			// Set title editor
			mEditTitle = (EditText)mSubView.findViewById(R.id.edit_title);
			mEditTitle.setOnClickListener(btnClickListener);
			// The saved title is set before the TextWatcher is added, so restoring it does not
			// write optTitle again.
			mEditTitle.setText(RsLiveRuntime.optTitle);
			mEditTitle.addTextChangedListener(new TextWatcher() {				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}				
				@Override
				public void afterTextChanged(Editable s) {
					RsLiveRuntime.optTitle=s.toString();
				}
			});
			
			// Set clear button
			mBtnClear = (ImageButton)mSubView.findViewById(R.id.btn_clear);
			mBtnClear.setOnClickListener(btnClickListener);
			
			// Set gamecode spinner
			mSpinner = (Spinner)mSubView.findViewById(R.id.spin_game);
			// The listener is attached before the adapter and setSelection. The selection made
			// below therefore also writes the channel index, name and position back into
			// RsLiveRuntime.
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
					RsBroadcast.LiveChannel broadcast_channel = (RsBroadcast.LiveChannel) mSpinner.getItemAtPosition(position);
					RsLiveRuntime.getInstance().broadcast_channel_idx = broadcast_channel.channel_idx;
					RsLiveRuntime.getInstance().broadcast_channel_name = broadcast_channel.channel_name;
					RsLiveRuntime.getInstance().optChannelPosition = position;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			// Set channel
			if(RsLiveRuntime.getInstance().broadcast_channels != null){
				// With no channel list yet, the spinner stays without an adapter until the
				// BROADCAST_READY event supplies one.
				mSpinner.setAdapter(new SpinGameAdapter(this, R.layout.activity_live_setting_spin, RsLiveRuntime.getInstance().broadcast_channels));
			}
			
			// Restore last channel selection
			mSpinner.setSelection(RsLiveRuntime.getInstance().optChannelPosition);
			
			// Set notify on start
			mRadioGrp = (RadioGroup)mSubView.findViewById(R.id.radioGroup);
			// The saved choice is checked before the change listener is attached, so restoring it
			// does not trigger setPreference.
			if(RsLiveRuntime.getInstance().optIsPush) {
				mRadioGrp.check(R.id.radioBtn1);
			}else{
				mRadioGrp.check(R.id.radioBtn4);
			}			
			mRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radioBtn1:
						RsLiveRuntime.getInstance().optIsPush=true;
						break;
					case R.id.radioBtn4:
						RsLiveRuntime.getInstance().optIsPush=false;
						break;
					default:
						break;
					}
					// This runs for any checkedId, including ones that leave optIsPush unchanged.
					RsLiveRuntime.getInstance().setPreference();
				}
			});
						
			if(mSettingMode==SETTING_NORMAL){				
				LinearLayout settingDetailTap = (LinearLayout)mSubView.findViewById(R.id.settingDetailTap);
				settingDetailTap.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						expandListView();
					}
				});
			}
		}
		
		// Binds the PIP state, quality, PIP info and PIP size views from mSubDetailView, then
		// paints them from the saved options.
		if(currentItem==0) {   // PIP, Quality
			
			// PIP State
			tvPIPFrontCamera = (ImageButton) mSubDetailView.findViewById(R.id.pip_state_frontcamera);
			tvPIPProfile = (ImageButton) mSubDetailView.findViewById(R.id.pip_state_profile);
			tvPIPNotUsed = (ImageButton) mSubDetailView.findViewById(R.id.pip_state_not_used);
						
			tvPIPFrontCamera.setOnClickListener(btnClickListener);
			tvPIPProfile.setOnClickListener(btnClickListener);
			tvPIPNotUsed.setOnClickListener(btnClickListener);
			
			// Quality Setting
			tvQualityLow= (TextView)mSubDetailView.findViewById(R.id.quality_low);
    	tvQualityMid= (TextView)mSubDetailView.findViewById(R.id.quality_mid);
    	tvQualityHigh= (TextView)mSubDetailView.findViewById(R.id.quality_high);
			
			tvQualityLow.setOnClickListener(btnClickListener);
    	tvQualityMid.setOnClickListener(btnClickListener);
    	tvQualityHigh.setOnClickListener(btnClickListener);
			
    	// PIP info
    	tvPIPInfo = (TextView)mSubDetailView.findViewById(R.id.pip_info);
    	tvPIPInfo.setOnClickListener(btnClickListener);
    	
    	// PIP SIZE Setting
    	tvPIPLow = (TextView)mSubDetailView.findViewById(R.id.pip_size_low);
    	tvPIPMid = (TextView)mSubDetailView.findViewById(R.id.pip_size_mid);
    	tvPIPHigh = (TextView)mSubDetailView.findViewById(R.id.pip_size_high);
    	
    	tvPIPLow.setOnClickListener(btnClickListener);
    	tvPIPMid.setOnClickListener(btnClickListener);
    	tvPIPHigh.setOnClickListener(btnClickListener);
    	
    	setRecordQuality(RsLiveRuntime.optMediaQuality);
    	
    	setPIPState(RsLiveRuntime.optPipStat);
   	 	
   	 	setPIPSize(RsLiveRuntime.optPipSize);
		}
	}	
	
  /**
   * Marks one of three quality views as selected: 0 is low, 1 is mid and 2 is high. For example,
   * stat 2 gives only tvQualityHigh the selected top drawable. Any other value leaves all three
   * showing the none drawable.
   */
  private void setRecordQuality(int stat) {
  	
  	int high_state = R.drawable.s_btn_radio_none;
  	int mid_state = R.drawable.s_btn_radio_none;
  	int low_state = R.drawable.s_btn_radio_none;
  	
  	switch (stat) {
    case 0:
    	low_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    case 1:
    	mid_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    case 2:
    	high_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    }

  	tvQualityHigh.setCompoundDrawablesWithIntrinsicBounds(0, high_state, 0, 0);
  	tvQualityMid.setCompoundDrawablesWithIntrinsicBounds(0, mid_state, 0, 0);
  	tvQualityLow.setCompoundDrawablesWithIntrinsicBounds(0, low_state, 0, 0);
  }
	
  /**
   * Maps 0 to not used, 1 to front camera and 2 to profile, and sets the matching selected
   * background and info label. Any other value leaves every button unselected and the info text as
   * it was.
   */
  private void setPIPState(int stat) {
  	
  	int frontcamera_state = R.drawable.btn_rec_set_pip_frontcamera;
  	int profile_state = R.drawable.btn_rec_set_pip_profile;
  	int none_state = R.drawable.btn_rec_set_pip_none;
  	
  	switch (stat) {
    case 0:
    	none_state = R.drawable.btn_rec_set_pip_none_selected;
    	tvPIPInfo.setText(R.string.setting_record_label_pip_none);
      break;
    case 1:
    	frontcamera_state = R.drawable.btn_rec_set_pip_frontcamera_selected;
    	tvPIPInfo.setText(R.string.setting_record_label_pip_camera);
      break;
    case 2:
    	profile_state = R.drawable.btn_rec_set_pip_profile_selected;
    	tvPIPInfo.setText(R.string.setting_record_label_pip_profile);
      break;
    }
  	
  	tvPIPFrontCamera.setBackgroundResource(frontcamera_state);
  	tvPIPProfile.setBackgroundResource(profile_state);
  	tvPIPNotUsed.setBackgroundResource(none_state);
  }
  
  /**
   * Uses the same 0 low, 1 mid, 2 high mapping as setRecordQuality, but applies it to the PIP size
   * views.
   */
  private void setPIPSize(int stat) {
  	
  	int high_state = R.drawable.s_btn_radio_none;
  	int mid_state = R.drawable.s_btn_radio_none;
  	int low_state = R.drawable.s_btn_radio_none;
  	
  	switch (stat) {
    case 0:
    	low_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    case 1:
    	mid_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    case 2:
    	high_state = R.drawable.btn_rec_set_more_option_selected;
      break;
    }

  	tvPIPHigh.setCompoundDrawablesWithIntrinsicBounds(0, high_state, 0, 0);
  	tvPIPMid.setCompoundDrawablesWithIntrinsicBounds(0, mid_state, 0, 0);
  	tvPIPLow.setCompoundDrawablesWithIntrinsicBounds(0, low_state, 0, 0);
  }
  
  /**
   * The view is repainted first, then the option is stored and persisted. Clicking low, for
   * example, stores optMediaQuality 0.
   */
  private void onClickQuality(View v) {
  	switch (v.getId()) {
    case R.id.quality_low:
    	setRecordQuality(0);
      RsLiveRuntime.optMediaQuality = 0;
      break;
    case R.id.quality_mid:
    	setRecordQuality(1);
      RsLiveRuntime.optMediaQuality = 1;
      break;
    case R.id.quality_high:
    	setRecordQuality(2);
      RsLiveRuntime.optMediaQuality = 2;
      break;
    }
  	RsLiveRuntime.getInstance().setPreference();
  }
  
  /**
   * The button order does not follow the stored values: front camera stores 1, profile stores 2
   * and not used stores 0.
   */
  private void onClickPIP(View v) {
  	switch (v.getId()) {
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
  	RsLiveRuntime.getInstance().setPreference();
  }
  
  private void onClickPIPSize(View v) {
  	switch (v.getId()) {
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
  	RsLiveRuntime.getInstance().setPreference();
  }      
  		
	class ViewHolder{
		
	}
	
	class ListItem{
		
	}
  
	/**
	 * The adapter for the single settings row. getView ignores convertView and inflates a new row
	 * on every call, which is what lets notifyDataSetChanged rebuild the controls from
	 * RsLiveRuntime.
	 */
	private class LiveSettingAdapter extends ArrayAdapter<String>	{
		Context mContext;
		public ArrayList myItems = new ArrayList();
		
		public LiveSettingAdapter(Context context, ArrayList<String> itemsArrayList) {
			super(context,  R.layout.activity_live_setting_sub,   itemsArrayList);
			mContext = context;			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View   view   = null;
			
      if (position == 0) {
			    view = inflator.inflate(R.layout.activity_live_setting_sub_expand, parent, false);				
				// Position 0 uses the expand layout for both groups of controls, so both fields
				// point to this one view.
				mSubView=view;
				mSubDetailView=view;
			} else if (position == 1) {
				view = inflator.inflate(R.layout.activity_live_setting_sub_detail, parent, false);
				mSubDetailView = view;
			}							        
       
      // This call is made even for positions other than 0 or 1, where view stays null, but
      // initSettingsControl does nothing for them.
      initSettingsControl(position);
			return view;
			
		}
	}		 
	
	/**
	 * Closes the settings screen when onError is reported.
	 */
	class RsLiveListener implements IRsLiveListener {

	  @Override
	  public void onError() {
	    LiveSettingMain.this.finish();
	  }


	}
	
	class RsLiveEventListener implements RsLiveRuntime.OnEventResListener {
		@Override
		public void onEvent(int eventCode) {
			// EVENTCODE_BROADCAST_READY means the channel list is available. This relies on
			// getView having already bound mSpinner. notifyDataSetChanged then rebuilds the row,
			// which also rebinds the spinner and restores the saved position.
			if(eventCode==RsLiveRuntime.EVENTCODE_BROADCAST_READY){
				if(RsLiveRuntime.getInstance().broadcast_channels != null){
					mSpinner.setAdapter(new SpinGameAdapter(LiveSettingMain.this, R.layout.activity_live_setting_spin, RsLiveRuntime.getInstance().broadcast_channels));
					mSettingAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
  /**
   * Spinner adapter for the broadcast channels. The closed spinner and the drop-down both use
   * getCustomView.
   */
  private class SpinGameAdapter extends ArrayAdapter<RsBroadcast.LiveChannel>{

		public SpinGameAdapter(Context context, int txtViewResourceId, List<RsBroadcast.LiveChannel> objects) {
			super(context, txtViewResourceId, objects);
		}
		
		@Override
	  public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	    return getCustomView(position, cnvtView, prnt);
	  }

	  @Override
	  public View getView(int pos, View cnvtView, ViewGroup prnt) {
	    return getCustomView(pos, cnvtView, prnt);
		}
	  
	  public View getCustomView(int position, View convertView, ViewGroup parent) {

	    LayoutInflater inflater = LiveSettingMain.this.getLayoutInflater();
	    View mySpinner = inflater.inflate(R.layout.activity_live_setting_spin, parent, false);
	    TextView main_text = (TextView) mySpinner.findViewById(R.id.spin_text);	    
	    // The name is read from RsLiveRuntime's current channel list by position, not from the
	    // list handed to this adapter.
	    main_text.setText(RsLiveRuntime.getInstance().broadcast_channels.get(position).channel_name);
	    return mySpinner;

	  }
	}
  
}
