/*
 * Custom dialog with a borderless theme, built from dialog_gameduck. Builder collects texts and
 * listeners, and create makes a fresh dialog, fills the title, message and two buttons, and wires
 * each button to report BUTTON_POSITIVE or BUTTON_NEGATIVE. Views left without text are hidden, so
 * a dialog may show any subset of title, message and buttons.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltetix.gameduck.R;

/**
 * The app's alert dialog: an optional title, a message and up to two buttons. Configure it
 * through Builder. As with AlertDialog, a button click calls its listener and then dismisses.
 */
public class GameDuckDialog extends Dialog {

	public GameDuckDialog(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gameduck);
	}

	public static class Builder {
		private Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveButtonText;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private CharSequence mNegativeButtonText;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Resource ids are resolved at once with the builder's context; getText keeps any styling
		 * of the string.
		 */
		public Builder setTitle(int title) {
			this.mTitle = mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.mMessage = mContext.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		/**
		 * Button labels go through getString, so resource styling is dropped, unlike the title and
		 * message.
		 */
		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = text;
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = text;
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog. A view whose text is empty is hidden.
		 */
		public GameDuckDialog create() {
			// The builder keeps its fields, so calling create again makes another dialog with the
			// same content.
			final GameDuckDialog dialog = new GameDuckDialog(mContext, R.style.Theme_BorderlessDialog);

			setText((TextView) dialog.findViewById(R.id.tv_title), mTitle);
			setText((TextView) dialog.findViewById(R.id.tv_message), mMessage);
			setButton(dialog, (Button) dialog.findViewById(R.id.positiveButton), mPositiveButtonText,
					mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.negativeButton), mNegativeButtonText,
					mNegativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setText(TextView view, CharSequence text) {
			view.setText(text);
			// Null or empty text gives GONE, which takes the view out of the layout rather than
			// leaving a blank space.
			view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}

		private void setButton(final GameDuckDialog dialog, Button button, CharSequence text,
							   final DialogInterface.OnClickListener listener, final int which) {
			setText(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The dialog itself is passed on as the DialogInterface, with which
						// telling the listener which button fired.
						listener.onClick(dialog, which);
					}
					// Dismissal follows the listener even when there is none, so a button never
					// leaves the dialog open.
					dialog.dismiss();
				}
			});
		}
	}
}
