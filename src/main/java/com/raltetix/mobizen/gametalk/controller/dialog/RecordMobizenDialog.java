/*
 * Borderless dialog from dialog_record_mobizen with a positive button and a close button, both
 * wired by Builder.create. Unlike GameDuckDialog, a button with a listener does not dismiss on its
 * own: the listener gets the click and must close the dialog itself, while without a listener the
 * click only dismisses.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.raltetix.gameduck.R;

/**
 * Offers to install or open the external recorder app. Configure it through Builder.
 */
public class RecordMobizenDialog extends android.app.Dialog {

	public RecordMobizenDialog(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record_mobizen);
	}

	public static class Builder {
		private Context mContext;
		/**
		 * A string resource id; 0 means unset, which leaves the layout's own label.
		 */
		private int mPositiveButtonText;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private DialogInterface.OnClickListener mCloseButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setCloseButton(DialogInterface.OnClickListener listener) {
			this.mCloseButtonClickListener = listener;
			return this;
		}

		/**
		 * A button without a listener just closes the dialog.
		 */
		public RecordMobizenDialog create() {
			final RecordMobizenDialog dialog = new RecordMobizenDialog(mContext, R.style.Theme_BorderlessDialog);
			// Listeners are captured now, so setters called after create do not change this
			// dialog.
			bind(dialog, (Button) dialog.findViewById(R.id.positiveButton), mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			// The close button reports BUTTON_NEGATIVE to its listener.
			bind(dialog, (Button) dialog.findViewById(R.id.btn_close), mCloseButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			if (mPositiveButtonText != 0) {
				((Button) dialog.findViewById(R.id.positiveButton)).setText(mPositiveButtonText);
			}
			return dialog;
		}

		private void bind(final RecordMobizenDialog dialog, Button button, final DialogInterface.OnClickListener listener, final int which) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
