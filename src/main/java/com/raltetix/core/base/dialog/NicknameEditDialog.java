/*
 * Specializes the text edit dialog for nicknames. After the base view setup it limits input to the
 * configured maximum length and rejects inserted text containing a space. It takes the hint from
 * the EXTRA_TEMPLATE argument, or else a default nickname hint.
 */
package com.raltetix.core.base.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.raltetix.gameduck.R;

public class NicknameEditDialog extends TextEditDialog {

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		InputFilter[] inputFilter = new InputFilter[]{
				new InputFilter.LengthFilter(getResources().getInteger(R.integer.nickname_max_length)),
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						for (int i=start;i<end;i++){
							if (source.charAt(i) == ' '){
								// Returning "" drops the whole inserted chunk, so pasting "a b"
								// inserts nothing; null keeps the input as typed.
								return "";
							}
						}
						return null;
					}
				}
		};
		// Replaces any filters the field already had.
		et_text.setFilters(inputFilter);

		Bundle arg = getArguments();
		if (arg != null && arg.getString(Intent.EXTRA_TEMPLATE) != null) {
			et_text.setHint(arg.getString(Intent.EXTRA_TEMPLATE));
		} else {
			et_text.setHint(R.string.nickname_hint);
		}
	}
}
