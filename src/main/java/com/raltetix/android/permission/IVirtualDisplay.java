package com.raltetix.android.permission;

import android.view.Surface;

/**
 * 가상 디스플레이를 제어하기 위한 인터페이스
 * 
 *
 */
public interface IVirtualDisplay {
	/**
	 * 가상 디스플레이를 생성한다.
	 * @param name 생성되는 가상디스플레이의 이름
	 * @param w 너비
	 * @param h 높이
	 * @param dpi 밀도
	 * @param surface 외부에서 생성한 surface
	 * @param flag 가상디스플레이 설정 값
	 */
	boolean createVirtualDisplay(String name, int w, int h, int dpi, Surface surface, int flag);

	/**
	 * 가상 디스플레이를 제거한다.
	 */
	boolean releaseVirtualDisplay();
}
