package com.raltetix.mobizen.gametalk.event.action;

/**
 * unitId stays 0 unless the sender assigns it.
 */
public class GameUnitReloadAction {

    /**
     * 예외적으로 해당 pkg 의 정보가 필요한 경우 값을 갖는다.
     */
    public long unitId;
}
