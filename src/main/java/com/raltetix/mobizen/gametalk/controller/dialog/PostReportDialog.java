/*
 * Builds a no-title dialog for reporting a post, with a radio group of reasons, a free-text reason
 * field and up to two buttons. Builder collects the title, button texts and listeners, then
 * create() constructs the dialog, whose constructor inflates post_report_dialog, and wires the
 * views. Buttons without text are hidden, and when both are hidden their container is hidden too.
 * Builder keeps references to the created buttons and reason field, so its getters return useful
 * values only after create(). The button listeners do not dismiss the dialog; callers must do that
 * themselves.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.gameduck.R;

public class PostReportDialog extends Dialog{
	public final static int STYLE_RECOMMEND = 0;
	
	public PostReportDialog(Context context) {
		super(context);
		
		// The layout is inflated in the constructor, so create() can call findViewById right after
		// construction.
		init(context);
	}
	public PostReportDialog(Context context, int theme) {
		super(context, theme);
		
		init(context);
	}
	
	private void init(Context context) {
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_report_dialog);
	}
	
	public static class Builder {
		private Context mContext;
		private int mStyle = STYLE_RECOMMEND;
		private String mTitle;
		private String mPositiveButtonText;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private String mNegativeButtonText;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		private RadioGroup.OnCheckedChangeListener mRadioCheckedChangedListener;
		private Button mPositiveBtn;
		private Button mNegativeBtn;
		private RadioGroup mRadioGroup;
		private EditText mReason;
		
		public Builder(Context context) {
			this.mContext = context;
		}
		public Builder setStyle(int style) {
			this.mStyle = style;
			return this;
		}
		public Builder setTitle(int title) {
			this.mTitle = (String)mContext.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = (String)mContext.getText(positiveButtonText);
			this.mPositiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = (String)mContext.getText(negativeButtonText);
			this.mNegativeButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = negativeButtonText;
			this.mNegativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Only a listener is stored; create() forwards every checked-id change to it.
		 */
		public Builder setRadioGroup(RadioGroup.OnCheckedChangeListener listener) {
			this.mRadioCheckedChangedListener = listener;
			return this;
		}
		
		public Button getPositiveButton() {
			return mPositiveBtn;
		}
		
		public Button getNegatiButton() {
			return mNegativeBtn;
		}
		
		public String getPostReportReason() {
		  // mReason is assigned in create(), so this may only be called after create(); it returns
		  // the field's current text.
		  return mReason.getText().toString();
		}
		
		public PostReportDialog create() {
			final PostReportDialog dialog = new PostReportDialog(mContext, R.style.Theme_BorderlessDialog);
			
			mPositiveBtn = (Button) dialog.findViewById(R.id.positiveButton);

			// A button is shown only when its text is non-null and non-empty; null or "" hides it.
			if (mPositiveButtonText != null && !mPositiveButtonText.equals("")) {
				mPositiveBtn.setVisibility(View.VISIBLE);
				mPositiveBtn.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					mPositiveBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Clicks report the dialog and BUTTON_POSITIVE to the listener but do
							// not dismiss the dialog.
							mPositiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// hide buttons
				mPositiveBtn.setVisibility(View.GONE);
			}
			mNegativeBtn = (Button) dialog.findViewById(R.id.negativeButton);

			if (mNegativeButtonText != null && !mNegativeButtonText.equals("")) {
				mNegativeBtn.setVisibility(View.VISIBLE);
				mNegativeBtn.setText(mNegativeButtonText);
				if (mNegativeButtonClickListener != null) {
					mNegativeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The negative button likewise reports BUTTON_NEGATIVE without
							// dismissing.
							mNegativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				mNegativeBtn.setVisibility(View.GONE);
			}
			
			mRadioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup_post_reason);
			if (mRadioCheckedChangedListener != null) {
				// The wrapper passes the group and checked id through unchanged.
				mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						mRadioCheckedChangedListener.onCheckedChanged(arg0, arg1);
					}
				});
			}
			
			// The button row is hidden only when both buttons are GONE; with a single button it
			// stays visible.
			if (mNegativeBtn.getVisibility() == View.GONE &&
				mPositiveBtn.getVisibility() == View.GONE) {
				RelativeLayout ll = (RelativeLayout) dialog.findViewById(R.id.buttonLayout);
				ll.setVisibility(View.GONE);
			}

			// Title text
			if(null!=mTitle) {
				// The title view comes from the com.raltetix.media R class; if the layout lacks
				// it, the title is skipped.
				TextView tv = (TextView) dialog.findViewById(com.raltetix.media.R.id.title);
				if(null!=tv) {
					tv.setText(mTitle);
					tv.setVisibility(View.VISIBLE);
				}
			}
			
			mReason = (EditText)dialog.findViewById(R.id.et_reason_for_report);
			
			// dismiss the dialog on back key
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Only the key-down of BACK dismisses the dialog and is consumed; every other
					// key returns false and gets the default handling.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						handled = true;
					}
					return handled;
				}
			});

			// A touch outside the dialog also cancels it.
			dialog.setCanceledOnTouchOutside(true);			
			
			return dialog;
		}
	}; // for Builder
}
