/*
 * Creates directories and output files, giving a new file a free name by appending a counter when
 * the wanted name exists. Both getTempFilePath forms go through createDirectoryAndTempFile, which
 * creates the file on disk and returns its absolute path.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.annotation.SuppressLint;

import com.raltetix.utils.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	public static boolean createDirectory(String directoryPath) { // 디렉토리 생성
		boolean result = false;

		File path = new File(directoryPath);
		// An existing path counts as success, and mkdirs also makes any missing parent
		// directories.
		if (path.exists() == true) {
			result = true;
		} else if (path.mkdirs() == true) {
			result = true;
		} else {
			Log.e("createDirectory fail : " + directoryPath);
		}

		return result;
	}

	// Creates the file; if it already exists, appends " (n)" before the extension until a new file can be created.
	public static String createDirectoryAndTempFile(String filefullPath) {
		String outFilePath = "";
		File file = new File(filefullPath);

		if (createNewFile(file)) {
			outFilePath = file.getAbsolutePath();
		} else {
			String absolutePath = file.getAbsolutePath();

			// Only a dot in the file name counts as an extension. Without one, numbering is
			// skipped and the path of the existing file is returned.
			int indexOf = absolutePath.lastIndexOf(".");
			int end = absolutePath.length();
			if (indexOf > absolutePath.lastIndexOf(File.separatorChar)) {
				String pathWithoutExtension = absolutePath.substring(0, indexOf);
				String formatName = absolutePath.substring(indexOf + 1, end);

				// Example: if clip.mp4 exists, the loop tries clip.mp4 once more, then clip
				// (1).mp4, clip (2).mp4 and so on. It also stops when creation fails and the
				// candidate does not exist, for instance when the directory is missing, and
				// returns that uncreated path.
				int i = 0;
				while (!createNewFile(file)) {
					if (i >= Integer.MAX_VALUE || !file.exists()) {
						break;
					}

					i++;
					filefullPath = pathWithoutExtension + " (" + i + ")." + formatName;
					file = new File(filefullPath);
				}
			}

			outFilePath = file.getAbsolutePath();
		}
		return outFilePath;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTempFilePath(String path, String fileName) {
		return createDirectoryAndTempFile(path + File.separator + fileName);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTempFilePath(String path, String fileName, String dataType) {
		String separator = File.separator;
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdfNow = new SimpleDateFormat(dataType);
		// The name is the base name, then the current local time in the given pattern, then
		// ".mp4".
		return createDirectoryAndTempFile(path + separator + fileName + sdfNow.format(date) + ".mp4");
	}

	private static boolean createNewFile(File file) {
		boolean createNewFile = false;
		try {
			// IOException is swallowed and reported as false, which callers cannot tell apart from
			// an existing file.
			createNewFile = file.createNewFile();
		} catch (IOException e) {
		}
		return createNewFile;
	}

	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}

}
