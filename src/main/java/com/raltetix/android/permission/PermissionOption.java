/*
 * Carries the priority and rsperm package name that bindEngineManager passes to the service;
 * toString prints both as name.value pairs.
 */
package com.raltetix.android.permission;

/**
 * 권한 바인딩 시에 사용하는 옵션 값들이다.
 */
public class PermissionOption {
	public int priority = 0;
	public String rspermPackageName = null;
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("priority.").append(priority)
		.append(",").append("rspermPackageName.").append(rspermPackageName);
		
		return sb.toString();
	}
}
