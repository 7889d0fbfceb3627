package com.raltetix.mobizen.gametalk.view.pip;

/**
 * Contract for a floating tray window. show/hide change visibility, start/stop change status, and
 * registered listeners receive click, record-time and close events.
 */
public interface IPIPWindow {
    /**
     * 버드 뷰 표시
     */
    void show();

    /**
     * 버드 뷰와 관련된 Layout들 활성화 여부
     *
     * @return 버드뷰 활성화 여부
     */
    boolean isShown();

    /**
     * 버드 뷰 숨김
     */
    void hide();

    /**
     * PIPWindow 시작.
     */
    void start();

    /**
     * PIPWindow 종료.
     */
    void stop();

    /**
     * 대기 상태 이벤트
     */
    void standByEvent();

    /**
     * 지정한 좌표로 이동한다
     *
     * @param changeTrayX 변경시킬 x좌표
     * @param changeTrayY 변경시킬 y좌표
     */
    void moveTo(int changeTrayX, int changeTrayY);

    /**
     * 회전이 가해질 때
     *
     * @param beforeRotation 이전 상태(Surface.ROTATION_0 ... )
     * @param rotation       변경시킬 상태(Surface.ROTATION_0 ... )
     */
    void onOrientationChanged(int beforeRotation, int rotation);

    /**
     * PIPViewType를 결정한다.
     *
     * @param type PIPViewType
     */
    abstract void setPIPState(int type);

    /**
     * PIP 크기 결정
     *
     * @param size 크기
     */
    abstract void setPIPSize(int size);

    /**
     * 이벤트 Listener 등록
     *
     * @param listener {@link com.raltetix.mobizen.gametalk.view.pip.OnPIPControlListener}
     */
    void registerPIPControlListener(OnPIPControlListener listener);

    /**
     * 등록된 이벤트 Listener 삭제
     *
     * @param listener {@link com.raltetix.mobizen.gametalk.view.pip.OnPIPControlListener}
     */
    void unRegisterPIPControlListener(OnPIPControlListener listener);
}
