/*
 * Models a server response that holds a return code and a list of install entries. Each entry
 * carries a package name, version code, update URL, MD5 hash and a list of market links, and each
 * class serializes itself to JSON through IGSon.Stub. InstallFileInfo also decides whether two
 * entries match or need an update by comparing package name and version code.
 */
package com.raltetix.android.engine.install.gson.dto;

import com.raltetix.android.engine.install.gson.IGSon;

import java.util.ArrayList;

public class EngineGSon extends IGSon.Stub {

	/**
	 * The constant is static and transient so the Gson builder in IGSon.Stub leaves it out of the
	 * JSON.
	 */
	public final static transient int OK = 100;	
	
	//리턴 코드값
	public int returnCode = -1;
	
	//인스톨 리스트.
	public ArrayList< InstallFileInfo > installFiles = null;
	
	public static class InstallFileInfo extends IGSon.Stub {
			
		//버전코드. 
		public int versionCode = 0;
		
		//패키지명
		public String packageName = null;
		
		//업데이트 주소
		public String updateUrl = null;
		
		//MarketGSon
		public ArrayList< MarketGSon > marketUrl = null;
		
		//hash값. MD5. 
		public String hashMd5 = null;
		
		//내부 임시로 사용하기 위한 값. Gson으로 parsing시 제외되어야한다.
		transient public String targetMarketURL = null;
		
		/**
		 * Starts with an empty market list, so entries built in code can add market links without
		 * a null check.
		 */
		public InstallFileInfo(){
			marketUrl = new ArrayList< MarketGSon >();
		}
		
		private boolean safeEquals( String src, String dst ){
			// A null src gives false even when dst is also null, so entries without a package name
			// never match.
			return src != null ? src.equals( dst ) : false;
		}
		
		/**
		 * Returns true only when both the package name and the version code are equal. For
		 * example, a name match with versions 5 and 6 returns false.
		 */
		public boolean compare( InstallFileInfo filInfo ){
			if(	safeEquals( packageName, filInfo.packageName ) && 
				versionCode == filInfo.versionCode ){
				return true;
			}
			return false;
		}
		
		/**
		 * 패키지명이 다르거나 현재 버전코드가 인자로 넘어온 값보다 크면 true를 리턴하고 아니면 false를 리턴한다.
		 */
		public boolean isNeedUpdate( InstallFileInfo filInfo ){
			// The package name is checked first. For the same package, this version 5 against an
			// argument version 3 returns true, while 3 against 5 returns false, and so does 5
			// against 5.
			if(	safeEquals( packageName, filInfo.packageName ) == false ||
				versionCode > filInfo.versionCode ){
				return true;
			}
			return false;
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("versionCode : ").append( this.versionCode ).append(", ");
			sb.append("packageName : ").append( this.packageName ).append(", ");
			sb.append("updateUrl : ").append( this.updateUrl ).append(", ");
			sb.append("marketUrl : ").append( this.marketUrl ).append(", ");
			sb.append("hashMd5 : ").append( this.hashMd5 ).append(", ");
			// Appends Object's default class-and-hash string for this entry inside the braces.
			sb.append( super.toString() );
			sb.append("}");
			return sb.toString();
		}
	}
	
	public static class MarketGSon extends IGSon.Stub {

		/**
		 * Static and transient, like OK, so the constant stays out of serialized JSON.
		 */
		public final static transient String MARKET_GOOGLE = "google"; 
		
		//market name
		public String name = null;
		
		//url
		public String url = null;
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("name : ").append( this.name ).append(", ");
			sb.append("url : ").append( this.url );
			sb.append( super.toString() );
			sb.append("}");
			return sb.toString();
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("returnCode : ").append( this.returnCode );
		sb.append("installFiles : ").append( this.installFiles );
		return sb.toString();
	}
}
