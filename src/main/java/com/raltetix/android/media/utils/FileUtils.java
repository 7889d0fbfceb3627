/*
 * Copies one file to another, by path or by File. It first creates the destination's parent
 * directories, then moves the bytes through NIO channels in bounded chunks. Both copy methods log
 * and return false on failure rather than throwing, and the safeClose helpers close each stream
 * and channel while swallowing close errors.
 */
package com.raltetix.android.media.utils;

import android.text.TextUtils;

import com.raltetix.util.rslog.MLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static boolean copy(String sourceFilePath, String destinationFilePath) {
		if(TextUtils.isEmpty(sourceFilePath)) {
			MLog.w("source is empty.");
			return false;
		}
		if(TextUtils.isEmpty(destinationFilePath)) {
			MLog.w("destinationDirectoryPath is empty.");
			return false;
		}

		// srcFile holds the destination. Its absolute form is used so that a bare file name still
		// yields a parent directory to check and create.
		File srcFile = new File(destinationFilePath);
		File destDir = srcFile.getAbsoluteFile().getParentFile();
		// dst 디렉토리가 없으면 mkdir
		if( destDir.exists() == false ) {
			if( destDir.mkdirs() == false ) {
				MLog.w("not create dir " + destDir);
				return false;
			}
		}

		File inputFile = new File(sourceFilePath);
		if( inputFile.exists() == false ){
			MLog.w("not found sourceFile : " + inputFile );
			return false;
		}

		return copy(inputFile, srcFile);
	}

	public static boolean copy(File in, File out) {
		if(in == null || in.exists() == false) {
			MLog.w("not found in file : " + in);
			return false;
		}

		if(out == null) {
			MLog.w("not found out file : " + out);
			return false;
		}

		FileInputStream fis = null;
		FileChannel fc = null;
		FileOutputStream fos = null;
		FileChannel fo = null;

		try {
			fis = new FileInputStream(in);
			fc = fis.getChannel();
			// Opening the output truncates any existing destination file. An empty source gives an
			// empty copy because the loop below never runs.
			fos = new FileOutputStream(out);
			fo = fos.getChannel();

			long size = fc.size();
			long position = 0;

			int maxCount = 3 * 1024 * 1024;
			while (position < size) {
				// transferTo may move fewer bytes than requested, so position advances by the
				// returned count. A 7 MB file takes at least three calls, moving 3, 3 and 1 MB.
				position += fc.transferTo(position, maxCount, fo);
			}
			return true;
		} catch (FileNotFoundException e) {
			MLog.w(e);
			return false;
		} catch (IOException e) {
			MLog.w(e);
			return false;
		} finally {
			safeClose(fis);
			safeClose(fc);
			safeClose(fos);
			safeClose(fo);
		}
	}

	public static void safeClose(Closeable closeable){
		if(closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	public static void safeClose(FileChannel closeable){
		if(closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
