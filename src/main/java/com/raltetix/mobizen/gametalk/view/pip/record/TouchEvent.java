package com.raltetix.mobizen.gametalk.view.pip.record;

/**
 * 터치 이벤트 작업 상태를 보관하는 클래스
 */
public class TouchEvent {
    public static final int ACTION_CANCEL = 100;
    public static final int ACTION_DOWN = 101;
    public static final int ACTION_MOVE_ANIMATION = 200;
    public static final int ACTION_MOVE_ANIMATION_END = 201;

    /**
     * Static, so one action is shared across the process; starts as ACTION_MOVE_ANIMATION_END.
     */
    private static int touchAction = ACTION_MOVE_ANIMATION_END;

    /**
     * Lists no values, so it does not limit which ints are accepted.
     */
    private @interface TouchAction { }

    /**
     * 터치 이벤트 작업 설정 종류
     * @param action TouchAction
     *               ACTION_CANCEL
     *               ACTION_DOWN
     *               ACTION_MOVE_ANIMATION
     *               ACTION_MOVE_ANIMATION_END
     */
    public static synchronized void setTouchAction(@TouchAction int action){
        TouchEvent.touchAction = action;
    }

    /**
     * @return 현재 TouchAction
     */
    @TouchAction
    public static synchronized int getTouchAction(){
        return TouchEvent.touchAction;
    }
}
