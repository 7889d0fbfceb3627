/*
 * Dialog that loads report reasons from the server and lets the user pick one as a radio button,
 * with optional extra text. It registers on the EventBus in onAttach. onViewCreated shows progress
 * and sends a ReportReasonEvent request, and onEvent either turns the response into radio buttons
 * or closes the dialog. On report, the checked button's id, which is the reason id, and the
 * trimmed text go to the OnReportListener, and then the dialog closes. The subscription ends in
 * onDestroyView.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseDialogFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.ReportReasonEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.ReportReason;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Version;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReportDialogFragment extends BaseDialogFragment {

	/**
	 * 타이틀을 변경하고자 하는 경우 이 EXTRA에 텍스트를 넣으시면 됩니다.
	 */
	public static final String EXTRA_DIALOG_TITLE= "dialog_title";
	/**
	 * Set in onAttach by casting the host, so the host activity must be a BaseActivity.
	 */
	protected BaseActivity activity;
	
	protected Context appContext;

	@InjectView(R.id.tv_title)
	TextView tv_title;
	@InjectView(R.id.rg_report) 
	public RadioGroup rg_report;
	@InjectView(R.id.et_report)
	public EditText et_report;
	
	private String title;
	private List<ReportReason> reportReasons;
	private OnReportListener reportListener = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		this.appContext = activity.getApplicationContext();
		
		// The registration lets onEvent receive the reason response, and it must happen before the
		// request is sent in onViewCreated.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The check avoids unregistering a fragment that is not registered.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report_dialog, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The request goes out before the title is set, and the result arrives later through
		// onEvent.
		requsetReportReason();
		initViews(view, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Dialog 크기를 직접 지정합니다.
		if(getDialog() != null) {
			int width;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			// Before Lollipop the width leaves a 23dp margin on each side. For example, if 23dp
			// comes to 69px on a 1080px screen, the width is 1080 - 138 = 942px.
			if(!Version.hasLollipop()) {				
				int width_margin  = DisplayUtils.dpToPx(activity, 23);
				int wrap_width    = DisplayUtils.getScreenWidth(activity);
				width = wrap_width - (width_margin * 2);
			}else {
				width = DisplayUtils.getScreenWidth(activity);
			}
			
			getDialog().getWindow().setLayout(width, height);
		}		
	}
	
	/**
	 * 신고 사유 관련 내용을 Server를 통해서 가져 옴 
	 */
	private void requsetReportReason(){
		showProgress(0);
		
		ReportReasonEvent event = new ReportReasonEvent();
		Requestor.getReportReason(event);
	}
	public void onEvent(ReportReasonEvent event){

		// The dialog is dismissed on failure or when the response data is null, and
		// dismissDialog's progress is cleared in both cases.
		if(event.isSuccess() && event.response.response_data!=null){
			reportReasons = new ListModel<ReportReason>(ReportReason.class).fromJsonEx(event.response.response_data);
			addReasonButton();
		}else{
			dismiss();
		}
		dismissProgress();
	}
	
	/**
	 * Report 사유를 가져와서 신고 선택 버튼을 추가해줍니다.
	 */
	private void addReasonButton() {
		// This returns without adding anything when the views aren't bound or no reasons were
		// parsed.
		if (rg_report == null || reportReasons == null || reportReasons.isEmpty()) 
			return;
		
		LayoutInflater inflater = activity.getLayoutInflater();

		for (int i = 0; i < reportReasons.size(); i++) {
			// With attachToRoot set to true, inflate returns rg_report itself, so the lookups
			// below search the whole group. rb_button finds the newly added button only because
			// each earlier button was already given a new id.
			View root = inflater.inflate(R.layout.view_radio_button, rg_report, true);
			// The divider is hidden only for the first reason, where just one v_line exists.
			if (i == 0) 
				root.findViewById(R.id.v_line).setVisibility(View.GONE);

			RadioButton rb_button = (RadioButton) root.findViewById(R.id.rb_button);
			if (rb_button != null) {
				// Using the reason id as the view id makes getCheckedRadioButtonId return the
				// reason id in onClickReport.
				rb_button.setId(reportReasons.get(i).id);
				rb_button.setText(reportReasons.get(i).description);
			}
		}
	}
	
	private void initViews(View view, Bundle savedInstanceState){
		// A missing extra gives an empty title, and an empty title keeps the layout's own text.
		if(getArguments()!=null)
			title = getArguments().getString(EXTRA_DIALOG_TITLE, "");
		
		if(!TextUtils.isEmpty(title))
			tv_title.setText(title);		
	}

	@OnClick(R.id.btn_cancel)
	void onClickCancel(){
		dismiss();
	}

	@OnClick(R.id.btn_report)
	void onClickReport(){
		// Report clicks are ignored until reasons have loaded.
		if(reportReasons == null) 
			return;

		int selectReasonId = rg_report.getCheckedRadioButtonId();
		String reasonDesc = et_report.getText().toString().trim();

		// A RadioGroup returns -1 when no button is checked, and in that case a prompt is shown
		// and the dialog stays open.
		if(selectReasonId == -1){
			// 리포트 사유를 선택해 주세요..
			GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
					.setMessage(R.string.label_please_choose_category)
					.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).create();
			dialog.show();
		}else{
			if(reportListener!= null){
				// The type argument is always 0 here, and the dialog closes whether or not a
				// listener is set.
				reportListener.onReport(0, selectReasonId, reasonDesc);
			}
			dismiss();
		}
	}
	
	public void setOnReportListener(OnReportListener listener) {
		this.reportListener = listener;
	}
	/**
	 * Receives the selected report: the type, the reason code taken from the checked button's id,
	 * and the trimmed extra text, which may be empty.
	 */
	public interface OnReportListener {
		public void onReport(int type, int reason_code, String reason);
	}

}
