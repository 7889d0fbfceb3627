/*
 * DialogFragment that edits one line of text and reports the result through
 * EditTextDialogListener. Its arguments supply the starting text (EXTRA_TEXT), the hint
 * (EXTRA_TEMPLATE) and an optional title (EXTRA_TITLE). onViewCreated injects the views, restores
 * text from saved state when there is any, opens the keyboard and wires the Done action. The
 * positive button and the IME Done action both go to requestExistNickname. It calls onChanged with
 * the new text when that text differs from the original, and onCancel otherwise. Of the two
 * buttons, only the negative one calls dismiss, and the keyboard is hidden whenever the dialog
 * closes.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;

public class EditTextDialog extends DialogFragment {
	@InjectView(R.id.et_text) EditText et_text;
	@InjectView(com.raltetix.media.R.id.title) TextView titleView;
	@InjectView(R.id.message) TextView messageView;

	/**
	 * Starting text taken from the arguments, against which requestExistNickname compares the
	 * current text. It is assigned only when savedInstanceState is null.
	 */
	private String original;
	private EditTextDialogListener listener;
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isDone;
			switch (actionId) {
			// Only the IME Done action is consumed. Other actions return false so the editor's
			// default handling runs.
			case EditorInfo.IME_ACTION_DONE:
				requestExistNickname();
				isDone = true;
				break;

			default:
				isDone = false;
				break;
			}
			return isDone;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getDialog is available here because the fragment's dialog exists by this point.
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_dialog_edit_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run first: every injected view field used below stays null until ButterKnife.inject
		// fills it.
		ButterKnife.inject(this, view);

		Bundle options = getArguments();
		String text = null;
		// Arguments are read only on first creation. On recreation the saved text is used, and the
		// hint and title are not applied again here.
		if (savedInstanceState == null) {
			if (options != null) {
				text = options.getString(Intent.EXTRA_TEXT);
				original = text;
				et_text.setHint(options.getString(Intent.EXTRA_TEMPLATE));

				String title = options.getString(Intent.EXTRA_TITLE, null);
				if (title != null) {
					titleView.setText(title);
					titleView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			text = savedInstanceState.getString(Intent.EXTRA_TEXT);
		}

		et_text.setText(text);

		if (!TextUtils.isEmpty(text)) {
			// Moves the cursor after the last character, for example to offset 5 for "hello".
			et_text.setSelection(text.length());
		}

		DisplayUtils.showKeyboard(getActivity());

		et_text.setOnEditorActionListener(editorActionListener);
		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides a message shown through setMessage.
				messageView.setVisibility(View.GONE);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty text is not stored. A recreated dialog then reads null, which setText shows as an
		// empty field.
		String text = et_text.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			outState.putString(Intent.EXTRA_TEXT, text);
		}
	}
	@OnClick(R.id.negativeButton)
	void onNegative() {
		if (listener != null) {
			listener.onCancel();
		}
		dismiss();
	}
	@OnClick(R.id.positiveButton)
	void onPositive() {
		requestExistNickname();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Covers closings that bypass dismiss(), such as a touch outside or Back, so the keyboard
		// is hidden on those too.
		DisplayUtils.hideSoftKeyboard(getActivity(), et_text);
		super.onDismiss(dialog);
	}

	@Override
	public void dismiss() {
		DisplayUtils.hideSoftKeyboard(getActivity(), et_text);
		super.dismiss();
	}

	private void requestExistNickname() {
		Log.printTrace("Who");
		// With no listener, both the positive button and Done do nothing, and the dialog stays
		// open.
		if (listener != null) {
			String text = et_text.getText().toString();
			boolean isChanged = !TextUtils.equals(original, text);
			if (isChanged) {
				listener.onChanged(text);
			} else {
				listener.onCancel();
			}
		}
	}

	/**
	 * setTitle and setMessage both need the injected views. Calling them before onViewCreated
	 * finds titleView or messageView still null.
	 */
	public void setTitle(@StringRes int resource) {
		titleView.setText(resource);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(@StringRes int resource) {
		messageView.setText(resource);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setDialogListener(EditTextDialogListener listener) {
		this.listener = listener;
	}

	public interface EditTextDialogListener {
		void onChanged(String inputText);
		void onCancel();
	}
}
