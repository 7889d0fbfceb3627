package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Sticker;

/**
 * 스티커가 선택 되었을때 발생 하는 Action
 */
public class StickerAddAction {
    public Sticker sticker;
}
