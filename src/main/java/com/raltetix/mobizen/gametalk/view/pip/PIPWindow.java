/*
 * Base floating tray window. It inflates a layout, adds it to the WindowManager with top-left
 * gravity, and moves it by dragging, by an easing "sticky" animation, and by correcting its
 * position when the screen rotates. Touches go to a TrayTouchListener built with this window as
 * its ITouchEventListener. The protected actionDown and actionMove methods update the shared
 * coordinate holders and the window params. trayTimeTaskStart runs a timer whose ticks are posted
 * to the main-thread Handler, and each tick eases the window toward a target clamped by
 * getInScreenConfirmation. Subclasses supply the initial position and any follow-up target, and
 * the inherited status decides whether view changes and the idle shrink animation run.
 */
package com.raltetix.mobizen.gametalk.view.pip;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.pip.ITouchEventListener;
import com.raltetix.mobizen.gametalk.controller.pip.TrayTouchListener;
import com.raltetix.mobizen.gametalk.util.WindowUtils;
import com.raltetix.mobizen.gametalk.view.pip.util.LayoutRect;
import com.raltetix.mobizen.gametalk.view.pipview.PIPViewSelect;
import com.raltetix.utils.Log;
import com.raltetix.utils.Version;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bird View연동.
 */
public abstract class PIPWindow extends AbstractPIPWindow implements ITouchEventListener, IPIPWindow {

    /**
     * Shared instance from PIPViewSelect.getInstance, used to pick the view type and to refresh
     * the logo layout.
     */
    protected PIPViewSelect pipView;

    /**
     * Registered external listeners; register rejects duplicates, and every callback is fanned out
     * to them in registration order.
     */
    private ArrayList<OnPIPControlListener> pipControlListenerArrayList = null;

    /**
     * Tray관련 변수(처녀좌표값,변화량)
     **/
    protected LayoutRect deltaCoordinate, prevCoordinate, touchDownCoordinate;

    /**
     * Tray관련 변수(Tray&컨트롤 관련 Layout, Tray 관리를 위한 layoutParam)
     **/
    protected WindowManager.LayoutParams windowControlLayoutParam;
    /**
     * windowControlLayout is the root view added to the WindowManager; logoLayout is its
     * R.id.logo_layout child, which receives the pressed state and every animation.
     */
    protected RelativeLayout windowControlLayout, logoLayout;

    /**
     * Tray 애니메이션 Timer
     **/
    private Timer mTrayAnimationTimer;

    /**
     * Tray애니메이션을 위한 Handler, TimeTask
     **/
    private Handler mAnimationHandler = new Handler();
    /**
     * Kept so trayTimeTaskStop can cancel the task that is running now.
     */
    private TrayAnimationTimerTask mTrayTimerTask;

    /**
     * Posted Runnables carry a what of 0, so removeMessages(0) on this handler drops a pending
     * idle-animation post.
     */
    private Handler waitingModeAnimationHandler = new Handler();

    /**
     * 생성자(상속관계에 있기때문에 protected로 설정)
     */
    protected PIPWindow(Context context, @LayoutRes int resourceID) {
        // Must run first: it sets context, windowManager and layoutInflater, which createPIPLayout
        // uses.
        super(context);

        // Assigned before createPIPLayout, which calls pipView.setLogoViewChange.
        this.pipView = PIPViewSelect.getInstance(context);
        // Calls the abstract setWindowControlLayoutPositionInit(false) while still constructing,
        // so subclass overrides run before the subclass's own fields are initialized.
        createPIPLayout(resourceID);
        // Created after the layout; the register and dispatch paths check for null in case a
        // callback arrives earlier.
        this.pipControlListenerArrayList = new ArrayList<>();
    }

    /**
     * View변경.
     *
     * @param type pipviewType
     */
    @Override
    public void setPIPState(int type) {
        // Cancel, reset and reschedule, so every view change restarts the ten-second idle timer.
        waitingModeAnimationHandler.removeMessages(0);
        setUpdateWindowControlLayout();
        setWaitingModeAnimationHandler();

        // The view type changes only in the waiting state; in the started or released state, the
        // reset above still happens but the requested type is ignored.
        if (getStatus() != IS_PIP_WAIT) {
            return;
        } else {
            Log.i("View change " + type);
        }

        if (pipView != null && logoLayout != null) {
            pipView.selectPIPView(type);
            pipView.setLogoViewChange(logoLayout);
        }
    }

