/*
 * Runs a floating recording widget as a singleton PIPWindow that the user can drag onto a hide
 * hole window at the bottom of the screen to release and close it. Touches go from onTouchTray
 * into actionDown, actionMove and actionCancel. These share isVibrator, logoTouchRect and the
 * static TouchEvent action to decide when to snap the logo into the hole, vibrate once, and close
 * after release. A two-step guide overlay is shown until a stored preference flag is cleared.
 * start, stop and standByEvent switch the logo between elapsed-time text and a rotating delay
 * image, and elapsed time is refreshed every 500 ms while status is 1.
 */
package com.raltetix.mobizen.gametalk.view.pip.record;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;
import com.raltetix.mobizen.gametalk.util.TimeUtils;
import com.raltetix.mobizen.gametalk.util.WindowUtils;
import com.raltetix.mobizen.gametalk.view.pip.PIPWindow;
import com.raltetix.mobizen.gametalk.view.pip.util.LayoutRect;
import com.raltetix.utils.Log;

public class PIPRecord extends PIPWindow implements OnHideHoleListener {
    private RecordHideHole recordHideHole;
    private RelativeLayout hideHoleLayout;
    private LayoutParams hideHoleLayoutParam;

    /**
     * Created with the widget, so its delayed close runs on the looper of the thread that built
     * the instance.
     */
    private Handler hideAnimationHandler = new Handler();
    private Vibrator vibrator;
    /**
     * True after the logo has entered the hole and vibrated, and reset when it leaves;
     * actionCancel uses it to choose between closing and returning to waiting mode.
     */
    private boolean isVibrator;

    private static PIPRecord pipRecord = null;

    // 녹화 튜토리얼 화면
    private View recordButtonGuideLayout;
    private View recordButtonGuideLayout2;

    private ImageView delayImageView;

    private TextView recTimeView;

    /**
     * Offset of the finger from the control window origin, recorded on each ACTION_DOWN.
     */
    private LayoutRect logoTouchRect = null;

    private PIPRecord(Context context, @LayoutRes int layoutID) {
        super(context, layoutID);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Later calls return the first instance whatever context and layout they pass.
     */
    public static PIPRecord getInstance(Context context, @LayoutRes int layoutID) {
        if (pipRecord == null)
            pipRecord = new PIPRecord(context, layoutID);
        return pipRecord;
    }

    // 가이드를 아직 보지 않았으면 방법을 안내한다.
    private boolean isShowGuideView() {
        // Reads the flag with a default of true, so the guide shows until setDisableGuideView
        // stores false.
        return PreferenceStorageBoolean.getInstance().get("pref_record_guide", "key_record_button_guide_center_show", true);
    }

    // 한번실행한경우 다시는 나타나지 않도록 한다.
    private void setDisableGuideView() {
        PreferenceStorageBoolean.getInstance().put("pref_record_guide", "key_record_button_guide_center_show", false);
    }

    // 가이드를 녹화 버튼 패널 왼쪽에 맞춰 표시한다.
    private void showFirstGuide() {
        if (recordButtonGuideLayout == null || recordButtonGuideLayout2 == null) return;
        RelativeLayout guideLayout = (RelativeLayout) recordButtonGuideLayout.findViewById(R.id.guideRight);
        // The panel is placed to the left of the control window: for example, control x 900, guide
        // width 300 and margin 20 give an x of 580.
        int right = windowControlLayoutParam.x - guideLayout.getWidth() - context.getResources().getDimensionPixelSize(R.dimen.rec_btn_guide_marginRight);
        int top = context.getResources().getDimensionPixelSize(R.dimen.rec_btn_guide_marginTop);
        guideLayout.setX(right);
        guideLayout.setY(top);
        guideLayout.setVisibility(View.VISIBLE);
        recordButtonGuideLayout.setVisibility(View.VISIBLE);
    }

    // 레이아웃을 삭제한다.
    private void removeRecordButtonGuideLayout() {
        // Each overlay is removed only if still present and its field is nulled, so repeated calls
        // skip the removal but still store the flag.
        if (recordButtonGuideLayout != null) {
            windowManager.removeView(recordButtonGuideLayout);
            recordButtonGuideLayout = null;
        }
        if (recordButtonGuideLayout2 != null) {
            windowManager.removeView(recordButtonGuideLayout2);
            recordButtonGuideLayout2 = null;
        }
        setDisableGuideView();
    }

    @Override
    protected void createPIPLayout(@LayoutRes int layoutID) {
        // The hide hole window is added hidden, with bottom-center gravity. Its x, y are then
        // offsets that setHideHoleLayoutPosition writes.
        hideHoleLayout = (RelativeLayout) initView(R.layout.layout_widget_record_endhole, View.GONE);
        setTextViewFontType(hideHoleLayout, R.id.hideHoleMessage1);
        setTextViewFontType(hideHoleLayout, R.id.hideHoleMessage2);
        hideHoleLayoutParam = WindowUtils.createWindowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        windowManager.addView(hideHoleLayout, hideHoleLayoutParam);
        hideHoleLayout.setVisibility(View.GONE);
        // RecordHideHole gets the same layout params object that setHideHoleLayoutPosition later
        // edits. It reports back through this class as its OnHideHoleListener.
        recordHideHole = new RecordHideHole(context, hideHoleLayout, hideHoleLayoutParam, getStatusBarHeight());
        recordHideHole.setHideHoleListener(this);

        // Both guide windows are built only while the flag is still true; otherwise their fields
        // stay null and the guide methods return early.
        if (isShowGuideView()) {
            recordButtonGuideLayout = initView(R.layout.layout_widget_record_guide, View.GONE);
            recordButtonGuideLayout.setOnTouchListener(new GuideAlertOnTouchListener());

            setTextViewFontType(recordButtonGuideLayout, R.id.guideTitle);
            setTextViewFontType(recordButtonGuideLayout, R.id.tv_content1);

            // "다음" 버튼
            TextView tv_next = (TextView) recordButtonGuideLayout.findViewById(R.id.tv_next);
            tv_next.setTypeface(customTypeface);
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Step one to step two: the control window is made invisible so only the
                    // second guide shows.
                    recordButtonGuideLayout.setVisibility(View.GONE);
                    recordButtonGuideLayout2.setVisibility(View.VISIBLE);

                    windowControlLayout.setVisibility(View.INVISIBLE);
                }
            });

