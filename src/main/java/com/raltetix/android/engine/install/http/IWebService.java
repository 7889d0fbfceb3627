package com.raltetix.android.engine.install.http;

import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.finder.Parameter;

public interface IWebService {
	static final int OK = 200;
	/**
	 * Negative, so it can never be mistaken for a byte count.
	 */
	static final int CANCEL = -2;
	/**
	 * Callbacks run on the thread that calls requestDownloadGET.
	 */
	public interface OnDownloadListener{
		
		/**
		 * 다운로드가 시작점에서 호출된다.
		 * @param length 다운로드하고 있는 파일의 총길이
		 */
		void	onPreEvent( int length );
		
		/**
		 * 다운로드 진행시 호출되어 진다.
		 * @param buffer 읽어들인 데이터
		 * @param offset 읽어들인 데이터의 위치
		 * @param length 진행중인 데이터의 길이
		 */
		void	onEvent( byte[] buffer, int offset, int length );
		
		/**
		 * 다운로드가 끝난후에 호출되어 진다.
		 * @param offset
		 * @param length
		 * @return 200이 리턴되어야 한다.
		 */
		int		onPostEvent( int offset, int length );
		
		
		void	onError( final int errorCode );
		
		/**
		 * 다운로드가 끝난후에 호출되어 진다. 하지만 cancel되었을 경우에 발생한다.
		 */
		void onCancel();
		
		/**
		 * 다운로드가 cancel이 되었는지 체크하여 전달한다.
		 * @return cancel되었으면 true가 리턴된다.
		 */
		boolean isCanceled();
	}
	
	/**
	 * Returns OK, CANCEL, or whatever onPostEvent returns when a listener is given.
	 */
	int		requestDownloadGET( Parameter[] params, OnDownloadListener downLoadListener ) throws InstallException;
	String	requestGET( Parameter[] params ) throws InstallException;
}