    /**
     * SizeChange.
     *
     * @param size SIZE_SMALL/SIZE_NORMAL/SIZE_BIG
     */
    @Override
    public void setPIPSize(int size) {
        // The size argument is not used here; the call only resets the logo layout and restarts
        // the idle timer.
        waitingModeAnimationHandler.removeMessages(0);
        setUpdateWindowControlLayout();
        setWaitingModeAnimationHandler();
    }

    @Override
    public void start() {
        // Records the start time via setStartWhen together with the started status.
        setStatus(IS_PIP_STARTED);
        setStartWhen();
    }

    @Override
    public void stop() {
        // Only changes status; visibility is left untouched.
        setStatus(IS_PIP_WAIT);
    }

    @Override
    public void show() {
        // Returns to the waiting state before making the window visible, which lets setPIPState
        // and the idle animation act again.
        setStatus(IS_PIP_WAIT);
        setDefaultControlView(true);
    }

    @Override
    public boolean isShown() {
        // Also false before createPIPLayout has built the layout.
        return windowControlLayout != null && windowControlLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        setDefaultControlView(false);
    }

    /**
     * x와 y 지정한 좌표로 이동.
     *
     * @param changeTrayX x
     * @param changeTrayY y
     */
    @Override
    public void moveTo(int changeTrayX, int changeTrayY) {
        // Applied immediately and without clamping to the screen.
        setWindowControlLayoutPosition(changeTrayX, changeTrayY, true);
    }

    @Override
    public synchronized void onOrientationChanged(int beforeRotation, int rotation) {
        // Only a switch between portrait and landscape corrects the position; 0 to 180 or 90 to
        // 270 leaves it as is.
        if (isVertical(beforeRotation) && isLandscape(rotation)) {
            orientationChanged();
        }

        if (isLandscape(beforeRotation) && isVertical(rotation)) {
            orientationChanged();
        }
    }


