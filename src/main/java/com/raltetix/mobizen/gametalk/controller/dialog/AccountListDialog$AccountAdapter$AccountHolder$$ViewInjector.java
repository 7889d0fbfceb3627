/*
 * Sets the holder's title field to the R.id.tv_text view found in the row source, and reset clears
 * it again. If the view is missing, findRequiredView fails and reports "field 'title'".
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AccountListDialog$AccountAdapter$AccountHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AccountListDialog.AccountAdapter.AccountHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_text, "field 'title'");
        target.title = (TextView) view;
    }

    public static void reset(AccountListDialog.AccountAdapter.AccountHolder target) {
        target.title = null;
    }
}
