/*
 * Runs the filter side menu inside a drawer. It loads the user's display filter from
 * AccountHelper, or from the server when none is stored. It then shows the country choice plus
 * either the feed choice (TYPE_FEED) or the sort choice (TYPE_CHANNEL), and wires their rows. Area
 * and feed taps move the selection markers, notify the OnSidemenuListener and call saveFilter,
 * which sends a request only when the filter differs from the stored one. Server replies arrive
 * through onEvent, which stores the filter and, after a fetch, builds the controls.
 */
package com.raltetix.mobizen.gametalk.controller.post.sidemenu;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.DrawerHandle;
import com.raltetix.mobizen.gametalk.event.api.DisplayFilterEvent;
import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;

import de.greenrobot.event.EventBus;

public class PostSidemenuEventHelper{
	Context context;
	private DrawerLayout dlDrawer;
	private LinearLayout layout_sidemenu;
    private OnSidemenuListener mSidemenuListener;
    
    /**
     * Either TYPE_FEED or TYPE_CHANNEL; it decides which second section initialize shows and
     * wires.
     */
    private int type;
    public static final int TYPE_FEED = 0;
    public static final int TYPE_CHANNEL = 1;
    
	/**
	 * Each choice is an indicator image and a label. Indicator visibility doubles as the current
	 * selection, which getCountryFilter and getFeedFilter read back when saving.
	 */
	ImageView imgAreaAll;
	TextView tvAreaAll;
	ImageView imgAreaMe;
	TextView tvAreaMe;
	
	ImageView imgFeedAll;
	TextView tvFeedAll;
	ImageView imgFeedUser;
	TextView tvFeedUser;
	
	ImageView imgAlignRecent;
	TextView tvAlignRecent;
	ImageView imgAlignPopular;
	TextView tvAlignPopular;

    private UserDisplayFilter originalDisplayFilter;	//메인화면에서 최초 필터 상태 (완전히 닫히거나 열린적 있을때만 갱신, 갱신 뒤 savefilter에서 비교용으로 사용)
    DrawerHandle mDrawerHandle;
	
