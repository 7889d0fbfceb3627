package com.raltetix.core.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments. It keeps the host BaseActivity and the application context from
 * attach, binds the annotated views once the view exists and forwards progress to the activity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 뒤로가기 키를 fragment 에서 먼저 처리할때 사용. true 를 돌려주면 activity 는 처리하지 않는다.
     */
    public interface OnBackPressListener {
        boolean onBackPress();
    }

    protected BaseActivity activity;
    protected Context appContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        appContext = activity.getApplicationContext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * 통계용 화면 이름. Fragments that are tracked override it.
     */
    public String getScreenName() {
        return "";
    }

    public void showProgress(int stringResId) {
        if (activity != null) {
            activity.showProgress(stringResId);
        }
    }

    public void dismissProgress() {
        if (activity != null) {
            activity.dismissProgress();
        }
    }
}
