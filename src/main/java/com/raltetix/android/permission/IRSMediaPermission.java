package com.raltetix.android.permission;

/**
 * 미디어 권한을 위한 인터페이스
 * 
 *
 */
public interface IRSMediaPermission {
	/**
	 * 권한 binding 을 한다.
	 * @param permissionOption permission 바인딩 시에 설정할 옵션 값들이다.
	 * @return 성공하면 true, 실패하면 false
	 */
	boolean bindEngineManager(PermissionOption permissionOption);

	/**
	 * binding 되었는지에 대한 확인 기능
	 * @return 접근 가능하면 true 아니면 false
	 */
	boolean isBound();
	
	/**
	 * 권한 unbinding 을 한다.
	 */
	void unbindEngineManager();
	
	/**
	 * 화면 캡쳐와 관련된 인터페이스
	 */
	IScreenShot getScreenShot();

	/**
	 * 바인딩된 권한의 타입을 반환한다.
	 */
	int getBindType();
	
	/**
	 * 권한 인터페이스에 대한 특성 정보를 반환한다.
	 */
	int getFlag();
}
