/*
 * Binds QuestionActivity's text field from the given source and routes clicks on the send button
 * to onSend. The target is final so the listener can reach it. reset clears only the text field,
 * since the button is not stored.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class QuestionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_text, "field 'et_text'");
    target.et_text = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onSend'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSend();
        }
      });
  }

  public static void reset(QuestionActivity target) {
    target.et_text = null;
  }
}
