/*
 * Controls a broadcast: start and stop it, read its current state and settings, reach the
 * screenshot helper, and add or remove listeners that receive state events.
 */
package com.raltetix.media.broadcast;

import com.raltetix.android.permission.IScreenShot;

public interface IBroadCastService {

    /**
     * 방송시작
     */
    void startBroadCast();

    /**
     * 방송종료
     */
    void stopBroadCast();

    /**
     * 방송상태
     *
     * @return
     */
    int getBroadCastState();

    /**
     * 방송 설정을 반환한다.
     *
     * @return
     */
    IBroadCastOption getBroadCastOption();

    /**
     * 스크린샤트 기능을 반환한다.
     *
     * @return
     */
    IScreenShot getScreenShot();

    /**
     * 방송상태 리스너 등록
     *
     * @param onBroadCastStateListener
     */
    void registerBroadcastStateListener(OnBroadCastStateListener onBroadCastStateListener);

    /**
     * 방송상태 리스너 등록해지.
     *
     * @param onBroadCastStateListener
     */
    void unRegisterBroadcastStateListener(OnBroadCastStateListener onBroadCastStateListener);

    /**
     * 방송실행 이벤트 리스너
     *
     */
    public interface OnBroadCastStateListener {

        /**
         * Codes delivered through BroadCastStateEvent.eventCode for standby, broadcasting,
         * retrying, stopped, and a provider error.
         */
        interface IBroadCastEventCode {
            int EVENT_ERROR_PROVIDER = 1000;
            int EVENT_BROAD_CAST_STANDBY = 201;
            int EVENT_BROAD_CASTING = 210;
            int EVENT_BROAD_CASTING_RETRY = 211;
            int EVENT_BROAD_CAST_STOP = 300;
        }

        /**
         * Carries one event code, set by the constructor in a public mutable field; toString
         * prefixes Object's class-and-hash text, e.g. ending in ", eventCode.210" for
         * broadcasting.
         */
        class BroadCastStateEvent {
            public int eventCode = 0;

            public BroadCastStateEvent(int eventCode) {
                this.eventCode = eventCode;
            }

            @Override
            public String toString() {
                StringBuffer buffer = new StringBuffer();
                buffer.append(super.toString()).append(", eventCode.").append(eventCode);

                return buffer.toString();
            }
        }

        /**
         * 이벤트 발생
         *
         * @param events
         */
        void onEvent(BroadCastStateEvent events);
    }

}
