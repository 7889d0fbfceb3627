package com.raltetix.android.engine.install.exception;

/**
 * Error codes carried by InstallException. The 41000s cover web queries, 42000 and 43000 cover
 * JSON, the 52000s cover files, the 53000s cover checksums, and 51000 covers installer setup.
 * Values from 901 to 999 match the server's returnCode itself. Keep every value distinct, because
 * an InstallException holds only this number to tell errors apart.
 */
public interface IErrorCode {
	public final static int NOT_DEFINE_CLASS = 31000;
	
	public final static int JSON_SYNTAX_ERROR = 42000;
	public final static int JSON_NOT_DEFINE_ERROR = 43000;
	
//	통신관련 에러 시작
	/**
	 * web query 중 실패 예외가 발생한 경우 입니다. <br>
	 */
	public final static int WEB_QUERY_FAIL_EXCEPTION = 41999;
	/**
	 * web server 에 질의시 IOException 이 발생한 경우 입니다. <br>
	 */
	public final static int WEB_QUERY_IO_EXCEPTION = 41300;
	/**
	 * web 통신시 socket timeout 이 발생한 경우 입니다.
	 */
	public final static int WEB_QUERY_SOCKET_TIME_OUT = 41200;
	/**
	 * url 이 올바르지 않은 경우 입니다.
	 */
	public final static int WEB_QUERY_URL_INCORRECT = 41100;
	
	/**
	 * web query 시 파라메터 인코딩에 실패한 경우 입니다.
	 */
	public final static int WEB_QUERY_PARAM_ENCODING = 41001;
	/**
	 * web query 시 파라메터가 null 인 경우 입니다.
	 */
	public final static int WEB_QUERY_PARAM_NULL = 41002;
	/**
	 * web query 시 전달된 params 가 null 혹은 파라메터가 incorrect 한 경우 입니다.
	 */
	public final static int WEB_QUERY_PARAM_INCORRECT = 41003;
	
	
    /**
	 * web query 실패 하였습니다.
	 */
	public final static int WEB_QUERY_RESULT_ERROR = 41400;
	/**
	 * web 통신시 결과 목록이 비어 있는 경우 입니다.
	 */
	public final static int WEB_QUERY_LIST_ZERO = 41500;
	
	/**
	 * returnCode 가 902 일 때 입니다.
	 */
	public final static int WEB_RESULT_CODE_ERROR_INVALID_PARAMS = 902;
	/**
	 * returnCode 가 990 일 때 입니다.
	 */
	public final static int WEB_RESULT_CODE_ERROR_INSERT_DATABASE = 990;
	/**
	 * returnCode 가 999 일 때 입니다.
	 */
	public final static int WEB_RESULT_CODE_ERROR_SYSTEM = 999;
	/**
	 * returnCode 가 901 일 때 입니다.
	 */
	public final static int WEB_RESULT_CODE_ERROR_PARAMS = 901;
	/**
	 * 쿼리의 검색 결과값이 없습니다.
	 */
	public final static int WEB_RESULT_CODE_ERROR_NONE_DATA = 992;
//	통신 관련 에러 종료
	
//	파일 관련 에러 시작 
	/**
	 * sDcard 가 없습니다.
	 */
	public final static int SDCARD_NOT_FOUND = 52100;
	/**
	 * File create 중 fail 하였습니다.
	 */
	public final static int CREATE_FILE_FAIL = 52210;
	/**
	 * File create 중 IOException 이 발생 했습니다.
	 */
	public final static int CREATE_FILE_IO_FAIL = 52220;
	
	/**
	 * file not found exception
	 */
	public final static int CREATE_FILE_NOT_FOUND = 52230;
	
	/**
	 * 파일 쓰기 실패시 사용
	 */
	public final static int FILE_WRITE_IO_FAIL = 52310;
	
	/**
	 * 파일 사이즈가 틀립니다.
	 */
	public final static int NOT_MATCH_FILE_SIZE = 52390;
//	파일 관련 에러 종료 
	
//	check sum 에러  시작
	/**
	 * check sum 파일이 없을때 발생합니다.
	 */
	public final static int CHECK_SUM_FILE_NOT_FOUND = 53100;
	/**
	 * check sum file 이 있으나 읽어 들이지 못하는 경우 
	 */
	public final static int CHECK_SUM_FILE_CAN_NOT_READ = 53200;
	/**
	 * byte[] 의 checksum 이 null 일때 입니다. <br>
	 */
	public final static int CHECK_SUM_RESULT_NULL = 53300;
	/**
	 * 원본 데이터가 null 일때 입니다.
	 */
	public final static int CHECK_SUM_SOURCE_NULL = 53400;
	/*
	 * checksum 결과 값이 틀릴 경우 
	 */
	public final static int CHECK_SUM_INCORRECT = 53500;
//	check sum 에러  종료
	
//	Installer 관련 에러 시작
	/**
	 * installer initalize fail
	 */
	public final static int INSTALLER_NOT_FOUND_INSTALLER = 51000;
	
//	Installer 관련 에러 종료
}
