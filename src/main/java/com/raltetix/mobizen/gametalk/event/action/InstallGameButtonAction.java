package com.raltetix.mobizen.gametalk.event.action;

/**
 * 게임 설치 버튼 이 선택 되었을때 호출 되는 이벤트이다.
 */
public class InstallGameButtonAction {
}
