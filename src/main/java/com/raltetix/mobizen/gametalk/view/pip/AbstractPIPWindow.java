package com.raltetix.mobizen.gametalk.view.pip;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 버드 뷰 공통 모듈(Tray).
 */
public abstract class AbstractPIPWindow implements com.raltetix.mobizen.gametalk.view.pip.IPIPWindow {
    /** 대기상태 */
    protected static final int IS_PIP_WAIT = 0;
    /** 시작 상태 */
    protected static final int IS_PIP_STARTED = 1;
    /** 시작 준비 상태 */
    protected static final int IS_PIP_START_WAIT = 2;
    /** 해제 상태 */
    protected static final int IS_PIP_RELEASE = -1;

    /**
     * Marks ints meant to hold one of the IS_PIP_* values; it declares no checks, so any int
     * compiles.
     */
    public @interface pipStatus {
    }

    /**
     * getPIPSize maps size 0 to PIP_SMALL, 2 to PIP_BIG and every other value to PIP_NORMAL.
     */
    protected final float PIP_SMALL = 0.75f;
    protected final float PIP_NORMAL = 1.0f;
    protected final float PIP_BIG = 1.25f;

    /** 실제 움직임 이상으로 판정된 TouchMove */
    protected final int IGNORE_TOUCH_MOVE = 50;
    /** 숨김 애니메이션 Duration */
    protected final int HIDE_ANIMATION_DURATION = 50;

    protected final int STATE_VIEW_TIME_DELAY = 500;

    protected final int IN_HIDE_HOLE_VIBRATOR = 50;


    /**
     * Captured once at construction; only its rotation is read again later.
     */
    private Display display;

    /** Tray 애니메이션 프레임 레이트 */
    public static final int ANIMATION_FRAME_RATE = 10;
    /** Tray 애니메이션 딜레이 시간 */
    public static final int ANIMATION_DELAY_TIME = 30;

    /**
     * Read and written only through the synchronized getStatus/setStatus.
     */
    private int isStatus = IS_PIP_WAIT;

    protected Context context = null;

    /** Display 관련 정보 */
    private Point screenSize = null;

    /** Font */
    protected Typeface customTypeface;
    private int statusBarResourceID = -1;

    protected WindowManager windowManager;
    protected LayoutInflater layoutInflater;

    protected AbstractPIPWindow(final Context context) {
        this.context = context;

        this.customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/jeonggam2.ttf");
        this.screenSize = new Point();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // screenSize is measured once here and stored as the size at rotation 0.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.display.getSize(screenSize);
        int rotation = this.display.getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            screenSize.set(screenSize.y, screenSize.x);
        }

        // getIdentifier returns 0 when the resource is not found, so the id stays non-positive and
        // getStatusBarHeight then yields 0.
        this.statusBarResourceID = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    }

    /**
     * TextView들의 글자체 설정
     *
     * @param view       Tray아래 위치한 Layout들을 관리하는 Layout
     * @param resourceID TextView아이디
     */
    protected void setTextViewFontType(View view, int resourceID) {
        // resourceID must name a TextView inside view, or the cast or the setTypeface call fails.
        TextView textView = (TextView) view.findViewById(resourceID);
        textView.setTypeface(customTypeface);
    }

    /**
     * This will return the current screen size. It will take into account the current rotation of the device, so portrait and landscape will have opposite sized.
     *
     * @return 회전을 반영한 화면 크기
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected Point getScreenSize() {
        Point point = null;

        // Swaps the stored size when the current rotation is 90 or 270, e.g. a stored 1080x1920
        // becomes 1920x1080 at ROTATION_90.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                point = new Point(screenSize.y, screenSize.x);
                break;
            default:
                point = new Point(screenSize.x, screenSize.y);
                break;
        }

        return point;
    }

    protected float getPIPSize(int size) {
        float pipSize = PIP_NORMAL;
        switch (size) {
            case 0:
                pipSize = PIP_SMALL;
                break;
            case 2:
                pipSize = PIP_BIG;
                break;
        }
        return pipSize;
    }

    public synchronized void setStatus(@pipStatus int flag) {
        isStatus = flag;
    }

    @pipStatus
    public synchronized int getStatus() {
        return isStatus;
    }

    /**
     * Wall-clock milliseconds set by setStartWhen; 0 until then.
     */
    private long startWhen;

    public void setStartWhen() {
        startWhen = System.currentTimeMillis();
    }

    public long getStartWhen() {
        return startWhen;
    }

    /**
     * 시스템 상태바 높이를 구한다.
     *
     * @return statusBarHeight
     */
    public int getStatusBarHeight() {
        return statusBarResourceID > 0 ? context.getResources().getDimensionPixelSize(statusBarResourceID) : 0;
    }


    protected View initView(@LayoutRes int resourceID, int visibility) {
        // Inflated without a parent because the view goes straight to the WindowManager, so root
        // layout params from the XML are not applied.
        View v = layoutInflater.inflate(resourceID, null);
        v.setVisibility(visibility);
        return v;
    }
}
