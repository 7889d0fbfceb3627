/*
 * Holds one bucket's summary, filled from a single MediaStore image row or restored from a Parcel.
 */
package com.raltetix.core.base.multipleimagepicker.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One MediaStore bucket: its id, name, the picture shown for it and how many pictures it holds.
 * Two albums are the same when their bucket ids are.
 */
public class Album implements Parcelable {

	public long id;
	public String name;
	public String thumb;
	/**
	 * Starts at 1 for the row the album is built from; nothing here raises it.
	 */
	public int count = 1;

	public Album(Cursor cursor) {
		id = Image.getLong(cursor, MediaStore.Images.Media.BUCKET_ID);
		name = Image.getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		// A missing bucket name becomes empty, so an album built from a row never has a null name.
		if (name == null) name = "";
		// The row's file path serves as the album's thumbnail.
		thumb = Image.getString(cursor, MediaStore.Images.Media.DATA);
	}

	protected Album(Parcel in) {
		// Fields are read in the order writeToParcel writes them; changing one order without the
		// other mixes the fields up.
		id = in.readLong();
		name = in.readString();
		thumb = in.readString();
		count = in.readInt();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Album && ((Album) o).id == id;
	}

	@Override
	public int hashCode() {
		// The same mixing as Long.hashCode, matching equals on id alone.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(thumb);
		dest.writeInt(count);
	}

	public static final Creator<Album> CREATOR = new Creator<Album>() {
		@Override
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}

		@Override
		public Album[] newArray(int size) {
			return new Album[size];
		}
	};
}
