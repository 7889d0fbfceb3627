/*
 * Dialog fragment with one text field, filled from the EXTRA_TEXT argument with EXTRA_TEMPLATE as
 * hint. On close it reports through TextEditDialogListener: onChanged with the new text if it
 * differs from the original, otherwise onCancel. Typed text survives recreation through the saved
 * state. Every close path ends in dismiss, which hides the soft keyboard first.
 */
package com.raltetix.core.base.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

public class TextEditDialog extends DialogFragment {

	@InjectView(R.id.et_text)
	protected EditText et_text;

	/**
	 * Plain field outside the saved state, so it is null after recreation until set again.
	 */
	private TextEditDialogListener listener;

	/**
	 * Set only on creation without saved state; compared against the edited text in onDone.
	 */
	private String original;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_text_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.inject(this, view);

		String text = null;
		Bundle arg = getArguments();

		// First creation reads the arguments; recreation restores only the typed text.
		if (savedInstanceState == null) {
			if (arg != null) {
				original = text = arg.getString(Intent.EXTRA_TEXT);
				et_text.setHint(arg.getString(Intent.EXTRA_TEMPLATE));
			}
		} else {
			text = savedInstanceState.getString(Intent.EXTRA_TEXT);
		}
		et_text.setText(text);
		if (!TextUtils.isEmpty(text)) {
			// Puts the caret after the last character.
			et_text.setSelection(text.length());
		}

		DisplayUtils.showKeyboard(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String text = et_text.getText().toString();

		// Empty text is not saved, so after recreation the field comes back empty.
		if (!TextUtils.isEmpty(text)) {
			outState.putString(Intent.EXTRA_TEXT, text);
		}
	}

	@OnClick(R.id.negativeButton)
	void onCancel() {
		if (listener != null) {
			listener.onCancel();
		}
		dismiss();
	}

	@OnClick(R.id.positiveButton)
	void onDone() {
		if (listener != null) {
			String text = et_text.getText().toString();
			// TextUtils.equals accepts null; e.g. original "abc" and text "abc" yields onCancel.
			if (!TextUtils.equals(original, text)) {
				listener.onChanged(text);
			} else {
				listener.onCancel();
			}
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Routes every dismissal, such as a touch outside or back, through dismiss so the keyboard
		// is hidden. A dialog closed because its view was torn down, as on rotation, is not
		// removed, so it is restored with the screen.
		if (getView() != null) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Hides the keyboard while et_text is still attached, before the fragment is removed.
		DisplayUtils.hideSoftKeyboard(getActivity(), et_text);
		super.dismiss();
	}

	public void setDialogListener(TextEditDialogListener listener) {
		this.listener = listener;
	}

	public interface TextEditDialogListener {

		void onCancel();

		void onChanged(String text);
	}
}