            recordButtonGuideLayout2 = initView(R.layout.layout_widget_record_guide2, View.GONE);
            setTextViewFontType(recordButtonGuideLayout2, R.id.tv_content1);
            recordButtonGuideLayout2.setVisibility(View.INVISIBLE);

            // 종료 처리
            TextView tv_next1 = (TextView) recordButtonGuideLayout2.findViewById(R.id.tv_exit);
            tv_next1.setTypeface(customTypeface);
            tv_next1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit button restores the control window and stores the flag, so the
                    // guide does not appear again.
                    recordButtonGuideLayout.setVisibility(View.GONE);
                    recordButtonGuideLayout2.setVisibility(View.GONE);
                    windowControlLayout.setVisibility(View.VISIBLE);

                    setDisableGuideView();
                }
            });

            LayoutParams layoutParam = WindowUtils.createWindowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER_VERTICAL);
            windowManager.addView(recordButtonGuideLayout, layoutParam);
            windowManager.addView(recordButtonGuideLayout2, layoutParam);
        }

        super.createPIPLayout(layoutID);
        delayImageView = (ImageView) windowControlLayout.findViewById(R.id.record_delay_image);
        recTimeView = (TextView) windowControlLayout.findViewById(R.id.logo_rectime_text);
    }

    @Override
    public void show() {
        super.show();
        // Resets the hole offset to its origin and places the control window at its initial corner
        // before the tray timer starts.
        setHideHoleLayoutPosition(0, 0, true);
        setWindowControlLayoutPositionInit(true);
        controlViewVisibility();
    }

    @Override
    public void hide() {
        super.hide();
        removeRecordButtonGuideLayout();
    }

    private void controlViewVisibility() {
        // The 30 ms delay lets the just-updated layout settle before trayTimeTaskStart runs.
        windowControlLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                trayTimeTaskStart();
            }
        }, 30);
    }

    @Override
    public void setPIPSize(int pipSize) {
        super.setPIPSize(pipSize);
        // Resizing applies only in status 0. The logo side and margins scale by the factor: for
        // example, a 60 px dimension at factor 1.5 becomes 90 px.
        if (getStatus() == 0) {
            float size = getPIPSize(pipSize);
            recordHideHole.setPIPSize(size);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
            params.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.rec_widget_layout_size) * size);
            params.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.rec_widget_layout_size) * size);
            int margin = (int) (context.getResources().getDimensionPixelSize(R.dimen.rec_widget_layout_margin) * size);
            params.setMargins(margin, margin, margin, margin);
            windowControlLayout.updateViewLayout(logoLayout, params);
            controlViewVisibility();
        }
    }

    @Override
    public void setPIPState(int state) {
        super.setPIPState(state);
        if (pipView != null && logoLayout != null)
            pipView.setLogoDefaultImage(R.drawable.btn_record_default_logo);
    }

    @Override
    public boolean onTouchTray(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press puts the hole back at its origin offset before the drag state is
                // reset.
                setHideHoleLayoutPosition(0, 0, true);
                actionDown(event.getRawX(), event.getRawY(), event.getEventTime());
                // Only in status 0 does the gesture detector see the press, and its result becomes
                // the return value; every other event returns true.
                if (getStatus() == 0) {
                    result = recordHideHole.ShowHideHoleGestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event.getRawX(), event.getRawY(), event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionCancel(event.getRawX(), event.getRawY(), event.getEventTime());
                break;
        }
        return result;
    }

    @Override
    protected boolean actionDown(float x, float y, long downTime) {
        // ACTION_DOWN marks a fresh press. actionMove switches to ACTION_MOVE_ANIMATION once the
        // logo is outside the hole.
        TouchEvent.setTouchAction(TouchEvent.ACTION_DOWN);
        // A press while the guide is still enabled dismisses it for good.
        if (isShowGuideView()) {
            Log.i("Record guide hide");
            removeRecordButtonGuideLayout();
        }

        // Clearing the flag here means a release without entering the hole goes down the
        // waiting-mode branch of actionCancel.
        isVibrator = false;
        super.actionDown(x, y, downTime);

        if (logoTouchRect == null)
            logoTouchRect = new LayoutRect();
        // Example: raw x 540 with the window at x 500 stores 40, so a later move to 600 places the
        // window at 560.
        logoTouchRect.x = (x - windowControlLayoutParam.x);
        logoTouchRect.y = (y - windowControlLayoutParam.y);

        recordHideHole.hideHoleInit();

        return true;
    }

    @Override
    protected boolean actionMove(float x, float y, long downTime) {
        LayoutRect centerRect = getLogoTouchRect(x, y);
        int logoWidth = logoLayout.getWidth();
        int logoHeight = logoLayout.getHeight();

        // Inside the hole while status is 0, the logo snaps only when the last state was
        // ACTION_MOVE_ANIMATION. It
        // vibrates once per entry.
        if (recordHideHole.hideHoleEvent(x, y, logoWidth, logoHeight, logoTouchRect) && getStatus() == 0) {
            if (TouchEvent.getTouchAction() == TouchEvent.ACTION_MOVE_ANIMATION) {
                MoveToHole(x, y);
            }
            if (!isVibrator) {
                vibrator.vibrate(50);
                isVibrator = true;
            }
        } else {
            // Leaving the hole re-arms the vibration and the snap. prevCoordinate keeps the last
            // position seen outside the hole.
            isVibrator = false;
            TouchEvent.setTouchAction(TouchEvent.ACTION_MOVE_ANIMATION);
            noTaskTrayHideHoleTimeTaskStart(centerRect);
            recordHideHole.hideHoleReduction(false);
            prevCoordinate.x = x;
            prevCoordinate.y = y;
        }
        return true;
    }

    private LayoutRect getLogoTouchRect(float x, float y) {
        LayoutRect rect = new LayoutRect();
        if (logoTouchRect != null) {
            // Turns a finger position back into a window origin using the down offset. Before any
            // press the rect is returned with no coordinates set.
            rect.x = (x - logoTouchRect.x);
            rect.y = (y - logoTouchRect.y);
        }
        return rect;
    }

    private void noTaskTrayHideHoleTimeTaskStart(LayoutRect _centerRect) {
        // A null result from getInScreenConfirmation skips the move.
        LayoutRect centerRect = getInScreenConfirmation(_centerRect.x, _centerRect.y);
        if (centerRect == null)
            return;
        // Moves one third of the way toward the target on each move event, which smooths the drag.
        // For example, with a target x of 300 and a current x of 600, the result is 300 + 300 *
        // 2/3 = 500.
        int x = (int) (centerRect.x + ((windowControlLayoutParam.x - centerRect.x) * 2 / 3f));
        int y = (int) (centerRect.y + ((windowControlLayoutParam.y - centerRect.y) * 2 / 3f));

        setWindowControlLayoutPosition(x, y, true);
    }

    private void
    MoveToHole(float x, float y) {
        // MoveToHole resets the state to ACTION_MOVE_ANIMATION, then each frame sets
        // ACTION_MOVE_ANIMATION_END, so further moves inside do
        // not restart it.
        TouchEvent.setTouchAction(TouchEvent.ACTION_MOVE_ANIMATION);
        LayoutRect logoTouchRect = getLogoTouchRect(x, y);
        // The animation runs from the finger-derived origin to the origin that centers the logo in
        // the hole. It uses int values over 100 ms.
        LayoutRect holeCenterRect = recordHideHole.getInHideHoleCenterRect(logoLayout.getWidth(), logoLayout.getHeight());

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("x", (int) (logoTouchRect.x), (int) (holeCenterRect.x));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("y", (int) (logoTouchRect.y), (int) (holeCenterRect.y));
        ValueAnimator translator = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY);

        translator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames leave ACTION_MOVE_ANIMATION_END, which later lets actionCancel close the
                // widget.
                TouchEvent.setTouchAction(TouchEvent.ACTION_MOVE_ANIMATION_END);
                int x = (int) animation.getAnimatedValue("x");
                int y = (int) animation.getAnimatedValue("y");
                setWindowControlLayoutPosition(x, y, true);
            }
        });
        translator.setDuration(100);
        translator.start();
    }

    @Override
    protected boolean actionCancel(float x, float y, long downTime) {
        super.actionCancel(x, y, downTime);
        Log.de("actionCancel rawX[" + x + "] rawY[" + y + "] isVibrator[" + isVibrator + "]");
        // A release after vibrating closes the widget only if a snap frame has already run; the
        // 300 ms delay gives the snap time to be seen. If no frame has run, only the state is
        // reset.
        if (isVibrator) {
            if (TouchEvent.getTouchAction() == TouchEvent.ACTION_MOVE_ANIMATION_END) {
                hideAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pipRelease();
                        pipViewCloseListener();
                    }
                }, 300);
            }
        } else {
            // A release outside the hole starts waiting mode, moves the hole offset to y -100 and
            // sends the hole behind.
            setWaitingModeAnimationHandler();
            setHideHoleLayoutPosition(0, -100, true);
            recordHideHole.hideHoleBehind();
        }
        // Every release path ends in state ACTION_CANCEL.
        TouchEvent.setTouchAction(TouchEvent.ACTION_CANCEL);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Status 2 is set by the first tap, so later taps return false without notifying again
        // until the status changes.
        if (getStatus() == 2) {
            Log.i("PIP Start Wait");
            return false;
        }
        super.onSingleTapUp(e);
        Log.i("Record onclick");
        setStatus(2);
        // The hole is disabled before the click listener runs, so the widget cannot be dropped
        // into it after the tap.
        recordHideHole.hideHoleDisabled();
        onClickListener();
        return true;
    }

    @Override
    public void standByEvent() {
        setRecordStartUI(false);
    }

    private Runnable recordStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Puts the control window back at its initial position only when it is not currently
            // visible.
            if (windowControlLayout.getVisibility() != View.VISIBLE) {
                setWindowControlLayoutPositionInit(true);
            }
        }
    };

    @Override
    public void start() {
        super.start();
        setRecordStartUI(true);
        // Both runnables go to the main looper after the UI switch is posted, so they run after it
        // in that order.
        new Handler(context.getMainLooper()).post(recordStartRunnable);
        new Handler(context.getMainLooper()).post(videoRecordTime);
    }

    // 화면 녹화 Start/Stop 시 정지할 View, 재생 할 View 동작상태를 제어.
    // 각 View에 맞는 이미지를 적용한다.
    @Override
    public void stop() {
        super.stop();
        startRecordingAnimation(false);
        setRecordStartUI(true);
    }

    /**
     * Work is posted to the main looper so the views can be changed from any calling thread. True
     * shows the time text and stops the delay animation; false shows the delay image rotating
     * linearly.
     */
    private void setRecordStartUI(final boolean isStart) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    recTimeView.setVisibility(View.VISIBLE);
                    delayImageView.setVisibility(View.GONE);
                    delayImageView.clearAnimation();
                } else {
                    recTimeView.setVisibility(View.GONE);
                    delayImageView.setVisibility(View.VISIBLE);
                    Animation flowAnim = AnimationUtils.loadAnimation(context, R.anim.rec_rotate_out);
                    flowAnim.setInterpolator(new LinearInterpolator());
                    delayImageView.startAnimation(flowAnim);
                }
                pipView.setLogoResActivate(isStart);
            }
        });
    }

    private Runnable videoRecordTime = new Runnable() {
        @Override
        public void run() {
            // Runs only while status is not 0. It updates the label and the listener with two
            // forms of elapsed time, and reposts itself every 500 ms only while status is 1.
            if (getStatus() != 0) {
                recTimeView.setText(TimeUtils.getElapsedTime(getStartWhen(), false));
                onRecordTime(TimeUtils.getElapsedTime(getStartWhen(), true));
                if (getStatus() == 1) {
                    new Handler(context.getMainLooper()).postDelayed(videoRecordTime, 500);
                }
            }
        }
    };

    private void startRecordingAnimation(boolean isRecoding) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Replaces the elapsed time with the widget label once recording stops.
                recTimeView.setText(context.getText(R.string.v2_record_widget));
            }
        });
    }

    @Override
    protected void pipRelease() {
        // The hole is reduced before the superclass release runs.
        recordHideHole.hideHoleReduction(true);
        super.pipRelease();
    }

    @Override
    protected void setWindowControlLayoutPositionInit(boolean isNowDisplay) {
        // Right-aligns the widget with a margin: for example, a width of 1080, a margin of 40 and
        // a PIP width of 150 give an x of 890.
        int initX = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.rec_widget_init_x_position) - pipView.getLayoutParams().width;
        int initY = context.getResources().getDimensionPixelSize(R.dimen.rec_widget_init_y_position);
        setWindowControlLayoutPosition(initX, initY, isNowDisplay);
    }

    @Override
    protected LayoutRect cancelTrayAnimationTimerTask(LayoutRect layoutRect) {
        // When the tray timer ends and the guide is still enabled, the first guide step is shown
        // beside the control window.
        if (isShowGuideView()) {
            showFirstGuide();

        }
        return isInSideHideHoleVerification(layoutRect);
    }

    private LayoutRect isInSideHideHoleVerification(LayoutRect layoutRect) {
        if (getStatus() == 0) {
            // Only in status 0 is the hole checked. Type 0 releases and closes the widget, then
            // falls through to type 1, which returns the event's rect. Any other type, and any
            // other status, sends the hole behind and returns null.
            RecordHideHole.EndEvent event = recordHideHole.isInSideHideHoleVerification(layoutRect, logoLayout.getWidth(), logoLayout.getHeight());
            switch (event.getType()) {
                case 0:
                    pipRelease();
                    pipViewCloseListener();
                case 1:
                    return event.getLayoutRect();
            }
        }
        recordHideHole.hideHoleBehind();
        return null;
    }

    private class GuideAlertOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch on the first guide removes both overlays and disables the guide; returning
            // false lets the touch continue.
            removeRecordButtonGuideLayout();
            return false;
        }
    }

    @Override
    public synchronized void setHideHoleLayoutPosition(int _x, int _y, boolean isNowDisplay) {
        // Before createPIPLayout the params are null, so the call does nothing. Coordinates are
        // offsets from bottom center, and the window updates only when isNowDisplay is true.
        if (hideHoleLayoutParam != null) {
            hideHoleLayoutParam.x = _x;
            hideHoleLayoutParam.y = _y;
            hideHoleLayoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            if (isNowDisplay)
                windowManager.updateViewLayout(hideHoleLayout, hideHoleLayoutParam);
        }
    }

    @Override
    public synchronized void onOrientationChanged(int state, int rotation) {
        super.onOrientationChanged(state, rotation);
        // After the superclass handles rotation, the hole returns to its origin offset.
        setHideHoleLayoutPosition(0, 0, true);
    }
}
