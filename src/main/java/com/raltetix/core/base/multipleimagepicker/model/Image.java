/*
 * Reads a picture's MediaStore fields from a cursor row or a Parcel; the static column helpers are
 * shared with Album.
 */
package com.raltetix.core.base.multipleimagepicker.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One picture of the MediaStore, read from a cursor row. Two images are the same when their
 * paths are.
 */
public class Image implements Parcelable {

	public long id;
	public String path;
	public String name;
	public String mime;
	public int width;
	public int height;

	public Image(Cursor cursor) {
		id = getLong(cursor, MediaStore.Images.Media._ID);
		path = getString(cursor, MediaStore.Images.Media.DATA);
		name = getString(cursor, MediaStore.Images.Media.DISPLAY_NAME);
		mime = getString(cursor, MediaStore.Images.Media.MIME_TYPE);
		// Width and height are read as longs and narrowed, and they are 0 when the columns are
		// absent from the projection.
		width = (int) getLong(cursor, MediaStore.Images.Media.WIDTH);
		height = (int) getLong(cursor, MediaStore.Images.Media.HEIGHT);
	}

	protected Image(Parcel in) {
		// Same order as writeToParcel; the two must change together.
		id = in.readLong();
		path = in.readString();
		name = in.readString();
		mime = in.readString();
		width = in.readInt();
		height = in.readInt();
	}

	static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// An absent column gives index -1, which is turned into null instead of being passed to
		// getString.
		return index >= 0 ? cursor.getString(index) : null;
	}

	static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// The same rule for numbers: an absent column gives 0.
		return index >= 0 ? cursor.getLong(index) : 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Image)) return false;
		Image other = (Image) o;
		// Only the path counts, so copies passed through a Parcel match the originals in lists;
		// two images without paths are equal.
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null path hashes to 0.
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(path);
		dest.writeString(name);
		dest.writeString(mime);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
