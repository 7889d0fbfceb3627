package com.raltetix.core.base.multipleimagepicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: subclasses bind the row the cursor is moved
 * to. swapCursor hands in a new cursor and returns the old one, which the caller closes.
 */
public abstract class CursorRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private final Context context;
	private Cursor cursor;

	public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	public Context getContext() {
		return context;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public abstract T getItem(int position);

	public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

	@Override
	public void onBindViewHolder(VH viewHolder, int position) {
		if (cursor != null && cursor.moveToPosition(position)) {
			onBindViewHolder(viewHolder, cursor);
		}
	}

	@Override
	public int getItemCount() {
		return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
	}

	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == cursor) return null;
		Cursor old = cursor;
		cursor = newCursor;
		notifyDataSetChanged();
		return old;
	}
}
