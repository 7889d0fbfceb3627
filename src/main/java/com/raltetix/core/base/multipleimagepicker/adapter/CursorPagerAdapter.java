package com.raltetix.core.base.multipleimagepicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;

/**
 * A pager over the rows of a cursor: one page a row. swapCursor hands in a new cursor and returns
 * the old one, which the caller closes.
 */
public abstract class CursorPagerAdapter extends PagerAdapter {

	private final Context context;
	private Cursor cursor;

	public CursorPagerAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	public Context getContext() {
		return context;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == cursor) return null;
		Cursor old = cursor;
		cursor = newCursor;
		notifyDataSetChanged();
		return old;
	}

	@Override
	public int getCount() {
		return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
	}
}
