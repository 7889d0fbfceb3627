/*
 * Lets the user choose pictures of one album, with a thumbnail grid and a paged preview that read
 * the same cursor from AlbumPhotoLoader. Each of the two adapters keeps its own checked list:
 * showPreview copies the grid's list into the preview adapter and hidePreview copies it back, so
 * picks made in either view survive the switch. Taps and long presses reach the grid through a
 * GestureDetector fed by onInterceptTouchEvent. The options menu is rebuilt on each switch, and
 * every add goes through checkAvail against the remaining count.
 */
package com.raltetix.core.base.multipleimagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.raltetix.core.base.multipleimagepicker.adapter.PhotoPagerAdapter;
import com.raltetix.core.base.multipleimagepicker.adapter.PhotoThumbAdapter;
import com.raltetix.core.base.multipleimagepicker.define.MultipleImagePicker;
import com.raltetix.core.base.multipleimagepicker.model.Album;
import com.raltetix.core.base.multipleimagepicker.model.Image;
import com.raltetix.core.base.multipleimagepicker.ui.SpacingItemDecoration;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.core.base.multipleimagepicker.worker.AlbumPhotoLoader;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

import java.util.ArrayList;

/**
 * The pictures of one album (extra Album) in a grid. A tap checks or unchecks a picture, up to
 * the count still allowed (AlbumPickerActivity.KEY_ADD_AVAIL_IMG_COUNT); the menu's confirm
 * returns the checked pictures, in the order checked, as MultipleImagePicker.EXTRA_RESULT_LIST.
 * A long press shows the pictures large, one a page, where the menu checks the page's picture.
 */
public class ImagePickerGridActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>,
		RecyclerView.OnItemTouchListener {

	private static final int SPAN_COUNT = 3;
	private static final int MENU_CONFIRM = 1;
	private static final int MENU_CHECK = 2;

	private RecyclerView recyclerView;
	private PhotoThumbAdapter adapter;
	private ViewPager previewPager;
	private PhotoPagerAdapter previewAdapter;
	private GestureDetector gestureDetector;
	private Album album;
	/**
	 * Total limit, used only in the over-limit message.
	 */
	private int countAddTotal;
	/**
	 * How many more pictures may be checked; 0 when the extra is missing, which blocks every add.
	 */
	private int countAddAvail;

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_image_picker_grid);
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		album = intent.getParcelableExtra(Album.class.getName());
		countAddTotal = intent.getIntExtra(AlbumPickerActivity.KEY_ADD_TOTAL_IMG_COUNT, 0);
		countAddAvail = intent.getIntExtra(AlbumPickerActivity.KEY_ADD_AVAIL_IMG_COUNT, 0);
		if (album != null) {
			setTitle(album.name);
		}

		recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
		recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
		recyclerView.addItemDecoration(new SpacingItemDecoration(SPAN_COUNT, Utils.dpToPx(this, 2.0f)));
		recyclerView.addOnItemTouchListener(this);

		adapter = new PhotoThumbAdapter(this, null, R.layout.view_photo_thumb);
		// Pictures already chosen arrive as parcelled copies; toggle still finds them because
		// Image equality compares paths.
		ArrayList<Image> checked = intent.getParcelableArrayListExtra(MultipleImagePicker.CHECKED_LIST);
		adapter.setCheckedList(checked);
		recyclerView.setAdapter(adapter);

		previewPager = (ViewPager) findViewById(R.id.vp_photo_preview);
		previewAdapter = new PhotoPagerAdapter(this, null);
		previewPager.setAdapter(previewAdapter);

		gestureDetector = new GestureDetector(this, gestureListener);
		// Loader 0 feeds both adapters through onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CHECK, Menu.NONE, R.string.photo_preview_check)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.action_confirm)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after each supportInvalidateOptionsMenu in showPreview and hidePreview, so
		// the check entry follows the preview's visibility.
		menu.findItem(MENU_CHECK).setVisible(isPreviewShown());
		return super.onPrepareOptionsMenu(menu);
	}

	private boolean isPreviewShown() {
		return previewPager.getVisibility() == View.VISIBLE;
	}

	private void showPreview(int position) {
		previewAdapter.setCheckedList(adapter.getCheckedList());
		previewPager.setVisibility(View.VISIBLE);
		// Both adapters read the same cursor, so the grid position is also the page index; false
		// jumps there without animating.
		previewPager.setCurrentItem(position, false);
		supportInvalidateOptionsMenu();
	}

	private void hidePreview() {
		adapter.setCheckedList(previewAdapter.getCheckedList());
		previewPager.setVisibility(View.GONE);
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		if (isPreviewShown()) {
			hidePreview();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CHECK) {
			int position = previewPager.getCurrentItem();
			// Unchecking is always allowed, while checking needs room: with countAddAvail 3 and
			// three pictures checked, only an already checked page can be toggled.
			if (previewAdapter.isChecked(position) || checkAvail(previewAdapter.getCheckedList().size())) {
				previewAdapter.toggleCheck(position);
			}
			return true;
		}
		if (item.getItemId() == MENU_CONFIRM) {
			// Hiding first copies the preview's checked list back to the grid adapter, so picks
			// made in the preview reach the result.
			if (isPreviewShown()) hidePreview();
			Intent data = new Intent();
			data.putParcelableArrayListExtra(MultipleImagePicker.EXTRA_RESULT_LIST, adapter.getCheckedList());
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Without an album extra the loader gets id 0.
		return new AlbumPhotoLoader(this, album != null ? album.id : 0);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The loader owns its cursors and closes the old one itself.
		adapter.swapCursor(data);
		previewAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops both references to the cursor the loader is about to release.
		adapter.swapCursor(null);
		previewAdapter.swapCursor(null);
	}

	private void toggle(int position) {
		Image image = adapter.getItem(position);
		if (image == null) return;
		ArrayList<Image> checked = adapter.getCheckedList();
		if (checked.contains(image)) {
			checked.remove(image);
		} else if (!checkAvail(checked.size())) {
			return;
		} else {
			checked.add(image);
		}
		// Every shown number may change, so all items are bound again.
		adapter.notifyDataSetChanged();
	}

	private boolean checkAvail(int checkedCount) {
		// Refuses and shows the limit message once the checked count reaches the available count;
		// with countAddAvail 2 and two pictures checked it returns false and a third pick is
		// ignored.
		if (checkedCount >= countAddAvail) {
			Toast.makeText(this, getString(R.string.upload_policy_image_over_message, countAddTotal), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Every event goes through the detector, which calls gestureListener; its result decides
		// whether the RecyclerView's own handling is skipped.
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (childView != null) {
				// A tap changes the checked list directly; the thumbnails show the change only
				// after the rebind in toggle.
				toggle(recyclerView.getChildAdapterPosition(childView));
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (childView != null) {
				// The same adapter position opens the preview on that picture.
				showPreview(recyclerView.getChildAdapterPosition(childView));
			}
		}
	};
}
