/*
 * Builds a borderless, untitled menu dialog of actions on one team member, whose rows are shown or
 * hidden from the member's state and the viewer's manager flag. The Builder collects the context,
 * one click listener, an optional title, the member and the flag. create() builds the dialog,
 * adjusts row visibility, and wires every row to report its BUTTON_ code, together with the
 * dialog, to that single listener. Clicking a row does not close the dialog, so the listener has
 * to dismiss it; only Back and touches outside close it.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.team.TeamUser;

public class TeamMemberMenuDialog extends Dialog {

    /**
     * Each row reports one of these distinct codes as the second argument of
     * DialogInterface.OnClickListener.onClick, so the listener can switch on them.
     */
    public static final int BUTTON_FOLLOW = 1;
    public static final int BUTTON_MESSAGE = 2;
    public static final int BUTTON_SUCCESSION = 3;
    public static final int BUTTON_KICK = 4;
    public static final int BUTTON_CANCEL = 5;
    public static final int BUTTON_SUB_MANAGER = 6;

    public TeamMemberMenuDialog(Context context) {
        super(context);
        init(context);
    }

    public TeamMemberMenuDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Both constructors end here; a window feature has to be requested before setContentView,
     * which is why these two calls come in this order, and only after them can findViewById on the
     * dialog find the menu rows.
     */
    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_team_member_menu);
    }

    public static class Builder {

        private Context mContext;
        private DialogInterface.OnClickListener mClickListener;
        private String mTitle;
        /**
         * The row views are looked up again on every create(), so a Builder that creates twice
         * leaves these pointing at the newest dialog.
         */
        private TextView mTvFollow,mTvMessage,mTvSuccession,mTvSubManager,mTvKick,mTvCancel;
        /**
         * Null when the one-argument constructor is used; then the follow and sub-manager rows
         * keep their layout visibility.
         */
        private TeamUser teamUser;
        private boolean isManager = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(Context context, TeamUser teams, boolean isManager){
            mContext = context;
            this.teamUser = teams;
            this.isManager = isManager;
        }

        public Builder setTitle(int titleId) {
            mTitle = (String) mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            mClickListener = listener;
            return this;
        }

        /**
         * Reads the builder's fields at call time, so the setters must run before create() to take
         * effect.
         */
        public TeamMemberMenuDialog create() {
            final TeamMemberMenuDialog dialog =
                    new TeamMemberMenuDialog(mContext, R.style.Theme_BorderlessDialog);
            mTvFollow = (TextView) dialog.findViewById(R.id.tv_follow);
            mTvMessage = (TextView) dialog.findViewById(R.id.tv_message);
            mTvSuccession = (TextView) dialog.findViewById(R.id.tv_succession);
            mTvSubManager = (TextView) dialog.findViewById(R.id.tv_apply_submanager);
            mTvKick = (TextView) dialog.findViewById(R.id.tv_kick);
            mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

            if(teamUser != null) {
                // A member who is already followed gets no follow row.
                if (teamUser.is_following()) {
                    mTvFollow.setVisibility(View.GONE);
                }
            }

            // Succession and sub-manager rows are only made visible for a manager; for anyone else
            // they keep whatever visibility the layout gives them.
            if(isManager){
                mTvSuccession.setVisibility(View.VISIBLE);
                mTvSubManager.setVisibility(View.VISIBLE);
            }

            // This runs after the manager check, so it wins: for a manager viewing a member who is
            // already a sub-manager, succession stays visible but the sub-manager row is hidden
            // again.
            if(teamUser != null && teamUser.isSubManager()){
                mTvSubManager.setVisibility(View.GONE);
            }


            // Each row listener only forwards its code; with no listener set the row does nothing,
            // and none of them dismisses the dialog.
            mTvFollow.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mClickListener != null) {
                        mClickListener.onClick(dialog,BUTTON_FOLLOW);
                    }
                }
            });

            mTvMessage.setOnClickListener(new TextView.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mClickListener != null){
                        mClickListener.onClick(dialog,BUTTON_MESSAGE);
                    }
                }
            });

            mTvSuccession.setOnClickListener(new TextView.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mClickListener != null){
                        mClickListener.onClick(dialog,BUTTON_SUCCESSION);
                    }
                }
            });

            mTvSubManager.setOnClickListener(new TextView.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mClickListener != null){
                        mClickListener.onClick(dialog,BUTTON_SUB_MANAGER);
                    }
                }
            });

            mTvKick.setOnClickListener(new TextView.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mClickListener != null){
                        mClickListener.onClick(dialog,BUTTON_KICK);
                    }
                }
            });

            mTvCancel.setOnClickListener(new TextView.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mClickListener != null){
                        mClickListener.onClick(dialog,BUTTON_CANCEL);
                    }
                }
            });
            if (mTitle != null){
                // The title view id comes from another package's R; if the layout holds no such
                // view, the title is dropped without error.
                TextView tvTitle = (TextView) dialog.findViewById(com.raltetix.media.R.id.title);
                if(tvTitle != null){
                    tvTitle.setText(mTitle);
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }

            //We only want to dismiss the Dialog on the BACK button (Android's default behavior just cancels the Dialog)
            dialog.setOnKeyListener(new Dialog.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bConsumed = false;

                    // Only the key-down of Back is consumed; every other key and event returns
                    // false and keeps the default handling.
                    if(event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                //Dismiss the Dialog
                                bConsumed = true;
                                dialog.dismiss();
                                break;
                        }
                    }
                    return bConsumed;
                }
            });

            // Touching outside calls cancel rather than a bare dismiss, so a cancel listener set
            // by the caller fires here but not on Back.
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }
    }
}
