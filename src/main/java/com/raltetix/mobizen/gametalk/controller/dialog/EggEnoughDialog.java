/*
 * Shows a full-screen translucent dialog built on the shared custom_dialog layout, with the
 * label_alba_egg_not_enough message, a confirm button and a button that opens
 * UserEggAlbaMainActivity. onCreate dims the window and inflates the layout. setLayout then finds
 * and configures the views, and only after that does setOnClickListener attach this dialog to the
 * visible buttons. The public setters use views that setLayout looks up, so they only work once
 * onCreate has run, for example after show(). Every click dismisses the dialog, and only
 * positiveButton also starts the activity.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.egg.UserEggAlbaMainActivity;

public class EggEnoughDialog extends Dialog implements View.OnClickListener{

	private TextView tv_title, tv_message;
	private Button btn_Left, btn_RightLeft, btn_RightRight;
			
	public EggEnoughDialog( Context context ) {
		// The translucent, title-less theme lets the dialog window cover the screen, and the dim
		// settings in onCreate darken what lies behind it.
		super( context, android.R.style.Theme_Translucent_NoTitleBar );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// With FLAG_DIM_BEHIND, a dimAmount of 0.8 darkens the content behind strongly; 0 would
		// leave it undimmed and 1 would make it fully black.
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		setContentView( R.layout.custom_dialog );
		
		setLayout();
		
		// This must run after setLayout, because it wires only the buttons that setLayout left
		// visible.
		setOnClickListener();
	}
	
	private void setLayout(){
		
		// TextView, Button finding
		tv_title = (TextView)findViewById(com.raltetix.media.R.id.title);		
		// The title id comes from the com.raltetix.media R class and the other ids from the app's
		// own R class, so the layout must contain both.
		tv_message = (TextView)findViewById(R.id.message);

		// The neutral button acts as the left button, the negative as the right-left and the
		// positive as the right-right.
		btn_Left = (Button)findViewById(R.id.neutralButton); 
		btn_RightLeft = (Button)findViewById(R.id.negativeButton); 
		btn_RightRight = (Button)findViewById(R.id.positiveButton); 
		
		// title setting
		tv_title.setVisibility(View.GONE);
		
		// message setting
		tv_message.setVisibility(View.VISIBLE);
		tv_message.setText(R.string.label_alba_egg_not_enough);
		
		// rightRight Button setting
		btn_RightRight.setVisibility(View.VISIBLE);
		btn_RightRight.setText(R.string.label_alba_btn_egg_receive);
		
		// left Button setting
		btn_Left.setVisibility(View.GONE);
		
		// rightLeft Button setting
		btn_RightLeft.setVisibility(View.VISIBLE);
		btn_RightLeft.setText(R.string.action_confirm);
		
	}


	/**
	 * buttons click listener setting
	 */
	private void setOnClickListener() {

		// After setLayout, btn_Left is GONE, so it gets no listener here unless setLeftButton is
		// called later.
		if (btn_RightRight.getVisibility() == View.VISIBLE) {
			btn_RightRight.setOnClickListener(this);
		}
		if (btn_RightLeft.getVisibility() == View.VISIBLE) {
			btn_RightLeft.setOnClickListener(this);
		}
		if (btn_Left.getVisibility() == View.VISIBLE) {
			btn_Left.setOnClickListener(this);
		}
	}

	/**
	 * set title
	 * @param title
	 */
	public void setTitle(String title){
		// Visibility is not changed here, so text set here stays hidden because setLayout marked
		// the title GONE.
		tv_title.setText(title);
	}

	/**
	 * set message
	 * @param message
	 */
	public void setMessage(String message){
		tv_message.setText(message);
	}

	/**
	 * set left button and listener
	 * @param text
	 */
	public void setLeftButton(String text) {
		
		// Each button setter shows its button and attaches the listener itself, so it works
		// regardless of what setOnClickListener saw.
		btn_Left.setVisibility(View.VISIBLE);
		btn_Left.setText(text);
		btn_Left.setOnClickListener(this);

	}

	/**
	 * set rightRight button and listener
	 * @param text
	 */
	public void setRightRightButton(String text) {
		
		btn_RightRight.setVisibility(View.VISIBLE);
		btn_RightRight.setText(text);
		btn_RightRight.setOnClickListener(this);

	}
	
	/**
	 * set rightLeft button and listener
	 * @param text
	 */
	public void setRightLeftButton(String text) {
		
		btn_RightLeft.setVisibility(View.VISIBLE);
		btn_RightLeft.setText(text);
		btn_RightLeft.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		// positiveButton carries the egg-receive label and opens the egg screen from the dialog's
		// context.
		case R.id.positiveButton:
			Intent intent = new Intent(getContext(), UserEggAlbaMainActivity.class);
			getContext().startActivity(intent);
			break;
		
		// The negative and neutral buttons land here and only dismiss below.
		default:
			break;
		
		}
		// 다이얼로그 전체 dismiss
		dismiss();
	}

	
}
