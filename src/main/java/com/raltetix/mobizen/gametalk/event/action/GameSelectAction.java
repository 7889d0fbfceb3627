package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.GameInstallData;

/**
 * 설치된 게임이 선택 되었을때 발생 하는 Action
 */
public class GameSelectAction {
    public GameInstallData gameInstallData;
    public int position;
}