	public PostSidemenuEventHelper(Context context, LinearLayout layout_sidemenu, DrawerLayout dlDrawer, DrawerHandle drawerHandle, int type){

        // Registered before getFilter may send a request, so the get_filter reply can reach
        // onEvent.
        EventBus.getDefault().register(this);

		this.context = context;
		this.layout_sidemenu = layout_sidemenu;
		this.dlDrawer = dlDrawer;
		this.type = type;
        this.mDrawerHandle = drawerHandle;

        // With no stored filter, the controls stay unbuilt and the view fields stay null until the
        // get_filter reply arrives and onEvent calls initialize.
        originalDisplayFilter = AccountHelper.getDisplayFilter();
        if(originalDisplayFilter == null){
            getFilter();
        }else{
            initialize();
        }

        // Each time the drawer finishes opening or closing, the stored filter is read again into
        // originalDisplayFilter.
        mDrawerHandle.setOnDrawerListener(new DrawerHandle.OnDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                originalDisplayFilter = AccountHelper.getDisplayFilter();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                originalDisplayFilter = AccountHelper.getDisplayFilter();
            }
        });
		
		LinearLayout layout_side_main = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_side_main);
		ImageButton imgButton = (ImageButton)layout_sidemenu.findViewById(R.id.img_close);
		// Consumes clicks on the menu body
		layout_side_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                PostSidemenuEventHelper.this.dlDrawer.closeDrawers();
			}
		});
	}

    /**
     * Optional. Every call site checks for null, so taps still move the markers and save even with
     * no listener.
     */
    public void setOnSidemenuListener(OnSidemenuListener listener) {
        mSidemenuListener = listener;
    }
	
	private void getFilter(){
		DisplayFilterEvent event = new DisplayFilterEvent();
		event.tag = "get_filter";
		Requestor.getUserDisplayFilter(event);
	}
	
	/**
	 * Reads the selection back from the UI: 0 while the "all" indicator is shown, otherwise 1.
	 * isShown is true only when the view and all of its ancestors are visible.
	 */
	private int getCountryFilter(){
		if(imgAreaAll.isShown()){
            return 0;
		}else{
            return 1;
		}
	}
	/**
	 * In TYPE_CHANNEL the feed views are never looked up, so the stored feed_follow_filter is sent
	 * back unchanged.
	 */
	private int getFeedFilter(){
		if(imgFeedAll == null){
            return originalDisplayFilter.feed_follow_filter;
		}
		if(imgFeedAll.isShown()){
            return 0;
		}else{
            return 1;
		}
	}
	
	/**
	 * The comparison is against the filter stored in AccountHelper, and that store only changes
	 * when a save reply succeeds.
	 */
	private void saveFilter(){
        originalDisplayFilter = AccountHelper.getDisplayFilter();

        UserDisplayFilter displayFilter = new UserDisplayFilter();
        displayFilter.country_filter = getCountryFilter();
        displayFilter.feed_follow_filter = getFeedFilter();

        // Suppose the stored values are country 0 and feed 1, and the user taps "me". The new
        // filter is country 1 and feed 1, which differs, so the drawer closes and a save request
        // is sent. Tapping the row that is already selected sends nothing.
        if(!originalDisplayFilter.equals(displayFilter)) {
            dlDrawer.closeDrawers();

            DisplayFilterEvent event = new DisplayFilterEvent();
            event.tag = "save_filter";
            // The filter travels on the event so that onEvent can store exactly what was sent once
            // the server confirms it.
            event.setDisplayFilter(displayFilter);
            Requestor.saveUserDisplayFilter(displayFilter, event);
        }
	}
	
	
	/**
	 * Replies are told apart by tag. A failed reply changes nothing, so a failed get_filter leaves
	 * the menu unbuilt.
	 */
	public void onEvent(DisplayFilterEvent event){
		if(event.response != null && event.response.is_success()){
			if(event.isMine("save_filter")){
				AccountHelper.putDisplayFilter(event.getDisplayFilter());
			}else if(event.isMine("get_filter")){
                // The filter is parsed, stored locally, and only then used, because initialize
                // reads originalDisplayFilter to set the markers.
                originalDisplayFilter = UserDisplayFilter.gson().fromJson(event.response.response_data, UserDisplayFilter.class);
                AccountHelper.putDisplayFilter(originalDisplayFilter);
				initialize();
			}
		}
	}
	
	/**
	 * Values other than 0 and 1 leave the markers as they are. Nothing happens before initialize
	 * has found the views.
	 */
	private void setAreaControl(int country_filter){
		if(imgAreaAll != null){
			if(country_filter == 0){
				imgAreaAll.setVisibility(View.VISIBLE);
				tvAreaAll.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
				imgAreaMe.setVisibility(View.INVISIBLE);
				tvAreaMe.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
			}else if(country_filter == 1){
				imgAreaAll.setVisibility(View.INVISIBLE);
				tvAreaAll.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
				imgAreaMe.setVisibility(View.VISIBLE);
				tvAreaMe.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
			}
		}
	}
	
	private void setFeedControl(int feed_follow_filter){
		if(imgFeedAll != null){
			if(feed_follow_filter == 0){
				imgFeedAll.setVisibility(View.VISIBLE);
				tvFeedAll.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
				imgFeedUser.setVisibility(View.INVISIBLE);
				tvFeedUser.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
			}else if(feed_follow_filter == 1){
				imgFeedAll.setVisibility(View.INVISIBLE);
				tvFeedAll.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
				imgFeedUser.setVisibility(View.VISIBLE);
				tvFeedUser.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
			}
		}
	}
	
	/**
	 * The sort choice uses the same 0/1 scheme: 0 marks recent and 1 marks popular.
	 */
	private void setAlignControl(int align){
		if(imgAlignRecent != null){
			if(align == 0){
				imgAlignRecent.setVisibility(View.VISIBLE);
				tvAlignRecent.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
				imgAlignPopular.setVisibility(View.INVISIBLE);
				tvAlignPopular.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
			}else if(align == 1){
				imgAlignRecent.setVisibility(View.INVISIBLE);
				tvAlignRecent.setTextColor(context.getResources().getColor(R.color.sidemenu_text_off));
				imgAlignPopular.setVisibility(View.VISIBLE);
				tvAlignPopular.setTextColor(context.getResources().getColor(R.color.sidemenu_text_on));
			}
		}
	}
	
	/**
	 * Looks up every control and sets its listeners, so it can run again after a fresh get_filter.
	 * setOnClickListener replaces earlier listeners rather than adding to them.
	 */
	public void initialize(){
        LinearLayout layout_area_me = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_area_me);
		LinearLayout layout_area_all = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_area_all);
		
		imgAreaAll = (ImageView) layout_sidemenu.findViewById(R.id.img_area_all);
		tvAreaAll = (TextView) layout_sidemenu.findViewById(R.id.tv_area_all);
		imgAreaMe = (ImageView) layout_sidemenu.findViewById(R.id.img_area_me);
		tvAreaMe = (TextView) layout_sidemenu.findViewById(R.id.tv_area_me);
		setAreaControl(originalDisplayFilter.country_filter);
		// Listeners are attached only when this layout has the area rows. The markers were already
		// updated above either way.
		if(layout_area_me != null){
			layout_area_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAreaControl(0);
					if (mSidemenuListener != null) {
						mSidemenuListener.onAreaAll();
					}
					saveFilter();
				}
			});
			layout_area_me.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAreaControl(1);
					if (mSidemenuListener != null) {
						mSidemenuListener.onAreaMe();
					}
					saveFilter();
				}
			});
		}
		
		LinearLayout layout_side_feed = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_side_feed);
		LinearLayout layout_side_align = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_side_align);
		
		
		// Exactly one of the feed and sort sections is shown. Any other type leaves both sections
		// as the layout defines them and wires neither.
		if(type == TYPE_FEED){
			layout_side_feed.setVisibility(View.VISIBLE);
			layout_side_align.setVisibility(View.GONE);
			
			imgFeedAll = (ImageView) layout_sidemenu.findViewById(R.id.img_feed_all);
			tvFeedAll = (TextView) layout_sidemenu.findViewById(R.id.tv_feed_all);
			imgFeedUser = (ImageView) layout_sidemenu.findViewById(R.id.img_feed_user);
			tvFeedUser = (TextView) layout_sidemenu.findViewById(R.id.tv_feed_user);
			setFeedControl(originalDisplayFilter.feed_follow_filter);
			
			LinearLayout layout_feed_all = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_feed_all);
			LinearLayout layout_feed_user = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_feed_user);
			
			if(layout_feed_all != null){
				layout_feed_all.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFeedControl(0);
						if (mSidemenuListener != null) {
							mSidemenuListener.onFeedAll();
						}
						saveFilter();
					}
				});
				layout_feed_user.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFeedControl(1);
						if (mSidemenuListener != null) {
							mSidemenuListener.onFeedUser();
						}
						saveFilter();
					}
				});
			}
			
			
		}else if(type == TYPE_CHANNEL){
			layout_side_feed.setVisibility(View.GONE);
			layout_side_align.setVisibility(View.VISIBLE);
			
			imgAlignRecent = (ImageView) layout_sidemenu.findViewById(R.id.img_align_recent);
			tvAlignRecent = (TextView) layout_sidemenu.findViewById(R.id.tv_align_recent);
			imgAlignPopular = (ImageView) layout_sidemenu.findViewById(R.id.img_align_popular);
			tvAlignPopular = (TextView) layout_sidemenu.findViewById(R.id.tv_align_popular);
			// The sort markers start from feed_follow_filter.
			setAlignControl(originalDisplayFilter.feed_follow_filter);
			
			LinearLayout layout_align_recent = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_align_recent);
			LinearLayout layout_align_popular = (LinearLayout) layout_sidemenu.findViewById(R.id.layout_align_popular);

			if(layout_align_recent != null){
				// Sort taps only notify the listener and do not call saveFilter, so this class
				// never stores the sort choice.
				layout_align_recent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        setAlignControl(0);
                        if (mSidemenuListener != null) {
                            mSidemenuListener.onAlignRecent();
                        }
                    }
				});
				layout_align_popular.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        setAlignControl(1);
                        if (mSidemenuListener != null) {
                            mSidemenuListener.onAlignPopular();
                        }
                    }
				});
			}
		}
	}

    //////////////////////////////////////////////////////////////////////
    //
    // interface
    //
    //////////////////////////////////////////////////////////////////////
    public interface OnSidemenuListener {
        /**
         * Each callback fires once per tap, after the markers change and before saveFilter, even
         * when the tapped choice was already selected.
         */
        public void onAlignRecent();
        public void onAlignPopular();
        public void onAreaAll();
        public void onAreaMe();
        public void onFeedAll();
        public void onFeedUser();
    }
}
