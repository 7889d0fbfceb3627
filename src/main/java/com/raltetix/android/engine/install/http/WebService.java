/*
 * Sends HTTP or HTTPS GET requests to one stored address, either collecting a text response or
 * streaming a download to an OnDownloadListener. Both request methods handle 301 and 302 by
 * overwriting the address field with the Location header and calling themselves again. They refuse
 * a redirect that leaves https. Each failure surfaces as an InstallException carrying an
 * IErrorCode value or the HTTP status. Because the address is instance state, later calls on the
 * same object go to the last redirect target.
 */
package com.raltetix.android.engine.install.http;

import android.util.Log;

import com.raltetix.android.engine.install.exception.IErrorCode;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.finder.Parameter;
import com.raltetix.android.engine.install.gson.IGSon;
import com.raltetix.util.rslog.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class WebService implements IWebService {

	/**
	 * Milliseconds; used for both the connect and read timeouts.
	 */
	private final int TIME_OUT = 8000;
	/**
	 * Replaced on each followed redirect. requestGET appends a query string to it, so it should
	 * not already contain one.
	 */
	private String address = null; 
	
	public WebService( String address ){
		this.address = address;
	}
	
	@Override
	public int requestDownloadGET( Parameter[] params, OnDownloadListener downLoadListener )  throws InstallException {
		int result = 0;
		HttpURLConnection httpConnection = null;
		BufferedReader br = null;
		PrintWriter pw = null;
		try {
			URL url = new URL( address );
			
			if( url.getProtocol().equalsIgnoreCase("https") ){
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				httpConnection = connection;
				
			}else{
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			// Only timeouts are set here; the headers and settings that setProperty adds for
			// requestGET are not applied to downloads.
			httpConnection.setConnectTimeout( TIME_OUT );
			httpConnection.setReadTimeout( TIME_OUT );
			// This call sends the request and waits for the status. A stalled server ends in
			// SocketTimeoutException, which is mapped to WEB_QUERY_SOCKET_TIME_OUT below.
			int responseCode = httpConnection.getResponseCode();
			//HTTP Redirection 처리
			if( isRedirection( responseCode ) ){
				//Redirection 되었을 경우 재진행.
				httpConnection.disconnect();
				String responseAddress = httpConnection.getHeaderField( "Location" );
				if( isProtocolDowngrade( url, responseAddress ) ){
					throw new InstallException( responseCode, "redirection " + responseAddress );
				}
				address = responseAddress; 
				result = requestDownloadGET( params, downLoadListener );
				return result;
			}
			
			if( responseCode == HttpURLConnection.HTTP_OK){
				// Unknown lengths come back as -1, which makes readFully throw a plain Exception.
				// That lands in the generic catch as WEB_QUERY_FAIL_EXCEPTION.
				int length = httpConnection.getContentLength();
				if( downLoadListener != null ) downLoadListener.onPreEvent( length );
				int offset = readFully( httpConnection.getInputStream(), length, downLoadListener );
				// readFully returns CANCEL only when a listener exists and reports cancellation,
				// so the listener is non-null here.
				if( offset == IWebService.CANCEL ){
					downLoadListener.onCancel();
					result = CANCEL;
				}else if( offset == length ){
					if( downLoadListener != null ) result = downLoadListener.onPostEvent( offset, length );
					else result = IWebService.OK;
				}else{
					// A short or long body, such as 40000 bytes against a declared 50000, is
					// reported as a size mismatch.
					throw new InstallException( IErrorCode.NOT_MATCH_FILE_SIZE,
											"readFully exception offset("+offset+"), length("+length+")");
				}
			}else{
				MLog.w( "requestURL : %s", url.toString() );
				// Any status other than 200, 301 or 302 becomes an InstallException coded with
				// that status.
				throw new InstallException( responseCode, httpConnection.getResponseMessage() );	
			}
		} catch (UnsupportedEncodingException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_PARAM_ENCODING, Log.getStackTraceString( e ) );
		} catch (MalformedURLException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_URL_INCORRECT, Log.getStackTraceString( e ) );
		} catch (SocketTimeoutException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_SOCKET_TIME_OUT, Log.getStackTraceString( e ) );
		} catch (IOException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_IO_EXCEPTION, Log.getStackTraceString( e ) );
		} catch (InstallException e) {
			throw e;
		} catch (Exception e) {
			throw new InstallException( IErrorCode.WEB_QUERY_FAIL_EXCEPTION, Log.getStackTraceString( e ) );
		} finally{
			if( br != null ){ try { br.close(); } catch (IOException e) { e.printStackTrace(); } }
			if( pw != null ){ pw.close(); }
			// br and pw are never assigned in this method, so only the disconnect has an effect.
			// It also runs after the redirect branch returns.
			if( httpConnection != null ){ httpConnection.disconnect(); }
		}
		return result;
	}
	
	/**
	 * Reads in chunks until end of stream. total is only checked for being negative and does not
	 * limit the reading. The caller compares the returned count against the declared length.
	 */
	private int readFully( InputStream in, int total, final OnDownloadListener downLoadListener ) throws Exception{
		if( total < 0 ){
			throw new Exception( "readFully exception total("+total+")" );
		}
		
		// The same buffer is refilled on every read, so a listener must use or copy the bytes
		// before onEvent returns.
		byte[] buffer = new byte[ 16384 ];

		int length = 0;
		int offset = 0;
		while ((length = in.read(buffer)) != -1) {
			if( downLoadListener != null ){
				// Cancellation is checked after each read, so the chunk just read is dropped
				// rather than delivered.
				if( downLoadListener.isCanceled() ){
					return IWebService.CANCEL;
				}
				// offset is the stream position before this chunk. For reads of 16384 and then
				// 3000 bytes, the calls are onEvent(buf, 0, 16384) and onEvent(buf, 16384, 3000),
				// and the method returns 19384.
				downLoadListener.onEvent( buffer, offset, length );
			}
			offset += length;
		}
		return offset;
	}
	
	@Override
	public String requestGET( Parameter[] params )  throws InstallException {
		String result = null;
		HttpURLConnection httpConnection = null;
		BufferedReader br = null;
		PrintWriter pw = null;
		try {
			// Null or empty parameters throw here, before any connection is opened.
			String parameter = getParameters( params );
			URL url = new URL( address + parameter );
			
			if( url.getProtocol().equalsIgnoreCase("https") ){
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				httpConnection = connection;
				
			}else{
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			// isJson is true, so the request asks for JSON and gzip.
			setProperty( httpConnection, true );
			int responseCode = httpConnection.getResponseCode();

			//HTTP Redirection 처리
			if( isRedirection( responseCode ) ){
								
				//Redirection 되었을 경우 재진행.
				httpConnection.disconnect();
				String responseAddress = httpConnection.getHeaderField( "Location" );
				
				MLog.w( "redirection %s", responseAddress );
				if( isProtocolDowngrade( url, responseAddress ) ){
					throw new InstallException( responseCode, "redirection " + responseAddress );
				}
                address = responseAddress; 
				result = requestGET( params );
				
				return result;
			}
			
			if( responseCode == HttpURLConnection.HTTP_OK){
				// Because Accept-Encoding is set by hand, HttpURLConnection does not decompress
				// the body itself, so a gzip body is unwrapped explicitly.
				String encodingType = httpConnection.getContentEncoding();
				if( encodingType != null ){
					if( encodingType.equalsIgnoreCase( "gzip" ) ){
						br = new BufferedReader( new InputStreamReader( new GZIPInputStream( httpConnection.getInputStream() ), IGSon.CHARACTER_SET ) );
					}else{
						br = new BufferedReader( new InputStreamReader( httpConnection.getInputStream(), IGSon.CHARACTER_SET ) );
					}					
				}else{
					br = new BufferedReader( new InputStreamReader( httpConnection.getInputStream(), IGSon.CHARACTER_SET ) );
				}
				StringBuffer responseText = new StringBuffer();
				String readLine = null; 
				// Every line, including the last, gets a trailing newline, so CRLF line endings
				// come out as LF. An empty body yields an empty string.
				while ( (readLine = br.readLine()) != null ) {
					responseText.append( readLine + "\n" );
				}
				// Closing here and nulling the reference keeps the finally block from closing it a
				// second time.
				if( br != null ){ br.close(); br= null; }
				result = responseText.toString();
			}else{
				MLog.w( "requestURL : %s", url.toString() );
				throw new InstallException( responseCode, httpConnection.getResponseMessage() );	
			}
		} catch (UnsupportedEncodingException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_PARAM_ENCODING, Log.getStackTraceString( e ) );
		} catch (MalformedURLException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_URL_INCORRECT, Log.getStackTraceString( e ) );
		} catch (SocketTimeoutException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_SOCKET_TIME_OUT, Log.getStackTraceString( e ) );
		} catch (IOException e) {
			throw new InstallException( IErrorCode.WEB_QUERY_IO_EXCEPTION, Log.getStackTraceString( e ) );
		} catch (InstallException e) {
			throw e;
		} catch (Exception e) {
			throw new InstallException( IErrorCode.WEB_QUERY_FAIL_EXCEPTION, Log.getStackTraceString( e ) );
		} finally{
			if( br != null ){ try { br.close(); } catch (IOException e) { e.printStackTrace(); } }
			if( pw != null ){ pw.close(); }
			if( httpConnection != null ){ httpConnection.disconnect(); }
		}
		return result;
	}

	/**
	 * 입력된 파라미터내용을 주소창에 입력될 형태로 변환해준다.
	 */
	public String getParameters( Parameter[] params ) throws UnsupportedEncodingException, InstallException{
		// A null array fails with WEB_QUERY_PARAM_NULL.
		if( params == null ){
			throw new InstallException( IErrorCode.WEB_QUERY_PARAM_NULL, "parameter is null." );
		}
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		for ( Parameter parameter : params ) {
			// Null entries are skipped rather than rejected.
			if( parameter == null ) continue;
			sb.append( URLEncoder.encode( parameter.key,	IGSon.CHARACTER_SET ) + "=" + 
					   URLEncoder.encode( parameter.value, 	IGSon.CHARACTER_SET ) ).append( "&" );
		}
		String result = sb.toString();
		// Only "?" remains when the array is empty or every entry is null, and that case is
		// rejected.
		if( result.length() <= 1 ){
			throw new InstallException( IErrorCode.WEB_QUERY_PARAM_INCORRECT, "woring parameter." );
		}
		// Drops the trailing "&". For example, ("a","1 2") and ("b","x") give "?a=1+2&b=x",
		// because URLEncoder writes a space as "+".
		return result.substring( 0, result.length() - 1 );
	}
	
	/**
	 * redirection을 확인하는 method
	 */
	private boolean isRedirection( int response ){
		// Only 301 and 302 are handled; 303, 307 and 308 go to the non-200 error path.
		return response == HttpURLConnection.HTTP_MOVED_PERM || 
	    response == HttpURLConnection.HTTP_MOVED_TEMP;
	}

	private boolean isProtocolDowngrade( URL from, String location ){
		// A null location, or an origin that is not https, is never treated as a downgrade.
		if( location == null || !from.getProtocol().equalsIgnoreCase( "https" ) ){
			return false;
		}
		try {
			// For example, "/next" from an https URL resolves to https and returns false.
			return !new URL( from, location ).getProtocol().equalsIgnoreCase( "https" );
		} catch (MalformedURLException e) {
			// An unparseable location still counts as no downgrade. It becomes the address, and
			// the recursive call then fails at new URL with WEB_QUERY_URL_INCORRECT.
			return false;
		}
	}

	private void setProperty( HttpURLConnection httpConnection, boolean isJson ) throws Exception {
		httpConnection.setRequestMethod("GET");
		httpConnection.setConnectTimeout( TIME_OUT );
		httpConnection.setReadTimeout( TIME_OUT );
		httpConnection.setUseCaches(false);
		httpConnection.setDoInput(true);
		httpConnection.setDoOutput(false);
		// This static setter changes the default for every HttpURLConnection created afterwards in
		// the process. Because the connection follows same-protocol redirects itself, a 301 or 302
		// reaching the manual branch is typically one it declined to follow, such as a switch
		// between http and https.
		HttpURLConnection.setFollowRedirects( true );
		httpConnection.setInstanceFollowRedirects( true ); 
		httpConnection.setRequestProperty("Accept-Charset", IGSon.CHARACTER_SET );
		httpConnection.setRequestProperty("Accept-Language", "ko");
		httpConnection.setRequestProperty("Accept-Encoding", "gzip");
		httpConnection.setRequestProperty("Connection", "close");
		httpConnection.setRequestProperty("Content-Language", "ko-KR");
		// Chooses between JSON and form content types; the one caller shown always passes true.
		if( isJson ){
			httpConnection.setRequestProperty("Accept", "application/json");
			httpConnection.setRequestProperty("Content-Type", "application/json;charset=" 
					+ IGSon.CHARACTER_SET );
		}else{
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");	
		}		
	}	
}
