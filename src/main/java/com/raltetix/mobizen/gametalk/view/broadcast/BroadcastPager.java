/*
 * A vertical layout holding a paged carousel of broadcasts with a circle page indicator. Its
 * children come either from inflating layout_broadcast_pager when it is built in code, or from its
 * own XML children. Either path ends in init, which injects the views and sets a 10 dp page
 * margin. setAdapter then links the adapter, pager, indicator and container, so it must be called
 * after init.
 */
package com.raltetix.mobizen.gametalk.view.broadcast;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.broadcast.BroadcastPagerAdapter;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.common.CirclePageIndicator;
import com.raltetix.mobizen.gametalk.view.common.PagerContainer;

public class BroadcastPager extends LinearLayout {
	@InjectView(R.id.pager_container) PagerContainer pager_container;
	@InjectView(R.id.pager) ViewPager pager;
	@InjectView(R.id.page_indicator) CirclePageIndicator page_indicator;
	
	private BroadcastPagerAdapter adapter;

	public BroadcastPager(Context context) {
		super(context);
		inflateXml();
	}
	
	/**
	 * The attribute constructors do not inflate anything. The children declared in XML are
	 * injected later, when onFinishInflate calls init.
	 */
	public BroadcastPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@TargetApi(11)
	public BroadcastPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public BroadcastPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void inflateXml() {
		setOrientation(LinearLayout.VERTICAL);
		// Attaches the inflated children directly to this view so that ButterKnife.inject(this) in
		// init can find them.
		LayoutInflater.from(getContext()).inflate( R.layout.layout_broadcast_pager, this, true );
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	private void init() {
		ButterKnife.inject(this);
		int margin = DisplayUtils.dpToPx(getContext(), 10.0f);
		pager.setPageMargin(margin);
	}
	
	
	public void setAdapter(BroadcastPagerAdapter adapter) {
		this.adapter = adapter;
		pager.setAdapter(this.adapter);
		page_indicator.setViewPager(pager);
		page_indicator.setOnPageChangeListener(pager_container);
		
		int count = adapter.getCount();
		// With 4 pages the limit becomes 4, so every page stays created rather than only the
		// neighbours of the current one. A zero count leaves the ViewPager's default limit.
		if(count > 0) pager.setOffscreenPageLimit(count);
	}
	
	public BroadcastPagerAdapter getAdapter() {
		return adapter;
	}
}
