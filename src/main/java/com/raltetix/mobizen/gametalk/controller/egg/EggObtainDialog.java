/*
 * An activity styled as a full-screen dimmed dialog that plays a frame animation and shows an egg
 * message with one button. Pressing the button closes the activity and posts an
 * EggFirstPopupDismissAction on the default EventBus. The screen name is sent to GameDuckTracker
 * when the activity is created. Separately, the static showReceivedAlertDialog logs a tracker
 * event carrying the amount and shows a GameDuckDialog whose OK button clears
 * AccountHelper.isFirstAccessEgg.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.EggFirstPopupDismissAction;

import de.greenrobot.event.EventBus;

public class EggObtainDialog extends DialogActivity {

    private Button mEggGiftBtn;

    private TextView tvMessage;
    
    private ImageView animationView;

    /**
     * finish() runs before the post, so subscribers receive the event while this activity is
     * already marked as finishing.
     */
    private View.OnClickListener receiveOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            EggFirstPopupDismissAction action = new EggFirstPopupDismissAction();
            EventBus.getDefault().post(action);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Touches outside do not close it, so the button and back key are the only ways out.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.view_egg_open_dialog);

        mEggGiftBtn = (Button) this.findViewById(R.id.btn_egg_dialog);
        mEggGiftBtn.setOnClickListener(receiveOkClickListener);

        String receivedEgg = getString(R.string.label_egg_open_btn);
        mEggGiftBtn.setText(receivedEgg);
        
        animationView = (ImageView) this.findViewById(R.id.iv_dialog);

        animationView.setBackgroundResource(R.drawable.ani_egg_gift);

        // The cast holds only while ani_egg_gift is a frame-animation drawable; any other drawable
        // type makes it throw ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getBackground();
        
        frameAnimation.start();
        
        tvMessage = (TextView) this.findViewById(R.id.message);
        String openMsg = getString(R.string.label_egg_open_msg);
        tvMessage.setText(openMsg);
        
        GameDuckTracker.getInstance().screen("더보기>알>최초획득");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dim level takes effect because FLAG_DIM_BEHIND was set in onCreate, and it is
        // reapplied on every start.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);
    }
    
    @Override
    public void onBackPressed() {
        // Going back finishes without posting EggFirstPopupDismissAction, unlike the button.
        super.onBackPressed();
    }
    
    /**
     * A null context returns without tracking or showing anything. A NullPointerException raised
     * while tracking or building the dialog is printed and swallowed, so the caller never sees it.
     */
    public static void showReceivedAlertDialog(Context context, int amount) {
        if (context == null) {
            return;
        }

        try {
            String ga_category_egg = context.getString(R.string.ga_category_egg);
            String ga_action_egg_receive_first = context
                    .getString(R.string.ga_action_egg_receive_first);
            GameDuckTracker.getInstance().event(ga_category_egg, ga_action_egg_receive_first, "",
                    amount);

            GameDuckDialog dialog = new GameDuckDialog.Builder(context)
                    .setMessage(context.getString(R.string.label_egg_recevied_amount))
                    .setPositiveButton(R.string.popup_dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this OK handler clears the flag; if the dialog closes any other
                            // way, the flag keeps its value.
                            AccountHelper.isFirstAccessEgg = false;
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
