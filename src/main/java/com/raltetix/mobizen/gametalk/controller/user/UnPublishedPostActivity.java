/*
 * Blank-layout screen whose content is a UserUnpublishedPostListFragment, loaded with no
 * arguments.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class UnPublishedPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentFragment(UserUnpublishedPostListFragment.class, null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }
}
