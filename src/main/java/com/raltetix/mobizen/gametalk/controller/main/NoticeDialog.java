/*
 * Full-screen dialog that shows a swipeable set of notices with a page indicator, a "don't show
 * again" checkbox and a close button. Both constructors call init, which prepares the window,
 * injects the views, and only then builds the adapter with the injected pager. setNotices gives
 * the list to the adapter, attaches the pager and the indicator, and reports a tracker screen for
 * the first page and for every page selected later. Closing passes the checkbox state to the
 * OnCloseDialog callback before dismissing.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialog;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class NoticeDialog extends TutorialDialog {
    @InjectView(R.id.vp_notice)
    NoticeDlgViewPager vp_notice;

    @InjectView(R.id.chk_nomore)
    CheckBox chk_nomore;

    @InjectView(R.id.tv_close)
    TextView tv_close;

    @InjectView(R.id.indicator)
    CirclePageIndicator indicator;

    NoticDlgAdapter adapter;
    List<Notice> mNotics;

    OnCloseDialog mOnCloseDialog;
    /**
     * Mirrors chk_nomore on every change and is the value handed to onClose.
     */
    boolean isCheckNomore = false;

    Context context;

    public static final String PREF_NOMORE_NOTICE = "notice_nomore_view";

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public void setNotices(List<Notice> notics) {
        this.mNotics = notics;
        adapter.setNotices(notics);
        // The adapter must be on the pager before the indicator is bound, because the indicator
        // reads its page count through the pager.
        vp_notice.setAdapter(adapter);
        indicator.setViewPager(vp_notice);

        // Page 0 is reported here because onPageSelected does not fire for the page shown first.
        if (mNotics != null && !mNotics.isEmpty()) {
            GameDuckTracker.getInstance().screen(getGAScreenName(0));
        }
        vp_notice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                GameDuckTracker.getInstance().screen(getGAScreenName(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private String getGAScreenName(int page) {
        // Passes 1-based page and total counts into the format string. For example, page 0 of 3
        // gives "1", "3" and the subject of the first notice. An empty or null list yields "".
        return mNotics != null && !mNotics.isEmpty() ? getContext().getResources().getString(R.string.ga_screen_notice_popup, String.valueOf(page + 1), String.valueOf(mNotics.size()), mNotics.get(page).board_subject) : "";
    }

    private void init() {
        initView(R.layout.layout_notice_dialog);

        // Runs after initView because vp_notice stays null until ButterKnife has injected it.
        adapter = new NoticDlgAdapter(context, vp_notice, this);
    }


    @Override
    public void initView(int rid) {
        // requestWindowFeature has to come before setContentView, so the window setup here runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rid);
        // Injection follows setContentView, since the views are looked up in the content just set.
        ButterKnife.inject(this);

        // Only records the checkbox state; it is acted on later, when the dialog closes.
        chk_nomore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckNomore = chk_nomore.isChecked();

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnCloseDialog must have been called before the close button is tapped,
                // because the callback is used without a null check. It runs before dismiss.
                mOnCloseDialog.onClose(isCheckNomore);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnCloseDialog(OnCloseDialog onCloseDialog) {
        this.mOnCloseDialog = onCloseDialog;
    }

    public interface OnCloseDialog {
        void onClose(boolean isCheckNomore);
    }

}
