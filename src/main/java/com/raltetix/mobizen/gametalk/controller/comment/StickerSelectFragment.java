/*
 * Shows the stickers of one sticker type as a row of group tabs above a paged grid, eight stickers
 * per page. After the view is created, the fragment asks the server for that type's sticker data.
 * The reply arrives on the EventBus as a StickersEvent, is cached in preferences when its meta
 * reports an update, and is parsed off the main thread into StickerGroup objects. makeGroup then
 * rebuilds the tabs and loads the first group into the pager. Tapping a tab swaps the pager's
 * sticker list, and tapping a sticker posts a StickerAddAction for other components to handle.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.event.action.StickerAddAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.StickersEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Sticker;
import com.raltetix.mobizen.gametalk.model.StickerGroup;
import com.raltetix.mobizen.gametalk.model.StickerMeta;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.SquareAsyncImageView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StickerSelectFragment extends BaseFragment {

    /**
     * Set through StickerSelectFragment$$ViewInjector, which looks them up by these same ids.
     */
    @InjectView(R.id.sticker_groups) LinearLayout sticker_groups;
    @InjectView(R.id.sticker_pager)  RsViewPager sticker_pager;
    @InjectView(R.id.indicator)      CirclePageIndicator indicator;

    private StickerPagerAdapter stickerPagerAdapter;

    /**
     * Sticker type read from the arguments. It selects what is requested and names the preference
     * key for the cached response.
     */
    private int type_idx;
    /**
     * Index into stickerTab of the highlighted tab. makeGroup resets it to 0, and the tab click
     * handler moves it.
     */
    private int selectedGroupIdx = 0;
    private ArrayList<StickerGroup> stickerGroups = new ArrayList<StickerGroup>();
    /**
     * Tab views kept in the same order as stickerGroups, so index i in both refers to the same
     * group.
     */
    private ArrayList<View> stickerTab = new ArrayList<>();

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Paired with the unregister in onDetach. While registered, EventBus calls the onEvent
        // method below for each posted StickersEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must carry the key "sticker_type_idx". Without a Bundle, getArguments returns
        // null and this line throws.
        type_idx = getArguments().getInt("sticker_type_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stickerPagerAdapter = new StickerPagerAdapter();
        sticker_pager.setAdapter(stickerPagerAdapter);
        indicator.setViewPager(sticker_pager);
        // The view fields and adapter are set up before the request starts, so the reply always
        // finds a pager to fill.
        requestData(true);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * 스티커 데이터 요청
     */
    protected void requestData(boolean is_new) {
        StickersEvent event = new StickersEvent(is_new);
        // Only type_idx varies between fragments; the first argument is always 0 here.
        Requestor.getStickers(0, type_idx, event);
    }

    /**
     * 스티커 데이터 요청 이벤트 결과
     */
    public void onEvent(StickersEvent event) {
        // A missing or failed response skips the cache write but still reaches processResponse,
        // which checks the same condition and then does nothing.
        if (event.response != null && event.response.is_success()) {
            StickerMeta meta = new Gson().fromJson(event.response.response_data, StickerMeta.class);
            if (meta.has_update()) {
                PreferenceStorage storage = PreferenceStorage.getInstance();
                // The cache key is per type: for type_idx 3 it is "gameduck::sticker.response.3"
                // in the "gameduck::sticker" group. The stored value is the Gson serialization of
                // the response_data element.
                storage.put("gameduck::sticker", "gameduck::sticker.response." + type_idx,
                        new Gson().toJson(event.response.response_data));
            }
        }
        processResponse(event);
    }

    /**
     * 결과 데이터 처리.
     *
     * @param event
     */
    protected void processResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            // Parsing runs in doInBackground on a worker thread. Anything that touches views waits
            // for onPostExecute on the main thread.
            new AsyncTask<Void, Void, List<StickerGroup>>() {
                @Override
                protected List<StickerGroup> doInBackground(Void... params) {
                    // Expects response_data to be a JSON object holding a "sticker_group_data"
                    // array.
                    JsonArray sticker_group_data = event.response.response_data.getAsJsonObject().getAsJsonArray("sticker_group_data");
                    return new ListModel<StickerGroup>(StickerGroup.class).fromJson(sticker_group_data);
                }

                @Override
                protected void onPostExecute(List<StickerGroup> items) {
                    super.onPostExecute(items);
                    // isAdded guards against the fragment having been detached while parsing. An
                    // empty or null list leaves the current groups and tabs untouched, which also
                    // keeps makeGroup from reading index 0 of an empty list.
                    if (isAdded() && items != null && !items.isEmpty()) {
                        // 새 데이터 추가
                        stickerGroups.clear();
                        stickerGroups.addAll(items);
                        makeGroup();
                    }
                }
            }.execute();
        }
    }

    private void makeGroup(){
        // Clearing the views, tab list and selection first makes a repeated response rebuild from
        // scratch instead of appending duplicate tabs.
        sticker_groups.removeAllViews();
        stickerTab.clear();
        selectedGroupIdx = 0;
        View groupView;
        StickerGroup group;
        for(int i=0; i< stickerGroups.size(); i++){
            group = stickerGroups.get(i);
            groupView = LayoutInflater.from(appContext).inflate(R.layout.layout_sticker_group, sticker_groups, false);
            AsyncImageView thumb = (AsyncImageView) groupView.findViewById(R.id.iv_thumb);
            thumb.setImage(group.getImage());
            // The tag holds the group index so the shared click logic can look the group up; it is
            // unboxed with an int cast below.
            groupView.setTag(i);
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectIdx = (int)v.getTag();
                    StickerGroup group = stickerGroups.get(selectIdx);
                    // Groups whose sticker_data is null ignore taps, so the pager and the
                    // highlighted tab stay as they were.
                    if(group.sticker_data != null){
                        stickerPagerAdapter.setSticker(group.sticker_data);
                        stickerPagerAdapter.notifyDataSetChanged();
                        // The indicator keeps its own page count, so it must be told about the new
                        // count separately.
                        indicator.notifyDataSetChanged();
                        sticker_pager.setCurrentItem(0, false);

                        // Un-highlights the previous tab before highlighting this one, then
                        // remembers it. For example, tapping tab 2 while tab 0 is selected clears
                        // tab 0's background, colors tab 2 and sets selectedGroupIdx to 2.
                        stickerTab.get(selectedGroupIdx).setBackgroundColor(Color.TRANSPARENT);
                        v.setBackgroundColor(0xfff0f0f0);
                        selectedGroupIdx = selectIdx;
                    }
                }
            });
            sticker_groups.addView(groupView);
            stickerTab.add(groupView);
        }

        // The initial state shows group 0, substituting an empty list for null data so getCount
        // can call isEmpty. Tab 0 is highlighted to match selectedGroupIdx.
        stickerPagerAdapter.setSticker(stickerGroups.get(0).sticker_data != null
                ? stickerGroups.get(0).sticker_data : new ArrayList<Sticker>());
        stickerPagerAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        stickerTab.get(0).setBackgroundColor(0xfff0f0f0);
    }

    /**
     * Pages the current group's stickers eight at a time, filling the eight slot ids listed in
     * stickerViewIds from the view_sticker_page layout.
     */
    private class StickerPagerAdapter extends PagerAdapter {

        private int stickerViewIds [] = {
                R.id.ib_sticker00, R.id.ib_sticker01, R.id.ib_sticker02, R.id.ib_sticker03,
                R.id.ib_sticker04, R.id.ib_sticker05, R.id.ib_sticker06, R.id.ib_sticker07
        };
        /**
         * Starts empty, so getCount is 0 before any group is set.
         */
        private ArrayList<Sticker> stickerGroup = new ArrayList<>();

        public void setSticker(ArrayList<Sticker> stickerGroup){
            // Keeps the caller's list itself. Callers follow up with notifyDataSetChanged so the
            // pager recounts its pages.
            this.stickerGroup = stickerGroup;
        }

        @Override
        public int getCount() {
            // Pages needed at eight per page: 0 stickers give 0, 1 to 7 give 1, and larger sizes
            // round up, so 8 gives 1, 9 gives 2 and 17 gives 3.
            return stickerGroup.isEmpty() || stickerGroup.size() == 0
                    ? 0 : stickerGroup.size() < 8 ? 1: (int)Math.ceil(stickerGroup.size()/8f);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so pages from the previously shown group are never kept.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = LayoutInflater.from(appContext).inflate(R.layout.view_sticker_page, container, false);
            SquareAsyncImageView[] stickerView = new SquareAsyncImageView[8];
            for(int i=0; i<stickerView.length; i++){
                // Slot i of page p shows sticker p*8+i, so page 1, slot 3 is sticker 11. Slots
                // past the end of the list keep the layout's default look and get no click
                // listener; with 10 stickers, slots 2 to 7 of page 1 stay unset.
                int itemIdx = (position*8)+i;
                if(itemIdx < stickerGroup.size() && itemIdx >= 0){
                    final Sticker sticker = stickerGroup.get(itemIdx);
                    stickerView[i] = (SquareAsyncImageView) pageView.findViewById(stickerViewIds[i]);
                    stickerView[i].setImage(sticker.getImage());
                    stickerView[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StickerAddAction action = new StickerAddAction();
                            action.sticker = sticker;
                            // The fragment does not handle the sticker itself; any subscriber to
                            // StickerAddAction on the default bus receives it.
                            EventBus.getDefault().post(action);
                        }
                    });
                }
            }
            container.addView(pageView);
            // consumes clicks on the empty area of the page
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page added in instantiateItem; object is that same view.
            container.removeView((View) object);
        }
    }
}
