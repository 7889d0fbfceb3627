/*
 * Binds annotated view fields while the view exists and passes progress requests to the host
 * activity.
 */
package com.raltetix.core.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's dialog fragments: binds the annotated views and forwards progress to the host
 * BaseActivity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for the created view; the reset in onDestroyView clears these fields so
        // that none outlive it.
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void showProgress(int stringResId) {
        // A detached fragment or another host type makes this a no-op, since getActivity is then
        // null or fails the check.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(stringResId);
        }
    }

    public void dismissProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }
}
