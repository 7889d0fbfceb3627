package com.raltetix.android.media.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Picks media files through the platform's content chooser and turns the result into file paths.
 */
public class FilePicker {

	/**
	 * Opens the chooser for the given MIME type, such as "video/*". The answer comes back to the
	 * activity's onActivityResult with the request code.
	 */
	public static void pickFileIntent(Activity activity, int requestCode, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mimeType);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
	}

	/**
	 * The paths of the picked files. A URI that does not resolve to a file path is skipped.
	 */
	public static ArrayList<String> result(Context context, Intent data) {
		ArrayList<String> files = new ArrayList<String>();
		if (data == null) {
			return files;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount(); i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (Uri uri : uris) {
			String path = toPath(context, uri);
			if (path != null) {
				files.add(path);
			}
		}
		return files;
	}

	private static String toPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
