/*
 * Asks the user for a name in a dialog, prefilled from the Intent.EXTRA_TITLE argument when
 * arguments are supplied. The views are bound in onViewCreated. Done trims the text and keeps the
 * dialog open with focus on the field while the text is empty; otherwise it passes the text to the
 * listener and closes. Closing goes through the overridden dismiss, so the soft keyboard is hidden
 * first.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

public class UserPageCreateDialog extends DialogFragment {

    @InjectView(com.raltetix.media.R.id.title) TextView titleView;
    @InjectView(R.id.et_text) EditText et_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme changes the look.
        setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen here, before the lines below use titleView and et_text, which are
        // null until then.
        ButterKnife.inject(this, view);

        Bundle bundle = getArguments();
        if(bundle != null)
            et_text.setText(bundle.getString(Intent.EXTRA_TITLE));

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.profile_page_add_dialog_title);
        et_text.setHint(R.string.hint_title);
        DisplayUtils.showKeyboard(getActivity());
    }

    @OnClick(R.id.negativeButton)
    void onCancel(){
        dismiss();
    }

    @OnClick(R.id.positiveButton)
    void onDone(){
        // Without a listener set through setDialogListener, Done skips the empty check and simply
        // closes. Because the text is trimmed, input of only spaces counts as empty.
        if(listener != null) {
            String text = et_text.getText().toString().trim();
            if(TextUtils.isEmpty(text)){
                et_text.requestFocus();
                return;
            }

            listener.onCreate(text);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The focused view is needed to hide the keyboard, so this runs before super.dismiss.
        // getView is null if dismiss is called before the view exists.
        View view = getView();
        if(view != null)
            DisplayUtils.hideSoftKeyboard(getActivity(), view.findFocus());
        super.dismiss();
    }

    /**
     * Kept only in memory, so a recreated dialog has no listener until setDialogListener is called
     * again.
     */
    private UserPageDialogListener listener;

    public interface UserPageDialogListener {
        void onCreate(String coll_name);
    }

    public void setDialogListener(UserPageDialogListener listener){
        this.listener = listener;
    }

}
