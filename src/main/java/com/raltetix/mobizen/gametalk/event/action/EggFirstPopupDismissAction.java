package com.raltetix.mobizen.gametalk.event.action;

/**
 * Egg API 수행 후 처음 해야 하는 액션 (게임 하는 방법 등등) 을 수행 하는 팝업을 Dismiss 했을때 보내주는 Event.
 */
public class EggFirstPopupDismissAction {
}
