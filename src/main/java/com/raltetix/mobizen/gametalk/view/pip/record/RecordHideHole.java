/*
 * Runs a drop target ("hide hole") that a dragged PIP logo can be dropped into. A long press, fed
 * through ShowHideHoleGestureDetector, slides the hole up; when the slide ends, the visibility
 * flag is set and the resting coordinates are read. While dragging, hideHoleDepending moves the
 * current coordinates toward the touch and tells the listener where to put the window, and
 * hideHoleEvent grows the hole when the logo enters it. At touch end, isInSideHideHoleVerification
 * decides between close, snap-back and fail. hideHoleReduction shrinks the hole and can then slide
 * it down through hideHoleBehind. setPIPSize should run before any expansion, because the hole's
 * scale is computed from pipSize.
 */
package com.raltetix.mobizen.gametalk.view.pip.record;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.view.pip.util.LayoutRect;
import com.raltetix.utils.Log;

public class RecordHideHole {

    /**
     * Added to the logo-to-hole size ratio in hideHoleExpansion, so an expanded hole is always
     * somewhat larger than the logo it takes in.
     */
    private final float DEFAULT_SCALE = 0.65f;

    /**
     * Length in milliseconds of both the grow and the shrink animation.
     */
    private final int SCALE_DURATION = 200;
    /**
     * Fraction of the horizontal distance between touch and hole that hideHoleDepending moves the
     * hole toward the touch.
     */
    private final float HIDE_HOLE_DEPENDING_MAX_X = 0.15f;
    /**
     * Fraction of the resting y used by hideHoleDepending both as the lift factor and as the
     * height of the bottom band where the lift shrinks back to zero.
     */
    private final float HIDE_HOLE_DEPENDING_MAX_Y = 0.05f;

    private ViewGroup hideHoleLayout;

    private WindowManager.LayoutParams hideHoleLayoutParam;
    private Context context;
    private RelativeLayout hideHoleActiveLayout;
    private RelativeLayout hideHoleEndLayout;

    private int statusBarHeight;
    private boolean isHideHoleVisibility = false;
    /**
     * Resting position, read from the screen after layout; the base for every shift that
     * hideHoleDepending computes.
     */
    private LayoutRect hideHoleCoordinate;
    /**
     * Shifted position that hit tests and the center rect use; initHideHole resets it to the
     * resting position.
     */
    private LayoutRect nowHideHoleCoordinate;

    private HideHoleScale hideHoleScale;
    /**
     * Last slide animation started, kept so that a later open, close or reset can cancel it.
     */
    private Animation hideHoleSlide;
    private Handler hideAnimationHandler = new Handler();

    private OnHideHoleListener hideHoleListener;
    private float pipSize;

    /**
     * The hole layout must contain hole_active and hole_endHole; coordinates stay unset until
     * initHideHole runs from hideHoleInit or from the end of a slide-up.
     */
    public RecordHideHole(Context context, @IdRes ViewGroup hideHole,
                          WindowManager.LayoutParams hidePIPLayoutParam,
                          int statusBarHeight) {
        this.context = context;
        this.hideHoleLayout = hideHole;
        this.statusBarHeight = statusBarHeight;
        this.hideHoleLayoutParam = hidePIPLayoutParam;
        hideHoleCoordinate = new LayoutRect();
        nowHideHoleCoordinate = new LayoutRect();

        hideHoleScale = new HideHoleScale();

        hideHoleScale.init();

        uiInit();
    }

    private void uiInit() {
        hideHoleActiveLayout = (RelativeLayout) hideHoleLayout.findViewById(R.id.hole_active);
        hideHoleEndLayout = (RelativeLayout) hideHoleLayout.findViewById(R.id.hole_endHole);
    }

    public void setPIPSize(float pipSize) {
        this.pipSize = pipSize;
    }

    public void setHideHoleListener(OnHideHoleListener listener) {
        this.hideHoleListener = listener;
    }

