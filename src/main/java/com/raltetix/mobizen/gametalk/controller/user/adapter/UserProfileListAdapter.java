/*
 * Lists a user's introduction in a RecyclerView, with a spacer header of adjustable height at
 * position 0 followed by the intro rows. A row whose intro is empty, or any row when there are no
 * items, uses the edit layout, while a filled intro uses the profile layout. Only position 1 is
 * ever bound. Button visibility, the guide text and the extras sent to UserProfileEditActivity all
 * depend on whether user_idx matches the signed-in account.
 */
package com.raltetix.mobizen.gametalk.controller.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.user.UserProfileEditActivity;
import com.raltetix.mobizen.gametalk.model.UserIntro;
import com.raltetix.mobizen.gametalk.util.RsLinkify;

import java.util.ArrayList;

public class UserProfileListAdapter extends BaseArrayAdapter<UserIntro, UserProfileListAdapter.UserProfileHolder> {

    public UserProfileListAdapter(ArrayList<UserIntro> items) {
        super(items);
    }

    public UserProfileListAdapter(ArrayList<UserIntro> items, int dummyHeight) {
        super(items);
        this.dummyHeight = dummyHeight;
    }

    public UserProfileListAdapter(ArrayList<UserIntro> items, int dummyHeight, long user_idx) {
        this(items, dummyHeight);
        this.user_idx = user_idx;
    }

    public final static int VIEW_TYPE_USER_PROFILE_EDIT            = 1001;
    public final static int VIEW_TYPE_USER_PROFILE                 = 1002;
    /**
     * Used as the spacer's height in its LinearLayout parameters when the header is created and
     * whenever setDummyHeight runs.
     */
    int dummyHeight;
    /**
     * Holds the spacer made for the most recently created header, so setDummyHeight can resize it
     * later.
     */
    View dummyView;
    /**
     * The profile owner; it stays 0 unless the three-argument constructor is used.
     */
    long user_idx;

    Context context;

    /**
     * If no header has been created yet, only the stored height changes, and the header picks it
     * up when it is built.
     */
    public void setDummyHeight(int height) {
        dummyHeight = height;
        if (dummyView != null) {
            dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dummyHeight));
            dummyView.invalidate();
        }
    }

    /**
     * Always reserves position 0 for the header, so n intros give n + 1 rows.
     */
    @Override
    public int getItemCount() {
        int ret = super.getItemCount();

        return ret + 1;
    }

    /**
     * Position p maps to items.get(p - 1). For example, a single item whose intro is empty makes
     * position 1 an edit row, and a filled one makes it a profile row.
     */
    @Override
    public int getItemViewType(int position) {
        int ret;
        if (position == 0) {
            ret = VIEW_TYPE_DUMMY_HEADER;
        }
        else {
            if (items == null || items.size() <= 0) {
                ret = VIEW_TYPE_USER_PROFILE_EDIT;
            }
            else
                ret = (items.get(position - 1).isEmptyIntro()) ? VIEW_TYPE_USER_PROFILE_EDIT : VIEW_TYPE_USER_PROFILE;
        }
        return ret;
    }

    @Override
    public UserProfileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;

        // The edit type and any unrecognised type both fall through to the edit layout.
        switch (i) {

            case VIEW_TYPE_USER_PROFILE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_user_profile, viewGroup, false);
                break;
            // Builds a fresh spacer view inside layout_dummy and keeps it in dummyView, replacing
            // any earlier reference.
            case VIEW_TYPE_DUMMY_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_dummy_header_channel, viewGroup, false);
                LinearLayout myLayout = (LinearLayout) view.findViewById(R.id.layout_dummy);
                dummyView = new View(viewGroup.getContext());
                dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dummyHeight));
                myLayout.addView(dummyView);

                break;
            }

            case VIEW_TYPE_USER_PROFILE_EDIT:
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_user_profile_edit, viewGroup, false);
        }
        return initViewHolder(view, i);
    }

    @Override
    public void onBindViewHolder(UserProfileHolder userProfileHolder, int i) {
        // Header rows carry no data, so they are skipped before the row check.
        if (getItemViewType(i) != VIEW_TYPE_DUMMY_HEADER) {
            if (i == 1) { // only the entry at position 1 is shown
                if (getItemViewType(i) == VIEW_TYPE_USER_PROFILE_EDIT) {
                    userProfileHolder.bindEditItem();
                }
                else {
                    // Position 1 corresponds to index 0, which matches the offset used in
                    // getItemViewType.
                    UserIntro item = items.get(0);
                    userProfileHolder.bindItem(item);
                }
            }
        }
    }

    /**
     * Every created holder passes through here, so context always holds the context of the newest
     * row view.
     */
    @Override
    protected UserProfileHolder initViewHolder(View view, int i) {
        context = view.getContext();
        return new UserProfileHolder(view);
    }


    public class UserProfileHolder extends BaseViewHolder<UserIntro> {

        @InjectView(R.id.tv_profile_desc)
        @Optional
        TextView tv_profile_desc;

        @InjectView(R.id.btn_profile_edit)
        @Optional
        Button btn_profile_edit;

        @InjectView(R.id.btn_profile_new)
        @Optional
        Button btn_profile_new;

        /**
         * Kept so bindEditItem can read the guide string through the row's Context.
         */
        private View view;

        public UserProfileHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        @Override
        public void bindItem(final UserIntro item) {
            if (item.introduction != null && item.introduction.length() > 0) {
                if (tv_profile_desc != null) {
                    tv_profile_desc.setText(item.introduction);
                    RsLinkify.addLinks(tv_profile_desc);
                }

                if (btn_profile_edit != null) {
                    if (!AccountHelper.is_me(user_idx)) {
                        btn_profile_edit.setVisibility(View.GONE);
                    }

                    btn_profile_edit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends the current text, the intro's index and the owner's idx, so
                            // the editor can change this existing intro.
                            Intent intent = new Intent(v.getContext(), UserProfileEditActivity.class);
                            intent.putExtra("user_intro_content", item.introduction);
                            intent.putExtra("user_intro_idx", item.intro_idx);
                            intent.putExtra("user_idx", user_idx);
                            v.getContext().startActivity(intent);

                        }
                    });
                }
            }
            else {
                bindEditItem();
            }
        }

        /**
         * Shows the guide text and the new button only when the profile is the signed-in user's
         * own. The editor it opens gets only user_idx, with no intro content or index, so it
         * starts a new intro rather than editing one.
         */
        public void bindEditItem() {
            if (tv_profile_desc != null && AccountHelper.is_me(user_idx)) {
                tv_profile_desc.setText(view.getContext().getString(R.string.user_intro_guide_me));
            }

            if (btn_profile_new != null) {
                if (!AccountHelper.is_me(user_idx)) {
                    btn_profile_new.setVisibility(View.GONE);
                }
                btn_profile_new.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), UserProfileEditActivity.class);
                        intent.putExtra("user_idx", user_idx);
                        v.getContext().startActivity(intent);
                    }
                });
            }

        }

    }

}
