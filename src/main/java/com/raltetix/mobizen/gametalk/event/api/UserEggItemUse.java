package com.raltetix.mobizen.gametalk.event.api;

public class UserEggItemUse extends APIEvent {
	public long item_idx;//		item_idx		아이템 인덱스
	public long room_idx;//		room_idx		방 인덱스
	public long view_id;//		play_idx		재생 인덱스
	/**
	 * Not range-checked here; keep it within the slots 0 to 2 noted beside it.
	 */
	public int item_pos;//		item_pos		아이템 슬롯 번호 (0 1 2)
}
