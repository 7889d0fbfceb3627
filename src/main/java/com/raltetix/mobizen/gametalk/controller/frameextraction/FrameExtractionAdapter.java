/*
 * Backs a grid of extracted frames whose bitmaps live only in the image cache, each keyed by the
 * string form of its grid position, so the count and the items are read back from that cache.
 * Selection state lives in selectList, which maps a grid position to its 1-based selection order.
 * The checkbox listener adds entries up to the limit in FrameExtractionFragment.countAddAvail and
 * removes them on uncheck. removeList closes the gap in the numbering, and getView restores each
 * recycled row's check and number from the map. release clears and closes the cache.
 */
package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.cache.ImageCache;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.utils.Log;

import java.util.HashMap;

public class FrameExtractionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageCache imageCache;

	/**
	 * Key is the grid position and value is the order it was picked in; removeList keeps the
	 * values contiguous from 1 to size.
	 */
	private HashMap<Integer, Integer> selectList;
	private final int MAX_SELECT_ITEM = 10;
	
	public FrameExtractionAdapter(Context context, FragmentManager fragmentManager) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageCache = ImageCache.getInstance(fragmentManager, new ImageCache.ImageCacheParams(GameDuckApp.resources.getString(R.string.app_cache)));
		selectList = new HashMap<Integer, Integer>();
	}
	
	public void add(Bitmap bitmap){
		// The key is the current count, so the first bitmap is stored as "0", the next as "1",
		// matching the position keys getItem looks up, as long as each add grows getSize by one.
		imageCache.addBitmapToCache(getCount() + "", new BitmapDrawable(GameDuckApp.resources, bitmap));
		notifyDataSetChanged();
	}
	
	public ImageCache getImageCache(){
		return imageCache;
	}
	
	public HashMap<Integer, Integer> getSelectList() {
		return selectList;
	}
	
	@Override
	public int getCount() {
		return imageCache.getSize();
	}

	@Override
	public Object getItem(int position) {
		return imageCache.getBitmapFromMemCache(position + "");
	}

	public void release(){
		if(imageCache != null){
			imageCache.clearCache();
			imageCache.close();
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 이미지 선택 Listener
	 */
	private CompoundButton.OnCheckedChangeListener itemSelectListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			FrameExtractionHolder imageHolder = (FrameExtractionHolder)buttonView.getTag();
			if(isChecked){

				// isReal is true only when getView is restoring an already-selected row, so that
				// check skips the limit; e.g. with countAddAvail 3 and three picks, a fourth new
				// check shows the dialog and is unchecked again, which re-enters this listener
				// with false and removes nothing.
				if(FrameExtractionFragment.countAddAvail <= selectList.size() && !imageHolder.isReal){
					GameDuckDialog dialog = new GameDuckDialog.Builder(context)
					.setMessage(String.format(context.getString(R.string.upload_policy_image_over_message), FrameExtractionFragment.countAddTotal))
					.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
					imageHolder.checkBox.setChecked(false);
				} else {
					// The guard keeps a repeated check from renumbering; a new pick gets size+1,
					// so with two picks it becomes 3.
					if(!selectList.containsKey(imageHolder.position)){
						selectList.put(imageHolder.position, selectList.size()+1);
						Log.di("Select item position "+imageHolder.position+" index "+selectList.get(imageHolder.position));
					}
					
					imageHolder.checkBox.setChecked(true);
					imageHolder.indexView.setVisibility(View.VISIBLE);
					imageHolder.indexView.setText(selectList.get(imageHolder.position)+"");
				}
			} else {
				// The flag is reset so a later check on this holder goes through the limit test.
				imageHolder.isReal = false;
				if (selectList.containsKey(imageHolder.position)) {
					removeList(imageHolder.position);
					imageHolder.indexView.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Per-row view cache, reused with the recycled convertView; position and isReal are rebound on
	 * every getView.
	 */
	private class FrameExtractionHolder {
		public ImageView imageView;
		public TextView indexView;
		public CheckBox checkBox;
		public int position;
		public boolean isReal = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameExtractionHolder imageHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_keyframe_grid_item, null);

			imageHolder = new FrameExtractionHolder();
			imageHolder.imageView = (ImageView) convertView.findViewById(R.id.imageKeyframe);
			imageHolder.checkBox = (CheckBox) convertView.findViewById(R.id.imageKeyCheck);
			imageHolder.checkBox.setOnCheckedChangeListener(itemSelectListener);
			imageHolder.indexView = (TextView)convertView.findViewById(R.id.imageKeyframeNo);
			convertView.setTag(imageHolder);
			imageHolder.checkBox.setTag(imageHolder);
		} else {
			imageHolder = (FrameExtractionHolder) convertView.getTag();
		}

		// position must be set before setChecked below, because setChecked fires the listener,
		// which reads position from this holder.
		imageHolder.position = position;
		// Unchecking a recycled row that showed another position's pick fires the listener with
		// the new position, which is not in the map, so the old pick stays.
		imageHolder.isReal = false;
		imageHolder.imageView.setImageDrawable((BitmapDrawable)getItem(position));

		boolean isChecked = false;
		int indexNumber = 0;
		int indexVisible = View.GONE;
	
		if (selectList.containsKey(position)) {
			isChecked = true;
			// Set before setChecked(true) so the listener treats this as a restore and does not
			// apply the selection limit.
			imageHolder.isReal = true;
			indexNumber = selectList.get(position);
			indexVisible = View.VISIBLE;
		}
		
		imageHolder.checkBox.setChecked(isChecked);
		imageHolder.indexView.setVisibility(indexVisible);
		imageHolder.indexView.setText(indexNumber+"");
		return convertView;
	}
	
	/**
	 * Drops the entry and decrements every order above it, e.g. {5→1, 2→2, 9→3} minus position 5
	 * gives {2→1, 9→2}. Replacing values of existing keys does not change the HashMap's structure,
	 * so the keySet iteration continues safely.
	 */
	private synchronized void removeList(int position) {
		int removeValue = selectList.remove(position);
		if(selectList.size() > 0){
			for (int key : selectList.keySet()) {
				int value = selectList.get(key);
				if (value > removeValue) {
					selectList.put(key, value - 1);
				}
			}
			// Redraws the visible index labels with the shifted numbers.
			notifyDataSetChanged();
		}
	}
	
}
