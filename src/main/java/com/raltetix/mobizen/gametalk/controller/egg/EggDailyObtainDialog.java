/*
 * Full-screen dialog shown after the daily egg reward. The constructor stores the egg count,
 * inflates the layout through TutorialDialog.initView, dims the background to 0.9 and then starts
 * a frame animation and sets a message, both chosen by the count. The injected view fields must be
 * bound by initView before those two steps run. The OK button stops the animation and dismisses,
 * and show logs an analytics event carrying the count.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialog;

public class EggDailyObtainDialog extends TutorialDialog {

    @InjectView(R.id.iv_egg_dialog)
    ImageView iv_egg_dialog;
    @InjectView(R.id.tv_egg_dialog_title)
    TextView tv_egg_dialog_title;
    @InjectView(R.id.tv_egg_dialog_desc)
    TextView tv_egg_dialog_desc;
    @InjectView(R.id.tv_egg_dialog_ok)
    TextView tv_egg_dialog_ok;

    /**
     * Thresholds that map the egg count to one of four animations.
     */
    final int EGG_OBTAIN_LEVEL_0 = 0;
    final int EGG_OBTAIN_LEVEL_1 = 1;
    final int EGG_OBTAIN_LEVEL_2 = 2;
    final int EGG_OBTAIN_LEVEL_3 = 3;

    /**
     * Eggs obtained; it picks both the animation and the message.
     */
    private final int EggObtainCnt;
    private AnimationDrawable animationDrawable = null;

    public EggDailyObtainDialog(Context context, int obtainEgg) {
        this(context, R.style.full_screen_dialog, obtainEgg);
    }

    public EggDailyObtainDialog(Context context, int theme, int obtainEgg) {
        super(context, theme);
        EggObtainCnt = obtainEgg;
        init();
    }

    private void init() {
        super.initView(R.layout.view_egg_dialog_daily);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.9 darkens almost all of the screen behind the dialog.
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);
        setEggObtainAnimation();
        setEggObtainMessage();
    }

    @OnClick(R.id.tv_egg_dialog_ok)
    public void onDialogOkClick() {
        if(animationDrawable != null)
        {
            // Stops the frames and drops the drawable and view, and the null guard makes a second
            // tap skip this block.
            animationDrawable.stop();
            animationDrawable = null;
            iv_egg_dialog.setImageDrawable(null);
            iv_egg_dialog = null;
        }
        super.dismiss();
    }

    private void setEggObtainAnimation() {
        int animationResId = R.drawable.ani_egg_daily_0;
        // The count maps as 0 to ani_0, 1 to ani_1, 2 to ani_2 and 3 to ani_3; 5 matches no branch
        // and keeps ani_0, and -1 matches the first <= test and gets ani_1.
        if (EggObtainCnt == EGG_OBTAIN_LEVEL_0) {
            animationResId = R.drawable.ani_egg_daily_0;
        } else if (EggObtainCnt <= EGG_OBTAIN_LEVEL_1) {
            animationResId = R.drawable.ani_egg_daily_1;
        } else if (EggObtainCnt <= EGG_OBTAIN_LEVEL_2) {
            animationResId = R.drawable.ani_egg_daily_2;
        } else if (EggObtainCnt <= EGG_OBTAIN_LEVEL_3) {
            animationResId = R.drawable.ani_egg_daily_3;
        }
        iv_egg_dialog.setImageResource(animationResId);
        // The cast requires every chosen drawable to be an animation list; any other drawable type
        // throws a ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_egg_dialog.getDrawable();
        animationDrawable.start();
    }

    private void setEggObtainMessage()
    {
        tv_egg_dialog_title.setText(R.string.event_signup_egg_title);
        // A positive count is put into the success text, for example 2 eggs; zero or a negative
        // count shows the failure text.
        if (EggObtainCnt > 0) {
            tv_egg_dialog_desc.setText(getContext().getString(R.string.event_signup_egg_obtain_sucess, EggObtainCnt));
        } else {
            tv_egg_dialog_desc.setText(R.string.event_signup_egg_obtain_fail);
        }
    }
    @Override
    public void show() {
        super.show();
        // Logs the egg category and receive action with an empty label and the count as the value,
        // only when a context is available.
        if (getContext() != null) {
            Context context = getContext();
            String ga_category_egg = context.getString(R.string.ga_category_egg);
            String ga_action_egg_receive = context.getString(R.string.ga_action_egg_receive);
            GameDuckTracker.getInstance().event(ga_category_egg, ga_action_egg_receive, "", EggObtainCnt);
        }
    }
}
