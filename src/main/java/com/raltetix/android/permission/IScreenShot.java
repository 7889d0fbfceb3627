package com.raltetix.android.permission;

import com.raltetix.srn30.IScreenCallback;

/**
 * RSMediaPermissionImpl returns null or false here while no service is bound.
 */
public interface IScreenShot {
	/**
	 * 화면 캡쳐를 한다.
	 */
	public String screenShot();
	
	/**
	 * 화면 캡쳐를 지정된 경로에 저장한다.
	 */
	public boolean screenShot(String path);
	
	/**
	 * 캡쳐시에 콜백을 받기 위한 인터페이스
	 */
	public void setScreenCallBack(IScreenCallback.Stub screenCallback);
}
