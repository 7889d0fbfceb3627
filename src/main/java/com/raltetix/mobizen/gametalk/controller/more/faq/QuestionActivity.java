/*
 * Shows a screen with a text field and a send button; onSend reads the entered text and checks
 * that it is not empty.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class QuestionActivity extends BaseActivity {
	@InjectView(R.id.et_text)
	EditText et_text;

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_question);
	}

	@OnClick(R.id.btn_send)
	void onSend() {
		String question = et_text.getText().toString();

		if (!TextUtils.isEmpty(question)) {
			// TODO 문의사항 보내기 구현
		}
	}
}
