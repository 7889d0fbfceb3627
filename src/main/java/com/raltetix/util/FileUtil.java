package com.raltetix.util;

import java.io.File;

public class FileUtil {

	/**
	 * Returns the path itself when no file holds it, else the first free "name(n).ext" beside it;
	 * for example a.mp4 gives a(1).mp4, then a(2).mp4.
	 */
	public static String getUniqueFileName(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return filePath;
		}

		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		String baseName = dotIndex > 0 ? name.substring(0, dotIndex) : name;
		String extension = dotIndex > 0 ? name.substring(dotIndex) : "";
		for (int i = 1; ; i++) {
			File candidate = new File(file.getParentFile(), baseName + "(" + i + ")" + extension);
			if (!candidate.exists()) {
				return candidate.getPath();
			}
		}
	}
}