    //숨김창 (비활성화)
    public void hideHoleInit() {
        // Resets to the closed state: cancel any running slide, hide both layouts, allow long
        // press to reopen, and re-read the resting position. The flag clears after the cancel,
        // which runs a slide-up's end callback that sets it.
        if (hideHoleSlide != null) {
            hideHoleSlide.cancel();
        }   //기 실행 애니메이션이 있다면 종료
        isHideHoleVisibility = false;
        hideHoleLayout.setVisibility(View.GONE);
        hideHoleActiveLayout.setVisibility(View.GONE);
        ShowHideHoleGestureDetector.setIsLongpressEnabled(true);
        initHideHole();
    }

    //숨김창 (사용불가)
    public void hideHoleDisabled() {
        hideHoleLayout.setVisibility(View.GONE);
        ShowHideHoleGestureDetector.setIsLongpressEnabled(false);
        isHideHoleVisibility = false;
    }

    //숨김창 (백그라운드)
    public void hideHoleBehind() {
        ShowHideHoleGestureDetector.setIsLongpressEnabled(false);
        if (hideHoleLayout.getVisibility() != View.GONE) {
            if (hideHoleSlide != null) {
                hideHoleSlide.cancel();
            }   //기 실행 애니메이션이 있다면 종료

            hideHoleSlide = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            hideHoleSlide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The active image is hidden at the start, so only the end image is seen
                    // sliding.
                    hideHoleActiveLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideHoleLayout.setVisibility(View.GONE);
                    isHideHoleVisibility = false;
                    Log.di("Slide down animation end");
                }
            });
            hideHoleEndLayout.startAnimation(hideHoleSlide);
            hideHoleActiveLayout.startAnimation(hideHoleSlide);
        }
    }

    //숨김창 터치 이벤트확인
    private boolean isInsideHideHole(float x, float y, LayoutRect touchRect) {
        boolean result = false;
        if (touchRect != null) {
            if (x > nowHideHoleCoordinate.x - (hideHoleLayout.getWidth() / 2)
                    && x - touchRect.x < nowHideHoleCoordinate.x + (hideHoleLayout.getWidth())
                    && y > nowHideHoleCoordinate.y - (hideHoleLayout.getHeight() / 2)) {
                result = true;
            }
        }
        return result;
    }

    //PIP가 숨김창 롱터치에 들어오면 좌표넓힘
    public boolean hideHoleEvent(float hideHoleX, float hideHoleY, int logoWidth, int logoHeight, LayoutRect logoTouchRect) {
        boolean result = false;
        if (isHideHoleVisibility && isInsideHideHole(hideHoleX, hideHoleY, logoTouchRect)) {
            result = true;
            hideHoleExpansion(logoWidth, logoHeight);
        }
        return result;
    }

    //숨김창 좌표 초기화
    private void initHideHole() {
        // The fields are copied rather than shared, so hideHoleDepending can move the current
        // position without changing the resting one.
        hideHoleCoordinate = getInitLayoutRect();
        nowHideHoleCoordinate.x = hideHoleCoordinate.x;
        nowHideHoleCoordinate.y = hideHoleCoordinate.y;
    }

    //숨김창 좌표 가져오기
    private LayoutRect getInitLayoutRect() {
        LayoutRect rect = new LayoutRect();

        int[] hideLocation = {0, 0};
        hideHoleLayout.getLocationOnScreen(hideLocation);

        // The screen location depends on where the view is at that moment, which is why this runs
        // again after a slide-up ends.
        rect.x = hideLocation[0] - hideHoleLayoutParam.x;
        rect.y = hideLocation[1] + hideHoleLayoutParam.y;
        return rect;
    }

    /**
     * Top-left for the logo that centers it on the hole, with y moved from screen space by the
     * status bar. Example: now (300,1500), hole 200x200, logo 100x100, status bar 60 gives
     * (350,1490).
     */
    public LayoutRect getInHideHoleCenterRect(int logoWidth, int logoHeight) {
        LayoutRect rect = new LayoutRect();
        rect.x = nowHideHoleCoordinate.x + (hideHoleLayout.getWidth() / 2) - (logoWidth / 2);
        rect.y = nowHideHoleCoordinate.y - statusBarHeight + (hideHoleLayout.getHeight() / 2) - (logoHeight / 2);
        return rect;
    }

    /**
     * 터치 종료 좌표가 숨김창 안인지 확인하여
     * 종료 이벤트 종류와 숨김창 중앙 좌표를 전달 한다.
     */
    public EndEvent isInSideHideHoleVerification(LayoutRect layoutRect, int logoWidth, int logoHeight) {

        EndEvent event;

        LayoutRect confirmHideHole = getInHideHoleCenterRect(logoWidth, logoHeight);
        if (isInsideHideHole(layoutRect.x, layoutRect.y, new LayoutRect()) && isHideHoleVisibility) {

            // Int comparison with the truncated center, matching the int values written on
            // snap-back.
            if (layoutRect.x == (int) confirmHideHole.x && layoutRect.y == (int) confirmHideHole.y && hideHoleLayout.getVisibility() == View.VISIBLE) {
                event = new EndEvent(END_TYPE_CLOSE, null);
            } else {
                hideHoleExpansion(logoWidth, logoHeight);
                layoutRect.x = (int) confirmHideHole.x;
                layoutRect.y = (int) confirmHideHole.y;
                event = new EndEvent(END_TYPE_RETURN, layoutRect);
            }
        } else if (hideHoleScale.isExpansion && isHideHoleVisibility) {
            layoutRect.x = (int) confirmHideHole.x;
            layoutRect.y = (int) confirmHideHole.y;
            event = new EndEvent(END_TYPE_RETURN, layoutRect);
        } else {
            event = new EndEvent(END_TYPE_FAIL, null);
        }

        return event;
    }

    /**
     * 숨김창 활성화 (PIP와 붙을 경우)
     */
    private void setHideHoleLayoutActive() {
        hideHoleLayout.setVisibility(View.VISIBLE);
        setHideHoleActive();
    }

    /**
     * 숨김창 활성화 (이미지변경)
     */
    private void setHideHoleActive() {
        hideHoleEndLayout.setVisibility(View.GONE);
        hideHoleActiveLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 숨김창 초기사이즈 변경 (이미지 교체)
     */
    private void setHideHoleDisabled() {
        hideHoleEndLayout.setVisibility(View.VISIBLE);
        hideHoleActiveLayout.setVisibility(View.GONE);
    }

    /**
     * 숨김창 확장
     */
    public void hideHoleExpansion(int width, int height) {
        if (!hideHoleScale.isExpansion) {
            //기본설정
            hideHoleScale.init();

            setHideHoleLayoutActive();

            AnimationSet animationSet = new AnimationSet(true);
            // Keeps the enlarged size after the animation ends; the shrink then starts from
            // hideHoleScale.
            animationSet.setFillAfter(true);
            animationSet.setDuration(SCALE_DURATION);

            int hideHoleSize = (int) (GameDuckApp.resources.getDimensionPixelSize(R.dimen.rec_close_widget_layout_size) * pipSize);
            hideHoleScale.x = ((float) width / hideHoleSize + DEFAULT_SCALE) * pipSize;
            hideHoleScale.y = ((float) height / hideHoleSize + DEFAULT_SCALE) * pipSize;

            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, hideHoleScale.x, 1.0f, hideHoleScale.y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnim);

            hideHoleLayout.startAnimation(animationSet);
            hideHoleActiveLayout.startAnimation(animationSet);
            // Set as soon as the animation starts, so a reduction can run while the hole is still
            // growing.
            hideHoleScale.isExpansion = true;
        }
    }

    /**
     * 숨김창 축소
     */
    public void hideHoleReduction(final boolean isClose) {

        if (hideHoleScale.isExpansion) {
            //에니메이션
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(SCALE_DURATION);

            //숨김창 사이즈 원상복구
            ScaleAnimation scaleAnim = new ScaleAnimation(hideHoleScale.x, 1, hideHoleScale.y, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnim);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setHideHoleDisabled();
                    if (isClose) {
                        //숨김창 사라지기
                        hideHoleBehind();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideHoleActiveLayout.startAnimation(animationSet);
            hideHoleLayout.startAnimation(animationSet);
            // Cleared at once, so a new expansion can start before the shrink ends.
            hideHoleScale.isExpansion = false;
        }
    }

    /**
     * 터치 위치에 따라 숨김창 위치 이동
     */
    public synchronized void hideHoleDepending(LayoutRect touchPoint) {
        if (isHideHoleVisibility) {
            LayoutRect change = new LayoutRect();

            //X
            if (hideHoleCoordinate.x > touchPoint.x) {
                change.x = -(((hideHoleCoordinate.x - touchPoint.x) / hideHoleCoordinate.x) * HIDE_HOLE_DEPENDING_MAX_X);
                change.x = hideHoleCoordinate.x * change.x;
            } else {
                change.x = ((hideHoleCoordinate.x - touchPoint.x) / hideHoleCoordinate.x) * HIDE_HOLE_DEPENDING_MAX_X;
                change.x = -(hideHoleCoordinate.x * change.x);
            }

            float upY = hideHoleCoordinate.y * (1 - HIDE_HOLE_DEPENDING_MAX_Y);
            //Y
            if (upY > touchPoint.y) {
                change.y = touchPoint.y / hideHoleCoordinate.y;
                change.y *= HIDE_HOLE_DEPENDING_MAX_Y;
                change.y = hideHoleCoordinate.y * change.y;
            } else {
                // Inside the band, the lift simplifies to rest.y - touch.y: 75 at the band top
                // (1425) and 0 at 1500.
                float difMinMin = hideHoleCoordinate.y * HIDE_HOLE_DEPENDING_MAX_Y;

                change.y = (touchPoint.y - upY) / difMinMin;
                change.y = difMinMin - (change.y * difMinMin);
            }

            nowHideHoleCoordinate.x = hideHoleCoordinate.x + change.x;
            nowHideHoleCoordinate.y = hideHoleCoordinate.y - change.y;

            // A touch below the resting y gives a negative lift; the clamp keeps the hole from
            // sinking and sends the listener no y offset.
            if (nowHideHoleCoordinate.y > hideHoleCoordinate.y) {
                nowHideHoleCoordinate.y = hideHoleCoordinate.y;
                change.y = 0;
            }

            noTaskTrayHideHole(change);
        }
    }

    private void noTaskTrayHideHole(LayoutRect change) {

        if (hideHoleListener != null) {
            // Equals change + 2/3 * (param - change), with integer division truncating toward
            // zero. Example: param 0, change -30 gives 20 - 30 = -10.
            int x = (((hideHoleLayoutParam.x - (int) change.x) * 2 / 3)) + (int) change.x;
            int y = (((hideHoleLayoutParam.y - (int) change.y) * 2 / 3)) + (int) change.y;
            hideHoleListener.setHideHoleLayoutPosition(x, y, true);
        }
    }

    /**
     * Inner class; its layoutRect is null for CLOSE and FAIL and holds the snapped position for
     * RETURN.
     */
    public class EndEvent {
        private int type;
        private LayoutRect layoutRect;

        public EndEvent(@EndType int type, @Nullable LayoutRect layoutRect) {
            this.type = type;
            this.layoutRect = layoutRect;
        }

        @EndType
        public int getType() {
            return this.type;
        }

        public LayoutRect getLayoutRect() {
            return this.layoutRect;
        }

    }

    public static final int END_TYPE_CLOSE = 0x00;
    public static final int END_TYPE_RETURN = 0x01;
    public static final int END_TYPE_FAIL = 0x02;

    @IntDef({END_TYPE_CLOSE, END_TYPE_RETURN, END_TYPE_FAIL})
    public @interface EndType {
    }

    //숨김창 show GestureDetector
    public GestureDetector ShowHideHoleGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (ShowHideHoleGestureDetector.isLongpressEnabled()) {
                // 숨김창 열기

                if (!isHideHoleVisibility) {
                    hideHoleLayout.setVisibility(View.VISIBLE);
                    hideHoleSlide = AnimationUtils.loadAnimation(context, R.anim.slide_up);

                    hideHoleEndLayout.setVisibility(View.VISIBLE);
                    hideHoleEndLayout.startAnimation(hideHoleSlide);

                    hideHoleActiveLayout.setVisibility(View.VISIBLE);
                    hideHoleActiveLayout.startAnimation(hideHoleSlide);

                    hideHoleSlide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            hideHoleActiveLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideHoleActiveLayout.setVisibility(View.GONE);
                            isHideHoleVisibility = true;
                            // Runs after the slide, so the coordinates read are the final
                            // on-screen position.
                            initHideHole();
                            Log.di("Slide up animation end");
                        }
                    });
                }
            }
        }

    });
}
