package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.controller.user.challenge.Mission;

/**
 * 도전과제가 선택 되었을때 발생 하는 Action
 */
public class MissionSelectAction {
    public Mission mission;
}
