/*
 * Paging widget for channels, made of a ViewPager inside a PagerContainer plus a
 * CirclePageIndicator. Built in code, it inflates layout_channel_pager itself; built from XML, it
 * relies on onFinishInflate. Either way, init injects the three children and sets a 10dp page gap.
 * Only after that may setAdapter be called: it attaches the adapter, links the indicator to the
 * pager and sends page changes reported by the indicator to the container.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelPagerAdapter;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.common.CirclePageIndicator;
import com.raltetix.mobizen.gametalk.view.common.PagerContainer;

public class ChannelPager extends LinearLayout {

    public ChannelPager(Context context) {
        super(context);
        inflateXml();
    }

    /**
     * The XML constructors do not inflate anything; the children are injected in onFinishInflate,
     * once they exist.
     */
    public ChannelPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChannelPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChannelPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // 컴포넌트
    @InjectView(R.id.pager_container)
    PagerContainer pager_container;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.page_indicator)
    CirclePageIndicator page_indicator;

    private ChannelPagerAdapter adapter;

    private void inflateXml(){
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_pager, this, true);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        ButterKnife.inject(this);

        int pageMargin = DisplayUtils.dpToPx(getContext(), 10.0F);
        pager.setPageMargin(pageMargin);

    }

    public void setAdapter(ChannelPagerAdapter adapter){
        this.adapter = adapter;
        pager.setAdapter(this.adapter);
        page_indicator.setViewPager(pager);
        page_indicator.setOnPageChangeListener(pager_container);

        // A limit of count pages on each side keeps every page instantiated; for example, 4 pages
        // all stay alive. An empty adapter skips the call and keeps the pager's default limit.
        int count = adapter.getCount();
        if(count > 0){
            pager.setOffscreenPageLimit(count);
        }
    }

    public ChannelPagerAdapter getAdapter() {
        return adapter;
    }
}
