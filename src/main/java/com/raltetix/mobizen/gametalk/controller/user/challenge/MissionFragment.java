/*
 * Shows one challenge mission as a badge card: cover, name, description, dates, a row per step,
 * and buttons to run the mission's action and to wear or remove the badge. A Mission comes either
 * as JSON in the arguments, parsed in onViewCreated, or through setMission, and setMissionViews
 * fills the views from it. From onAttach to onDetach the fragment is on the default EventBus, and
 * its onEvent methods take the replies to requests sent through Requestor. A successful completion
 * opens the event URL and flags a refetch for onResume. Badge info replaces the mission and
 * redraws, and badge selection updates the in-use state.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.BadgeInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.BadgeNotificationReadEvent;
import com.raltetix.mobizen.gametalk.event.api.BadgeSelectEvent;
import com.raltetix.mobizen.gametalk.event.api.MissionCompleteEvent;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

public class MissionFragment extends Fragment
{

	public static final String EXTRA_MISSION = "mission_json";
	public static final String EXTRA_USE_BADGE = "use_badge";

	/**
	 * Set in onAttach; used for toasts and for inflating step rows.
	 */
	Activity activity;
	@InjectView(R.id.iv_cover)
	AsyncImageView iv_cover;
	@InjectView(R.id.iv_state)
	ImageView iv_state;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tv_desc)
	TextView tv_desc;
	@InjectView(R.id.tv_mission_date)
	TextView tv_mission_date;
	@InjectView(R.id.ll_mission_content)
	LinearLayout ll_mission_content;
	@InjectView(R.id.btn_use_badge)
	Button btn_use_badge;
	@InjectView(R.id.btn_mission_action)
	Button btn_mission_action;

	/**
	 * Optional, so layouts without the reset button still bind; it is only shown when API.DEBUG is
	 * set.
	 */
	@InjectView(R.id.btn_test_reset)
	@Optional
	Button btn_test_reset;

	/**
	 * Stays null until the arguments or setMission supply one; every method that reads its fields
	 * assumes it is set.
	 */
	private Mission mission;
	private boolean isUse = false;
	/**
	 * True once views are injected; before that setMission only stores its values.
	 */
	private boolean init = false;
	/**
	 * Set by a successful MissionCompleteEvent and consumed by the next onResume.
	 */
	private boolean reload = false;
	/**
	 * Zero means the cover has not been sized yet.
	 */
	private int coverHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.activity = activity;
		// Events can arrive while no view exists, since onDestroyView nulls the fields but
		// registration lasts until onDetach.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach(){
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_mission, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.inject(this, view);

		// Set after injection so a later setMission may redraw.
		init = true;

		Bundle args = getArguments();
		if(args != null){
			// A missing or empty value keeps any mission already given by setMission.
			String missionJson = args.getString("noti_badge_mission");
			if(!TextUtils.isEmpty(missionJson)){
				mission = Mission.gson().fromJson(missionJson, Mission.class);
			}
		}

		// With no mission from either path, the inflated layout stays unfilled.
		if(mission != null){
			setMissionViews();
		}

		if(API.DEBUG){
			if(btn_test_reset != null){
				btn_test_reset.setVisibility(View.VISIBLE);
				btn_test_reset.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Requestor.testMissionEventReset(mission.badge_idx, new APIEvent());
						Toast.makeText(activity, "Reset Mission!!", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		// Refetches the mission after the user returns from the opened event URL, so new progress
		// shows.
		if(reload){
			requestMission();
			reload = false;
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	/**
	 * Always stores mission and use flag, but redraws only when views exist and force is set or
	 * badge_idx changed. Example: a second call with badge_idx 7 again and force false updates
	 * isUse yet leaves the views as drawn.
	 */
	public void setMission(Mission mission, boolean use, boolean force){
		Mission previous = this.mission;
		this.mission = mission;
		isUse = use;

		if(init){
			if(force || previous == null || previous.badge_idx != mission.badge_idx){
				setMissionViews();
			}
		}
	}

	public Mission getMission(){
		return mission;
	}

	private void setMissionViews(){

		BadgeNotificationReadEvent event = new BadgeNotificationReadEvent();
		// Each redraw marks badge notifications read; the reply is handled by
		// onEvent(BadgeNotificationReadEvent).
		Requestor.readBadgeNotification(event);

		// Sized once to 60% of screen width, e.g. 1080 px wide gives a 648 px cover.
		if(coverHeight == 0){
			int displayWidth = getResources().getDisplayMetrics().widthPixels;
			coverHeight = (int) (displayWidth * 0.6);

			iv_cover.getLayoutParams().height = coverHeight;

			iv_cover.invalidate();
		}

		iv_cover.setImage(new Image(mission.default_image_url));
		iv_state.setVisibility(isUse ? View.VISIBLE : View.GONE);
		tv_name.setText(mission.badge_name);
		tv_desc.setText(mission.description);

		// Dates show only when both are positive; otherwise the row is hidden.
		if(mission.start_date > 0L && mission.end_date > 0L){
			tv_mission_date.setText(getResources().getString(R.string.mission_date, StringUtils.timeStringForMission(mission.start_date), StringUtils.timeStringForMission(mission.end_date)));
			tv_mission_date.setVisibility(View.VISIBLE);
		}else{
			tv_mission_date.setVisibility(View.GONE);
		}

		final Mission.MissionDetail detail = mission.getMissionDetail();
		if(detail != null){
			// A completed mission appends its success message, if any, on a new line and hides the
			// action button.
			if(mission.isComplete()){
				if(TextUtils.isEmpty(mission.current_step_success_message) == false){
					tv_desc.setText(mission.description + "\n" + mission.current_step_success_message);
				}

				btn_mission_action.setVisibility(View.GONE);
			}else{
				// detail is final so the click handler sends this detail's event_url.
				btn_mission_action.setText(detail.event_name);
				btn_mission_action.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						requestComplete(detail.event_url);
					}
				});

				btn_mission_action.setVisibility(View.VISIBLE);
			}
		}else{
			btn_mission_action.setVisibility(View.GONE);
		}

		boolean showStar = false;

		// Stars appear only when there is more than one step.
		if(mission.step_data != null && mission.step_data.size() > 1){
			showStar = true;
		}

		// Cleared first so repeated redraws do not stack duplicate rows.
		ll_mission_content.removeAllViews();
		if(mission.step_data != null){
			for(MissionContent missionContent : mission.step_data){
				ll_mission_content.addView(makeMissionContentView(missionContent, showStar));
			}
		}

		if(isUse){
			btn_use_badge.setText(R.string.badge_set_unused);
		}else{
			btn_use_badge.setText(R.string.badge_set_use);
		}

		// Wearing the badge needs at least one step reached.
		btn_use_badge.setEnabled(mission.current_step > 0);
		btn_use_badge.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){

				BadgeSelectEvent event = new BadgeSelectEvent();
				event.mission = mission;

				// Toggles against the current state; isUse itself only changes when the success
				// reply reaches onEvent(BadgeSelectEvent).
				if(isUse){
					event.use_badge = false;
					Requestor.removeMyBadge(event);
				}else{
					event.use_badge = true;
					Requestor.updateMyBadge(event.mission.badge_idx, event);
				}

				GameDuckTracker.getInstance().event(getString(R.string.ga_category_challange), getString(R.string.ga_action_badge_setting), mission.badge_name);

			}
		});

		GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_challange_name, mission.badge_name));
	}

	/**
	 * Builds one step row. A completed mission marks every step done. Otherwise a step is done
	 * when current_step >= badge_step_idx, the next step shows progress with my_point, and later
	 * steps show plain text. Example with current_step 1: step 1 done, step 2 in progress, step 3
	 * plain. Unfinished steps keep the overlay.
	 */
	private View makeMissionContentView(MissionContent content, boolean showStar){
		// Parent is given for layout params only; addView in setMissionViews attaches the row.
		View view = LayoutInflater.from(activity).inflate(R.layout.view_mission_content, ll_mission_content, false);

		AsyncImageView iv_thumb = (AsyncImageView) view.findViewById(R.id.iv_thumb);
		iv_thumb.setImage(content.imageFile);

		View v_overlay = view.findViewById(R.id.v_overlay);

		TextView tv_desc = (TextView)view.findViewById(R.id.tv_desc);

		String comment;
		if(mission.isComplete()){
			comment = getResources().getString(R.string.mission_done, content.comment);
			tv_desc.setTextColor(getResources().getColor(R.color.seoul));
			v_overlay.setVisibility(View.GONE);
		}else{
			if(mission.current_step >= content.badge_step_idx){
				comment =  getResources().getString(R.string.mission_done, content.comment);
				tv_desc.setTextColor(getResources().getColor(R.color.seoul));
				v_overlay.setVisibility(View.GONE);
			}else if(mission.current_step == content.badge_step_idx - 1){
				comment =  getResources().getString(R.string.mission_ing, content.comment, mission.my_point);
				v_overlay.setVisibility(View.VISIBLE);
			}else{
				comment = content.comment;
				v_overlay.setVisibility(View.VISIBLE);
			}
		}

		tv_desc.setText(comment);

		if(showStar){
			RatingBar rb_star = (RatingBar) view.findViewById(R.id.rb_star);
			// The rating equals the step number, so step 3 shows three stars.
			rb_star.setRating(content.badge_step_idx);
		}else{
			view.findViewById(R.id.rb_star).setVisibility(View.GONE);
		}

		return view;
	}

	public void requestComplete(String url){
		MissionCompleteEvent event = new MissionCompleteEvent();
		// The badge_idx tag lets onEvent pick this fragment's reply off the shared bus.
		event.tag = String.valueOf(mission.badge_idx);
		event.url = url;
		Requestor.sendMissionEvent(mission.type, event);
	}

	public void onEvent(MissionCompleteEvent event){
		if(event.isMine(String.valueOf(mission.badge_idx))){
			if(event.response != null && event.response.is_success()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(event.url));
				// Only a successful reply opens the URL and flags a reload.
				startActivity(intent);
				reload = true;
			}
		}
	}

	private void requestMission(){
		// Keyed by badge_name, which onEvent(BadgeInfoEvent) matches against.
		BadgeInfoEvent event = new BadgeInfoEvent(true, mission.badge_name);
		Requestor.getBadgeInfo(mission.badge_idx, event);
	}

	public void onEvent(BadgeInfoEvent event){
		if(event.isMine(mission.badge_name)){
			if(event.response != null && event.response.is_success()){
				// Replaces the mission wholesale; if parsing yields null, mission becomes null and
				// nothing is redrawn.
				mission = parseItem(event.response.response_data);

				if(mission != null){
					setMissionViews();
				}
			}

		}
	}

	protected Mission parseItem(JsonElement json){
		return Mission.gson().fromJson(json, Mission.class);
	}

	public void onEvent(BadgeNotificationReadEvent event){
		NotReadInfoEvent notReadInfoEvent = new NotReadInfoEvent();
		notReadInfoEvent.notReadInfo = new NotReadInfo();
		// Posted whatever the reply says, telling other subscribers no unread badge-success
		// notification remains.
		notReadInfoEvent.notReadInfo.badge_success_notification_not_read_exists_yn = "N";
		EventBus.getDefault().post(notReadInfoEvent);

	}

	/**
	 * No isMine check here, so any successful BadgeSelectEvent on the bus updates this fragment's
	 * state and shows the toast.
	 */
	public void onEvent(BadgeSelectEvent event){
		if(event.response != null && event.response.is_success()){
			isUse = event.use_badge;

			// The view may already be reset when the reply arrives.
			if(btn_use_badge != null){
				if(isUse){
					btn_use_badge.setText(R.string.badge_set_unused);
					iv_state.setVisibility(View.VISIBLE);
				}else{
					btn_use_badge.setText(R.string.badge_set_use);
					iv_state.setVisibility(View.GONE);
				}
			}

			Toast.makeText(activity, R.string.toast_change_badge, Toast.LENGTH_SHORT).show();
		}
	}

}
