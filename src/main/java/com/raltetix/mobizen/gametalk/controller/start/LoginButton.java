/*
 * Builds one sign-in button view for an account type, in either its full branded style or the
 * plainer "more" style. The constructor inflates the button layout against the parent without
 * attaching it. It then fills background, logo, divider color and label from private lookups keyed
 * by snsType and isMore. The caller adds getButtonLayout to a container and attaches a click
 * handler with setOnClick. getSnsType returns the type the button was built for.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;

public class LoginButton {

    /**
     * Root of the inflated button. It is not attached to the parent, so the caller must add it.
     */
    private View layout;
    private int snsType;
    /**
     * Chooses the "more" style in the background, logo and divider lookups, and also makes the
     * label gray.
     */
    private boolean isMore = false;


    public LoginButton(ViewGroup parent, int snsType, boolean isMore) {
        this.snsType = snsType;
        this.isMore = isMore;
        // Passing the parent with attachToRoot false gives the layout the parent's layout params
        // without adding it.
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_login_button, parent, false);
        layout.setBackgroundResource(getBgImageResId());
        ((ImageView)layout.findViewById(R.id.iv_logo)).setImageResource(getLogoImageResId());
        layout.findViewById(R.id.v_line).setBackgroundColor(getLineColor());
        ((TextView)layout.findViewById(R.id.tv_text)).setText(getTextResId());
        // Gray text applies to every "more" button and to the Kakao type, whatever the other flag is.
        if(isMore || AccountHelper.ACCOUNT_TYPE_KAKAO == snsType) {
            ((TextView)layout.findViewById(R.id.tv_text)).setTextColor(0xFF666666);
        }
    }

    public View getButtonLayout() {
        return layout;
    }

    public int getSnsType() {
        return snsType;
    }

    /**
     * Replaces any earlier listener, and clicks anywhere on the whole button layout reach it.
     */
    public void setOnClick(View.OnClickListener listener) {
        layout.setOnClickListener(listener);
    }

    /**
     * The "more" style uses one shared background for every type. Otherwise each known type gets
     * its own, and an unknown type keeps the email background.
     */
    private int getBgImageResId() {
        int bgResId;

        if (isMore) {
            bgResId = R.drawable.bg_btn_more_signup;
        } else {
            bgResId = R.drawable.bg_btn_email_signup;
            switch (snsType) {
                case AccountHelper.ACCOUNT_TYPE_EMAIL:
                    bgResId = R.drawable.bg_btn_email_signup;
                    break;
                case AccountHelper.ACCOUNT_TYPE_GOOGLE:
                    bgResId = R.drawable.bg_btn_google_signup;
                    break;
                case AccountHelper.ACCOUNT_TYPE_FACEBOOK:
                    bgResId = R.drawable.bg_btn_facebook_signup;
                    break;
                case AccountHelper.ACCOUNT_TYPE_KAKAO:
                    bgResId = R.drawable.bg_btn_kakao_signup;
                    break;
                case AccountHelper.ACCOUNT_TYPE_LINE:
                    bgResId = R.drawable.bg_btn_line_signup;
                    break;
                case AccountHelper.ACCOUNT_TYPE_TWITTER:
                    bgResId = R.drawable.bg_btn_twitter_signup;
                    break;
            }
        }
        return bgResId;
    }

    /**
     * Each type picks its logo, then swaps in the "more" variant when isMore is set. An unknown
     * type gets the plain email logo even in the "more" style.
     */
    private int getLogoImageResId() {
        int logoResId = R.drawable.img_logo_login_email;
        switch (snsType) {
            case AccountHelper.ACCOUNT_TYPE_EMAIL:
                logoResId = R.drawable.img_logo_login_email;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_email;
                }
                break;
            case AccountHelper.ACCOUNT_TYPE_GOOGLE:
                logoResId = R.drawable.img_logo_login_google;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_google;
                }
                break;
            case AccountHelper.ACCOUNT_TYPE_FACEBOOK:
                logoResId = R.drawable.img_logo_login_facebook;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_facebook;
                }
                break;
            case AccountHelper.ACCOUNT_TYPE_KAKAO:
                logoResId = R.drawable.img_logo_login_kakao;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_kakao;
                }
                break;
            case AccountHelper.ACCOUNT_TYPE_LINE:
                logoResId = R.drawable.img_logo_login_line;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_line;
                }
                break;
            case AccountHelper.ACCOUNT_TYPE_TWITTER:
                logoResId = R.drawable.img_logo_login_twitter;
                if (isMore) {
                    logoResId = R.drawable.img_logo_login_more_twitter;
                }
                break;
        }
        return logoResId;
    }

    /**
     * The divider is light gray in the "more" style. Otherwise it is a per-type shade, and unknown
     * types also get light gray.
     */
    private int getLineColor() {
        int color;

        if (isMore) {
            color = 0xFFe5e5e5;
        } else {
            color = 0xFFe5e5e5;
            switch (snsType) {
                case AccountHelper.ACCOUNT_TYPE_EMAIL:
                    color = 0xFF383838;
                    break;
                case AccountHelper.ACCOUNT_TYPE_GOOGLE:
                    color = 0xFFB03B2D;
                    break;
                case AccountHelper.ACCOUNT_TYPE_FACEBOOK:
                    color = 0xFF2F477A;
                    break;
                case AccountHelper.ACCOUNT_TYPE_KAKAO:
                    color = 0xFFCFB21B;
                    break;
                case AccountHelper.ACCOUNT_TYPE_LINE:
                    color = 0xFF3BA41A;
                    break;
                case AccountHelper.ACCOUNT_TYPE_TWITTER:
                    color = 0xFF5392C2;
                    break;
            }
        }

        return color;
    }

    /**
     * The label depends only on the type, not on isMore, and unknown types fall back to the email
     * text.
     */
    private int getTextResId() {
        int textId = R.string.label_login_email_info;
        switch (snsType) {
            case AccountHelper.ACCOUNT_TYPE_EMAIL:
                textId = R.string.label_login_email_info;
                break;
            case AccountHelper.ACCOUNT_TYPE_GOOGLE:
                textId = R.string.start_google;
                break;
            case AccountHelper.ACCOUNT_TYPE_FACEBOOK:
                textId = R.string.start_facebook;
                break;
            case AccountHelper.ACCOUNT_TYPE_KAKAO:
                textId = R.string.start_kakao;
                break;
            case AccountHelper.ACCOUNT_TYPE_LINE:
                textId = R.string.start_line;
                break;
            case AccountHelper.ACCOUNT_TYPE_TWITTER:
                textId = R.string.start_twitter;
                break;
        }
        return textId;
    }
}
