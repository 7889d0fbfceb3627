/*
 * Lists device albums loaded by an AlbumLoader in a RecyclerView and opens ImagePickerGridActivity
 * for the tapped album. The total and available image counts it received are passed along to that
 * screen. Taps are found by a GestureDetector fed from the RecyclerView's touch interception. A
 * RESULT_OK from the grid is passed on as this activity's result and the activity finishes. The up
 * button finishes with RESULT_CANCELED.
 */
package com.raltetix.core.base.multipleimagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.raltetix.core.base.multipleimagepicker.adapter.AlbumAdapter;
import com.raltetix.core.base.multipleimagepicker.model.Album;
import com.raltetix.core.base.multipleimagepicker.ui.SpacingItemDecoration;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.core.base.multipleimagepicker.worker.AlbumLoader;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickerActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<Album>>,
		RecyclerView.OnItemTouchListener {
	/**
	 * Extra keys read from the incoming intent and copied unchanged into the intent for the grid.
	 */
	public static final String KEY_ADD_TOTAL_IMG_COUNT = "upload_add_total_img_count";
	public static final String KEY_ADD_AVAIL_IMG_COUNT = "upload_add_avail_img_count";

	private Toolbar toolbar;
	private RecyclerView recyclerView;
	/**
	 * Same list instance the adapter shows; loader callbacks change it in place and then notify.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	private AlbumAdapter adapter;
	private GestureDetector gestureDetector;
	private int countAddTotal = 0;
	private int countAddAvail = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumlist);

		toolbar = (Toolbar) findViewById(R.id.action_toolbar);
		recyclerView = (RecyclerView) findViewById(android.R.id.list);

		Intent mIntent = getIntent();
		// Both counts default to 0 when the extra is absent.
		countAddAvail = mIntent.getIntExtra(KEY_ADD_AVAIL_IMG_COUNT, 0);
		countAddTotal = mIntent.getIntExtra(KEY_ADD_TOTAL_IMG_COUNT, 0);

		// 액션바 설정
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 업 버튼 설정

		// 레이아웃 설정
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new SpacingItemDecoration(
				1, Utils.dpToPx(this, 1.0f)));
		// The activity intercepts the list's touches to detect taps itself.
		recyclerView.addOnItemTouchListener(this);

		adapter = new AlbumAdapter(this, albums, R.layout.view_album);
		recyclerView.setAdapter(adapter);

		// gestureListener is a field initializer, so it already exists when onCreate runs.
		gestureDetector = new GestureDetector(this, gestureListener);

		// Loader id 0; on recreation initLoader reuses the existing loader and delivers its data
		// again.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void initActionBar() {
		
	}

	@Override
	public Loader<List<Album>> onCreateLoader(int loaderId, Bundle bundle) {
		return new AlbumLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<Album>> loader, List<Album> data) {
		// Cleared rather than replaced because the adapter holds this list.
		albums.clear();

		if (data != null) {
			albums.addAll(data);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<Album>> loader) {
		albums.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
		// The superclass still sees the item after finish.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the grid, keeps the album list open for another
		// choice.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Returns the detector's result, so a tap on an item is consumed here and other touches
		// pass through to the list.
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
			// 클릭한 아이템이 존재하는 경우
			View childView = recyclerView.findChildViewUnder(
					e.getX(), e.getY());

			if (childView != null) {
				// 클릭한 아이템의 포지션
				int position = recyclerView
						.getChildPosition(childView);
				// 아이템의 포지션을 통해 클릭된 앨범을 가져와서 보여줌
				Album album = albums.get(position);
				Intent intent = new Intent(AlbumPickerActivity.this,
						ImagePickerGridActivity.class);

				intent.putExtra(Album.class.getName(), album);
				intent.putExtra(KEY_ADD_TOTAL_IMG_COUNT, countAddTotal);
				intent.putExtra(KEY_ADD_AVAIL_IMG_COUNT, countAddAvail);

				// onActivityResult does not check this request code; it acts on the result code
				// alone.
				startActivityForResult(intent, 100);

				return true;
			}
			// A tap on empty space is not consumed.
			return false;
		}
	};
}
