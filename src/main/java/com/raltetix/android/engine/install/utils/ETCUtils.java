/*
 * Static helpers for reporting device state and checking downloads. They give the screen size as
 * "WxH", whether the store package is installed, a native NEON flag, and whether a file's MD5
 * matches an expected hex digest. isFileChecksumCompaire returns CHECKSUM_OK or one of the 53x00
 * codes below, and ServerInstaller passes that code back as its result.
 */
package com.raltetix.android.engine.install.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.raltetix.android.engine.install.installer.market.GooglePlayInstaller;
import com.raltetix.common.jni.ETC;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class ETCUtils
{
	public static final int CHECKSUM_OK = 0;
	public static final int CHECKSUM_NOT_FOUND_FILE = 53100;
	public static final int CHECKSUM_NOT_CANREAD_FILE = 53200;
	public static final int CHECKSUM_NOT_MD5_CREATE = 53300;
	public static final int CHECKSUM_NOT_REMOTE_SOUCECODE = 53400;
	public static final int CHECKSUM_COMPARE_FAIL = 53500;
	
	public static String getResolution(Context context)
	{
		String resolution = null;
		int width = 0;
		int height = 0;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		
		try
		{
			// getRawWidth and getRawHeight are reached by reflection. Any failure, including their
			// absence, falls through to the DisplayMetrics path.
			Method getRawW = Display.class.getMethod("getRawWidth");
			Method getRawH = Display.class.getMethod("getRawHeight");
			width	= (Integer)getRawW.invoke(disp);
			height = (Integer)getRawH.invoke(disp);
		}
		catch (Exception e)
		{
			DisplayMetrics dispInfo = new DisplayMetrics();
			// getMetrics()의 경우에는 상태바를 뺀 영역이 리턴 되므로
			// 실제 화면 해상도를 리턴하기 위해서는 getRealMetrics()실행
			if (Build.VERSION.SDK_INT >= 17)
			{
				try
				{
					Method methodGetRealMetrics = disp.getClass().getMethod("getRealMetrics", new Class[] { DisplayMetrics.class });
					methodGetRealMetrics.invoke(disp, dispInfo);
				}
				catch (Exception ex)
				{
					wm.getDefaultDisplay().getMetrics(dispInfo);
					// 실패했을 경우 getMetrics를 써야 오류가 안남
				}
			}
			else
			{
				wm.getDefaultDisplay().getMetrics(dispInfo);
			}
			
			width = dispInfo.widthPixels;
			height = dispInfo.heightPixels;
		}
		
		// For example, 1080 and 1920 format to "1080x1920".
		resolution = String.format(Locale.KOREA, "%dx%d", width, height);
		return resolution;
	}
	
	public static String getGooglePlayState(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		// checkSignatures returns SIGNATURE_UNKNOWN_PACKAGE when either package is not installed.
		// Our own package is installed, so that result means the store is absent, which is
		// reported as "0".
		int supportPackage = packageManager.checkSignatures(context.getPackageName(), GooglePlayInstaller.GOOGLE_PLAY_PACKAGE_NAME);
        
        if(supportPackage == PackageManager.SIGNATURE_UNKNOWN_PACKAGE)
        {
        	return "0"; 
        }
        
		return "1";
	}
	
	public static String getSupportNeonCPU()
	{
		ETC nativeETC = new ETC();
		// A native result of 0 maps to "1", and any other value maps to "0".
		return (nativeETC.isNeonCPU() == 0) ? "1" : "0";
	}
	
	public static final boolean isSupportPackage(Context context, String packageName)
	{
		PackageManager packageManager = context.getPackageManager();
		// Uses the same installed-package check as getGooglePlayState, returning a boolean for any
		// package name.
		int supportPackage = packageManager.checkSignatures(context.getPackageName(), packageName);
		
		if(supportPackage == PackageManager.SIGNATURE_UNKNOWN_PACKAGE)
		{
			return false;
		}
		
		return true;
	}
	
	public static int isFileChecksumCompaire(String targetFilePath, String sourceChecksum)
	{
		// A null or empty expected digest is rejected before the file is touched.
		if(sourceChecksum == null || sourceChecksum.equals(""))
		{
			return CHECKSUM_NOT_REMOTE_SOUCECODE;
		}
		
		int result = CHECKSUM_OK;
		File file = new File(targetFilePath);
		if(file.exists() == false)
		{
			result = CHECKSUM_NOT_FOUND_FILE;
		}
		else if(file.canRead() == false)
		{
			result = CHECKSUM_NOT_CANREAD_FILE;
		}
		else
		{
			String localChecksum = fileToMD5(targetFilePath);
			
			if(localChecksum == null)
			{
				result = CHECKSUM_NOT_MD5_CREATE;
			}
			else if(sourceChecksum.toUpperCase(Locale.US).equals(localChecksum) == false)
			{
				MLog.w("sourceChecksum : "+sourceChecksum+", localChecksum : "+localChecksum);
				result = CHECKSUM_COMPARE_FAIL;
			}
		}
		
		
		return result;
	}
	
	private static String fileToMD5(String filePath)
	{
		InputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			// Reads 1 KB at a time until read returns -1. Any exception, including a missing MD5
			// provider, yields null, which the caller maps to CHECKSUM_NOT_MD5_CREATE.
			while (numRead != -1)
			{
				numRead = inputStream.read(buffer);
				if (numRead > 0)
					digest.update(buffer, 0, numRead);
			}
			byte[] md5Bytes = digest.digest();
			return convertToHex(md5Bytes);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	private static String convertToHex(byte[] data)
	{
		StringBuilder buf = new StringBuilder();
		for (byte b : data)
		{
			// Emits the high nibble, then the low nibble, giving two hex chars per byte. For
			// example, byte 0xA3 gives "a3", which is uppercased to "A3" at the end.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do
			{
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString().toUpperCase(Locale.US);
	}
	
}