    /**
     * @param rotation
     * @return true : 세로모드
     * false : 가로모드
     */
    private boolean isVertical(int rotation) {
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    private boolean isLandscape(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * 세로->가로 or 가로->세로 일때 화면 보정
     */
    private void orientationChanged() {
        // 가로 <-> 세로 보정
        Point size = getScreenSize();
        // Scales each coordinate by the aspect ratio of the current screen size, for example size
        // 1920x1080 with x=540 and y=960 gives _x=960 and _y=540.
        final int x = windowControlLayoutParam.x;
        final int y = windowControlLayoutParam.y;
        float _x = (int) (((float) size.x / size.y) * x);
        float _y = (int) (((float) size.y / size.x) * y);

        // 좌표가 화면을 벗어날때 보정
        LayoutRect layoutRect = getInScreenConfirmation(_x, _y);
        // The scaled point is clamped to the screen before it is applied.
        setWindowControlLayoutPosition((int) layoutRect.x, (int) layoutRect.y, true);
    }

    private void setDefaultControlView(boolean isShow) {
        if (isShow) {
            windowControlLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden window takes no layout space.
            windowControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tray및 각종 컨트롤을 위한 Layout생성
     *
     * @param resourceID layout.xml을 연결하기 위한 R.layout.xml
     */
    protected void createPIPLayout(@LayoutRes int resourceID) {
        // Inflated visible; the touch listener gets this window as its callback target.
        windowControlLayout = (RelativeLayout) initView(resourceID, View.VISIBLE);
        windowControlLayout.setOnTouchListener(new TrayTouchListener(context, this));

        /** logoLayout */
        logoLayout = (RelativeLayout) windowControlLayout.findViewById(R.id.logo_layout);
        // Logo content is set once before the first view-type change.
        pipView.setLogoViewChange(logoLayout);

        /** windowControlLayoutView */
        windowControlLayoutParam = WindowUtils.createWindowLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        // updateView is false because the view is not yet attached, and updateViewLayout before
        // addView would fail.
        setWindowControlLayoutPositionInit(false);
        windowManager.addView(windowControlLayout, windowControlLayoutParam);

        // These holders are still null while setWindowControlLayoutPositionInit runs above.
        deltaCoordinate = new LayoutRect();
        prevCoordinate = new LayoutRect();
        touchDownCoordinate = new LayoutRect();
    }

    /**
     * Starts a drag: cancels the idle animation, undoes any shrink, marks the logo pressed, and
     * stops any sticky animation.
     */
    protected boolean actionDown(float touchPointX, float touchPointY, long when) {
        waitingModeAnimationHandler.removeMessages(0);
        setUpdateWindowControlLayout();
        logoLayout.setPressed(true);

        /** Translation Animation 종료 */
        logoLayout.clearAnimation();

        // The down point is the reference for the second movement threshold in actionMove.
        touchDownCoordinate.x = touchPointX;
        touchDownCoordinate.y = touchPointY;

        /** Tray애니메이션 종료 */
        trayTimeTaskStop();

        // Resetting prev here makes the first move's delta measured from the down point.
        prevCoordinate.x = touchPointX;
        prevCoordinate.y = touchPointY;
        return true;
    }

    protected boolean actionMove(float touchPointX, float touchPointY, long when) {
        // Delta between this sample and the previous one; setTrayAnimationTimerTask later reuses
        // the last value as fling speed.
        deltaCoordinate.x = touchPointX - prevCoordinate.x;
        deltaCoordinate.y = touchPointY - prevCoordinate.y;

        /**
         * Tray의 이동조건을 IGNORE_TOUCH_MOVE 기준으로 2차례 처리함.<br>
         *
         * 1차. prevCoordinate-currentCoordinate<br>
         * 2차. touchDownCoordinate-currentCoordinate<br>
         *
         */

        if (Math.abs(prevCoordinate.x - touchPointX) > IGNORE_TOUCH_MOVE
                || Math.abs(prevCoordinate.y - touchPointY) > IGNORE_TOUCH_MOVE
                || Math.abs(touchDownCoordinate.x - touchPointX) > IGNORE_TOUCH_MOVE
                || Math.abs(touchDownCoordinate.y - touchPointY) > IGNORE_TOUCH_MOVE) {
            // Replays the zero-offset hide animation and resets margins and size while dragging.
            setUpdateWindowControlLayout();
            // Example: down at (100,100), move to (130,120): no axis difference exceeds 50, so the
            // window stays; the next move to (160,100) differs by 60 in x, so x grows by the 30 px
            // delta from the previous sample.
            windowControlLayoutParam.x += deltaCoordinate.x;
            windowControlLayoutParam.y += deltaCoordinate.y;
        } else {
            // Otherwise the window is only re-laid-out with its unchanged params when its origin
            // is more than 50 px from the touch point on either axis.
            if (Math.abs(windowControlLayoutParam.x - touchPointX) > IGNORE_TOUCH_MOVE
                    || Math.abs(windowControlLayoutParam.y - touchPointY) > IGNORE_TOUCH_MOVE) {
                windowManager.updateViewLayout(windowControlLayout, windowControlLayoutParam);
            }
        }

        // Updated on every sample so each delta covers one step only.
        prevCoordinate.x = touchPointX;
        prevCoordinate.y = touchPointY;

        return true;
    }

    protected boolean actionCancel(float touchPointX, float touchPointY, long when) {
        // Cancel only clears the pressed state; the position is kept.
        logoLayout.setPressed(false);
        return true;
    }

    /**
     * view layout 위치 저장
     *
     * @param xPosition 갱신할 위치 x
     * @param yPosition 갱신할 위치 y
     */
    protected void setWindowControlLayoutPosition(int xPosition, int yPosition, boolean isUpdate) {
        // Guards calls made before createPIPLayout creates the params.
        if (windowControlLayoutParam == null) return;

        windowControlLayoutParam.x = xPosition;
        windowControlLayoutParam.y = yPosition;
        // With isUpdate false only the params change, which lets callers set a position before the
        // view is attached.
        if (isUpdate) {
            windowManager.updateViewLayout(windowControlLayout, windowControlLayoutParam);
        }
    }

    /**
     * Subclass sets the starting position; it is called with false during construction and with
     * true from pipRelease.
     */
    protected abstract void setWindowControlLayoutPositionInit(boolean updateView);

    /**
     * 크기 조절.
     */
    private void setUpdateWindowControlLayout() {
        // A zero-offset 50 ms translate replaces any running animation on the logo, such as the
        // idle shrink, and returns it to normal size and opacity.
        logoLayout.startAnimation(setLogoHideAnimation(0, 0, HIDE_ANIMATION_DURATION));

        /** 여백 제거 */
        RelativeLayout.LayoutParams layer1ChildLayoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        // Margins are cleared so the wrapped window fits the logo exactly.
        layer1ChildLayoutParams.leftMargin = 0;
        layer1ChildLayoutParams.rightMargin = 0;
        layer1ChildLayoutParams.topMargin = 0;
        layer1ChildLayoutParams.bottomMargin = 0;
        windowControlLayout.updateViewLayout(logoLayout, layer1ChildLayoutParams);

        // The window shrinks to its content and the change is pushed to the WindowManager.
        windowControlLayoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowControlLayoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.updateViewLayout(windowControlLayout, windowControlLayoutParam);
    }

    /**
     * 이동 애니메이션.
     *
     * @param toX      이동시킬 x좌표
     * @param toY      이동시킬 y좌표
     * @param duration Animation duration
     * @return Tray의 animation
     */
    private TranslateAnimation setLogoHideAnimation(int toX, int toY, long duration) {
        // Absolute pixel offsets from 0 to toX and toY relative to the view's own position.
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, toX,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, toY);

        anim.setDuration(duration);
        // Keeps the end state after the animation finishes instead of snapping back.
        anim.setFillAfter(true);

        return anim;
    }

    private AnimationSet setWaitModeAnim(float alpha, float x, float y, int duration) {
        // The duration set on the set applies to both the scale and the alpha child.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.setDuration(duration);

        // Scales from full size to x and y around the view's center.
        ScaleAnimation anim = new ScaleAnimation(1.0f, x,
                1.0f, y,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animSet.addAnimation(anim);

        AlphaAnimation a = new AlphaAnimation(1.0f, alpha);
        animSet.addAnimation(a);

        return animSet;
    }

    protected void setWaitingModeAnimationHandler() {
        // Ten seconds later, if still waiting and the view type is not 1, the logo shrinks to 80%
        // scale and 80% alpha over one second and stays that way through fillAfter.
        waitingModeAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("pipView " + pipView.getPIPViewType());

                if (getStatus() == IS_PIP_WAIT) {
                    if (pipView.getPIPViewType() != 1) {
                        logoLayout.startAnimation(setWaitModeAnim(0.8f, 0.8f, 0.8f, 1000));
                    }
                }
            }
        }, 10 * 1000);
    }

    /**
     * 초기화.
     */
    protected void pipRelease() {
        // The released status blocks view-type changes and the idle animation, because both
        // require the waiting status.
        setStatus(IS_PIP_RELEASE);

        trayTimeTaskStop();

        // Moves the window back to its initial position and applies it at once.
        setWindowControlLayoutPositionInit(true);
        deltaCoordinate.init();
        prevCoordinate.init();
        touchDownCoordinate.init();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Clears the pressed state and re-applies the current params.
        logoLayout.setPressed(false);
        windowManager.updateViewLayout(windowControlLayout, windowControlLayoutParam);

        return true;
    }

    protected void trayTimeTaskStart() {
        // Stopping first keeps at most one timer alive; the first tick runs at once, then one
        // every 10 ms.
        trayTimeTaskStop();
        mTrayTimerTask = new TrayAnimationTimerTask();
        mTrayAnimationTimer = new Timer();
        mTrayAnimationTimer.schedule(mTrayTimerTask, 0, ANIMATION_FRAME_RATE);
    }

    protected void trayTimeTaskStop() {
        // A cancelled Timer cannot be scheduled again, so trayTimeTaskStart always builds a new
        // one.
        if (mTrayAnimationTimer != null) {
            mTrayAnimationTimer.cancel();
            mTrayAnimationTimer.purge();
        }

        if (mTrayTimerTask != null) {
            mTrayTimerTask.cancel();
        }
    }

    /**
     * Tray StickyAnimation구현을 위한 Thread TimerTask
     */
    protected class TrayAnimationTimerTask extends TimerTask {
        /**
         * Target computed once, on the thread that calls trayTimeTaskStart.
         */
        LayoutRect layoutRect;

        public TrayAnimationTimerTask() {
            this.layoutRect = setTrayAnimationTimerTask();
        }

        @Override
        public void run() {
            // The Timer thread hands each frame to the Handler, because views may only be changed
            // on the thread that created them.
            mAnimationHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No target means the animation ends at once.
                    if (layoutRect == null) {
                        deltaCoordinate.init();
                        trayTimeTaskStop();
                        return;
                    }

                    // Each frame keeps two thirds of the remaining distance with integer division,
                    // for example an offset of 300 goes 200, 133, 88, 58, 38, 25, 16, 10, 6, 4, 2,
                    // 1 and then stops.
                    setWindowControlLayoutPosition((((windowControlLayoutParam.x - (int) layoutRect.x) * 2) / 3) + (int) layoutRect.x, (((windowControlLayoutParam.y - (int) layoutRect.y) * 2) / 3) + (int) layoutRect.y, true);

                    // Within 1 px on both axes the subclass may supply a follow-up target; null
                    // ends the animation and restarts the idle timer.
                    if (Math.abs(windowControlLayoutParam.x - layoutRect.x) < 2 && Math.abs(windowControlLayoutParam.y - layoutRect.y) < 2) {
                        layoutRect = cancelTrayAnimationTimerTask(layoutRect);
                        if (layoutRect == null) {
                            setWaitingModeAnimationHandler();
                            deltaCoordinate.init();
                            trayTimeTaskStop();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Tray위치의 보정이 필요한 경우
     *
     * @param rect 목표 위치값
     * @return 보정된 위치, null이면 Timer를 종료
     */
    protected abstract LayoutRect cancelTrayAnimationTimerTask(LayoutRect rect);

    /**
     * Target is the current position plus ten times the last drag delta, then clamped; for example
     * x=200 with delta.x=15 aims at 350.
     */
    protected LayoutRect setTrayAnimationTimerTask() {
        setUpdateWindowControlLayout();
        return getInScreenConfirmation((int) (windowControlLayoutParam.x + (deltaCoordinate.x * 10)), (int) (windowControlLayoutParam.y + (deltaCoordinate.y * 10)));
    }

    private boolean isPixelC() {
        boolean isPixelC = false;
        // The model check only applies from Android M onward.
        if (Version.hasM() && Build.MODEL.equals("Pixel C")) {
            isPixelC = true;
        }
        return isPixelC;
    }

    /**
     * Clamps a point so the window stays on screen.
     */
    protected LayoutRect getInScreenConfirmation(float xPosition, float yPosition) {
        Point size = getScreenSize();

        // Example: screen width 1080 and window width 200 allow x from 0 to 880, so 950 becomes
        // 880; getWidth is 0 before the first layout.
        xPosition = Math.max(0, xPosition);
        xPosition = Math.min(size.x - windowControlLayout.getWidth(), xPosition);
        yPosition = Math.max(0, yPosition);
        // Pixel C에서는 y 하단 제한을 두지 않음
        if (!isPixelC()) {
            // The bottom limit also subtracts the status bar height.
            yPosition = Math.min(size.y - getStatusBarHeight() - windowControlLayout.getHeight(), yPosition);
        }
        return new LayoutRect(xPosition, yPosition);
    }

    @Override
    public void registerPIPControlListener(OnPIPControlListener listener) {
        if (pipControlListenerArrayList != null) {
            // Duplicates are detected with equals, so the same listener is never added twice.
            if (!pipControlListenerArrayList.contains(listener)) {
                pipControlListenerArrayList.add(listener);
            } else {
                Log.w("Has already been registered : " + listener);
            }
        }
    }

    @Override
    public void unRegisterPIPControlListener(OnPIPControlListener listener) {
        if (pipControlListenerArrayList != null) {
            // remove returns false when the listener was never registered.
            if (!pipControlListenerArrayList.remove(listener)) {
                Log.w("Is not registered : " + listener);
            }
        }
    }

    protected void onClickListener() {
        // These helpers let subclasses fire events to all registered listeners through the single
        // dispatcher below.
        onPIPControlListener.onClick();
    }

    protected void onRecordTime(String mills) {
        onPIPControlListener.onRecordTime(mills);
    }

    protected void pipViewCloseListener() {
        onPIPControlListener.pipViewClose();
    }

    /**
     * Dispatches in registration order; registering or unregistering from inside a callback
     * modifies the list during the for-each and throws ConcurrentModificationException.
     */
    private com.raltetix.mobizen.gametalk.view.pip.OnPIPControlListener onPIPControlListener = new OnPIPControlListener() {
        @Override
        public void onClick() {
            if (pipControlListenerArrayList != null) {
                for (OnPIPControlListener listener : pipControlListenerArrayList) {
                    listener.onClick();
                }
            }
        }

        @Override
        public void onRecordTime(String mills) {
            if (pipControlListenerArrayList != null) {
                for (OnPIPControlListener listener : pipControlListenerArrayList) {
                    listener.onRecordTime(mills);
                }
            }
        }

        @Override
        public void pipViewClose() {
            if (pipControlListenerArrayList != null) {
                for (OnPIPControlListener listener : pipControlListenerArrayList) {
                    listener.pipViewClose();
                }
            }
        }
    };
}
