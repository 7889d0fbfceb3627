/*
 * Edit field for the profile introduction. It is prefilled with the text given to its constructor,
 * with the cursor placed at the end. The soft keyboard is opened 500 ms after the view is created.
 * The hosting activity reads the result through getUserIntroContent.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltetix.gameduck.R;

@SuppressLint("ValidFragment")
public class UserProfileEditFragment extends Fragment {
    private EditText edUserProfile;
    private String preStr = null;
    private Context context;

    /**
     * Used when the framework recreates the fragment. Then context and preStr are null, so there
     * is no prefill and the activity is used as the context.
     */
    public UserProfileEditFragment() {
    }

    public UserProfileEditFragment(Context ctx, String content) {
        context = ctx;
        preStr = content;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_profile_edit, container, false);
        if (context == null) {
            context = getActivity();
        }

        edUserProfile = (EditText) view.findViewById(R.id.ed_user_profile);
        if (preStr != null && !preStr.isEmpty()) {
            edUserProfile.setText(preStr);
            // Puts the cursor after the last character, so typing continues the existing text.
            edUserProfile.setSelection(preStr.length());
        }
        // show the soft keyboard for the edit text shortly after the view is created
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Uses the context given at construction, or the fragment's activity when restored.
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(edUserProfile, 0);
            }
        }, 500);

        return view;
    }

    public String getUserIntroContent() {
        // Returns "" rather than null when the view is not built yet or the field is blank, so
        // callers can call isEmpty directly.
        String ret = "";
        if (edUserProfile != null && edUserProfile.getText().toString() != null && !edUserProfile.getText().toString().isEmpty()) {
            ret = edUserProfile.getText().toString();
        }
        return ret;
    }

}
