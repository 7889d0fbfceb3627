/*
 * Shows a channel topic's dictionary as a three-column grid under a category header, loading pages
 * of entries from the server for the selected filter. A fresh load first asks for the category
 * filters; their response fills the shared categories list, adds an All sub filter to each main
 * category and then asks for the first page of entries. Entry responses are parsed on a background
 * thread and appended to items, while the adapter maps list positions to a header, grid entries,
 * and an empty, loading or footer row. Tapping a main or sub tab in the header resets the page to
 * 1 and reloads entries for that filter. Responses are matched to this fragment by a tag built
 * from the topic id.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ParallaxActivity;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.action.ChannelTabSelectedAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelDicCategoryFilterEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelDicItemEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.model.ChannelDicCategoryFilter;
import com.raltetix.mobizen.gametalk.model.ChannelDicModel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelDictionaryFragment extends RecyclerFragment<ChannelDicModel> {
    /**
     * Filter of the entries now listed; each item request stores it here so later pages reuse it,
     * and the name "All" selects the unfiltered request.
     */
    protected long filter_id;
    protected String filter_name;
    /**
     * Both default to -1 and are read from the arguments; channel_category_id comes from the
     * topic_idx argument and feeds every request and the response tag.
     */
    protected long channel_idx = -1;
    protected long channel_category_id = -1;
    private String channel_name;
    private String cate_hint;

    private boolean isInitLoad = false;
    protected boolean is_showing = false;

    /**
     * Height of the header spacer above the category tabs, taken from the arguments and changed
     * through updateDummyView.
     */
    private int dummyHeight = 0;
    private String topic_name;
    private String topic_type;

    /**
     * Main categories of the last filter response, each with an All sub filter inserted at index
     * 0; the adapter and its header holder share this same list object.
     */
    private ArrayList<ChannelDicCategoryFilter.MainCategory> categories = new ArrayList<>();
    /**
     * Page and page size passed to the category filter request.
     */
    private int FILTER_PAGE = 0;
    private int FILTER_PAGE_COUNT = 10;

    private DictionaryAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Grid columns; entry cells take one span and every other row spans all three.
     */
    public static final int GRID_SPAN_CNT = 3;
    private int tab_idx;

    @Override
    public String getScreenName() {
        // Screen name for tracking, built from the channel and topic ids, which are -1 when the
        // arguments lack them.
        return "채널>" + channel_idx + ">"
                + channel_category_id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries are requested 16 per page, and parsePage(int) compares each response's count
        // against this.
        REQ_PAGECOUNT = 16;
        // Without arguments every field keeps its default, such as -1 for the channel and topic
        // ids.
        Bundle args = getArguments();
        if (args != null) {
            channel_idx = args.getLong("channel_idx", -1);
            channel_name = args.getString("channel_name");
            cate_hint = args.getString("channel_cate_hint", "");
            dummyHeight = args.getInt("fragment_tag_height", -1);
            channel_category_id = args.getLong("topic_idx", -1);
            topic_name = args.getString("topic_name", "");
            topic_type = args.getString("topic_type", "");
            tab_idx = args.getInt("tab_page_idx",-1);

            isInitLoad = args.getBoolean("channel_init_load", false);
        }
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onEvent(ChannelTabSelectedAction event) {
        Bundle args = getArguments();
        // Reads the tag without a null check, so this handler expects the arguments to be set.
        String tag = args.getString("fragment_tag");
        // Only the fragment whose tag the event names counts as showing; whenever it is shown with
        // no items it refreshes.
        is_showing = event.isMine(tag);
        if (is_showing) {
            if (items.isEmpty()) {
                refreshManually();
            }

            // Reports the current scroll offset to a parallax host so its header matches this
            // list's position after a tab switch.
            if (activity instanceof ParallaxActivity) {
                ParallaxActivity parallaxActivity = (ParallaxActivity) activity;
                parallaxActivity.onContentScrolled(recycler_view, 0, recycler_view.getVirticalScrollOffset());
            }
            if (activity instanceof ParallaxPostContentsActivity) {
                ParallaxPostContentsActivity parallaxActivity = (ParallaxPostContentsActivity) activity;
                parallaxActivity.onContentScrolled(recycler_view, 0, recycler_view.getVirticalScrollOffset());
            }

        }
    }

    public void onEvent(MainTitleClickedEvent event) {
        // Scrolls back to the top only when the clicked title belongs to this fragment's topic.
        if (event.is_mine(topic_name)) {
            recycler_view.scrollToPosition(0);
        }
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.parseColor("#EEF0F1"));
        // Replaces the scroll listener, so each scroll is forwarded to the base listener and to
        // the host activity's listener before the paging check.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable listenable = (RecyclerScrollListenable) activity;
                    listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }
                if (!is_loading && !is_last_reached) {
                    // Upward scrolls never trigger paging.
                    if (dy < 0) {
                        return;
                    }

                    final int lastVisibleItemPosition = getLastVisibleItem();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // Loads the next page once the last visible position reaches the row count
                    // less two; e.g. 16 entries plus header and loading row give 18 rows, so the
                    // threshold is 16, the position of the last entry.
                    totalItemCount -= 2;
                    if (lastVisibleItemPosition >= totalItemCount) {
                        scrollBottomReached();
                    }
                }
            }
        });
    }

    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        int header_height = dummyHeight;
        // Places the pull-to-refresh spinner 20 px below the header height so it appears under the
        // spacer.
        swipe_layout.setProgressViewOffset(false,0,header_height + 20);
    }

    /**
     * Stores the new height and rebinds every row; the header row's bind copies this fragment's
     * dummyHeight into its spacer, so the new height reaches the visible header, and the spinner
     * is moved to match.
     */
    public void updateDummyView(int dummyHeight) {
        this.dummyHeight = dummyHeight;
        adapter.setDummyHeight(dummyHeight);
        recycler_view.getAdapter().notifyDataSetChanged();

        swipe_layout.setProgressViewOffset(false,0,dummyHeight + 20);
    }

    public void updateSwipeOffset(int offset){
        swipe_layout.setProgressViewOffset(false,0,offset + 20);
    }

    /**
     * Needs layoutManager to exist already, because the adapter's constructor installs its span
     * lookup on it; the screen width sizes the square thumbnails.
     */
    protected RecyclerView.Adapter initAdapter() {
        final int WIDTH = DisplayUtils.getScreenWidth(getContext());
        adapter = new DictionaryAdapter(getContext(), items, layoutManager, WIDTH);
        return adapter;
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), GRID_SPAN_CNT, GridLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new SpacingItemDecoration(getContext());
    }

    /**
     * A new load starts with the category request, whose handler then requests the first page;
     * later pages reuse the stored filter.
     */
    protected void requestData(boolean is_new) {
        if (is_new) {
            requestCategoryFilter();
        } else {
            reqeustChannelDicItems(is_new, filter_id, filter_name);
        }
    }

    /**
     * Tag marking this fragment's requests; fragments for different topics get different tags, so
     * each handler drops responses meant for another instance.
     */
    protected String TAG() {
        return ChannelDictionaryFragment.class.getName() + "/" + channel_category_id;
    }

    protected void requestCategoryFilter() {
        ChannelDicCategoryFilterEvent event = new ChannelDicCategoryFilterEvent();
        event.tag = TAG();
        Requestor.getChannelDicUnitFilter(channel_category_id, FILTER_PAGE, FILTER_PAGE_COUNT, event);
    }

    public void onEvent(ChannelDicCategoryFilterEvent event) {
        if (event.response == null || !event.response.is_success() || !event.isMine(TAG())) {
            notifyItemProcessingFinished();
            return;
        }

        //#1.카테고리 데이터 받은 경우
        if (isAvailResponseCategories(event)) {
            // Categories arrived: reset the filter to All, add the All sub filter to each category
            // and request the first page; without an adapter nothing is requested.
            filter_name = "All";
            filter_id = -123456;
            addToDefaultAllTab();

            if (adapter != null) {
                adapter.setChannelCategories(categories);
                reqeustChannelDicItems(true, filter_id, filter_name);
            }
        }//#2.카테고리 데이터가 없는 경우
        else {
            // Without categories the request ends here, so the loading state is cleared with no
            // entries loaded.
            notifyItemProcessingFinished();
        }
    }

    /**
     * Returns false when the parsed list is null or empty, leaving the earlier categories in
     * place.
     */
    protected boolean isAvailResponseCategories(ChannelDicCategoryFilterEvent event) {
        boolean ret = false;
        // Only the first element's filters are used, and they replace the contents of categories.
        final List<ChannelDicCategoryFilter> categories = new ListModel<>(ChannelDicCategoryFilter.class).fromJson(event.response.response_data);
        if (categories != null && categories.size() > 0) {
            this.categories.clear();
            this.categories.addAll(categories.get(0).filters);
            ret = true;
        }
        return ret;
    }

    protected void addToDefaultAllTab() {
        // Runs right after the list is replaced with freshly parsed categories, so each child list
        // holds a single All entry at index 0; a main category with no child list gets none.
        if (categories != null && categories.size() > 0) {
            for (ChannelDicCategoryFilter.MainCategory mainCategory : categories) {
                if (mainCategory.child_filters != null) {
                    mainCategory.child_filters.add(0, new ChannelDicCategoryFilter.SubCategory(-123456, "All"));
                }
            }
        }
    }


    /**
     * Stores the filter for later paging and tags the event for this fragment. The name alone
     * picks the endpoint: "All" requests all entries and ignores filter_id, any other name
     * requests entries of filter_id, using current_page and REQ_PAGECOUNT.
     */
    protected void reqeustChannelDicItems(boolean is_new, long filter_id, String filter_name) {
        this.filter_id = filter_id;
        this.filter_name = filter_name;
        ChannelDicItemEvent result = new ChannelDicItemEvent();
        result.is_new = is_new;
        result.tag = TAG();
        if (filter_name.equals("All")) {
            Requestor.getChannelDicAllUnitList(channel_category_id, current_page, REQ_PAGECOUNT, result);
        } else {
            Requestor.getChannelDicUnitList(channel_category_id, filter_id, current_page, REQ_PAGECOUNT, result);
        }
    }

    public void onEvent(ChannelDicItemEvent event) {
        if (event.response == null || !event.response.is_success() || !event.isMine(TAG())) {
            // Only this fragment's own failed responses end its loading state; responses for other
            // tags are ignored.
            if (event.isMine(TAG())) {
                notifyItemProcessingFinished();
            }
            return;
        }

        processResponse(event);
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        if (event.response == null || !event.response.is_success() || !event.isMine(TAG())) {
            notifyItemProcessingFinished();
            return;
        }

        // Parses the JSON off the main thread; the list is updated back on the main thread in
        // onPostExecute.
        new AsyncTask<Void, Void, List<ChannelDicModel>>() {
            @Override
            protected List<ChannelDicModel> doInBackground(Void... voids) {
                return parseItems(event.response.response_data);
            }

            @Override
            protected void onPostExecute(List<ChannelDicModel> channelDicModels) {
                super.onPostExecute(channelDicModels);

                // Skips the update if the fragment was detached while parsing.
                if (isAdded()) {
                    if (event.is_new) {
                        // A new load replaces the old entries instead of appending.
                        clear();
                    }
                    // The page option is checked first, then the entry count, which can only mark
                    // the last page, never clear that mark.
                    parsePage(event.response.response_option);
                    parsePage(channelDicModels.size());
                    addItems(channelDicModels);

                    notifyItemProcessingFinished();
                }
            }
        }.execute();
    }


    @Override
    protected List<ChannelDicModel> parseItems(JsonElement json) {
        return new ListModel<>(ChannelDicModel.class).fromJson(json);
    }

    @Override
    protected void parsePage(Response.Option option) {
        // Sets the adapter's last-page flag from whether more pages follow current_page, and on
        // the last page also calls notifyLastPageReached.
        if (option.has_more_page(current_page)) {
            adapter.setLastPageReached(false);
        } else {
            adapter.setLastPageReached(true);
            notifyLastPageReached();
        }
    }

    @Override
    protected void parsePage(int resCount) {

        // An empty response switches the adapter to its empty cell.
        if (resCount == 0){//빈 화면 상태
            adapter.setEmptyItems(true);
        }else{//정상 상태
            adapter.setEmptyItems(false);
        }

        // A short page counts as the last one: with 16 per page, 10 returned entries set the flag,
        // while 16 leave it as parsePage(Option) set it.
        if (resCount < REQ_PAGECOUNT) {
            adapter.setLastPageReached(true);
        }
    }

    /**
     * Holder with no bound data, used for the empty, footer and loading rows.
     */
    private class MyDummyViewHolder extends RecyclerView.ViewHolder {
        public MyDummyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sets spacing around grid cells by adapter position. The header takes position 0, so entries
     * start at 1 and position modulo 3 gives the column: 1 is left, 2 middle, 0 right.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final Context mContext;
        private final int TOP_SPACE;
        private final int LEFT_SPACE;
        private final int RIGHT_SPACE;
        private final int CENTER_SPACE;
        private final int BOTTOM_SPACE;

        public SpacingItemDecoration(Context context) {
            mContext = context;
            // Outer edges get 7 dp and the first row 8 dp on top; half of 5 dp is used between
            // cells and below each row.
            TOP_SPACE = DisplayUtils.dpToPx(context, 8);
            LEFT_SPACE = DisplayUtils.dpToPx(context, 7);
            RIGHT_SPACE = DisplayUtils.dpToPx(context, 7);
            CENTER_SPACE = DisplayUtils.dpToPx(context, 5) / 2;
            BOTTOM_SPACE = DisplayUtils.dpToPx(context, 5) / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (items == null || items.size() < 0)
                return;

            int pos = parent.getChildAdapterPosition(view);
            int top = TOP_SPACE;
            int left = LEFT_SPACE;
            int right = RIGHT_SPACE;
            int bottom = BOTTOM_SPACE;

            // No spacing for the header at 0 or for the footer, loading or empty row past the last
            // entry.
            if (pos < 1 || pos > items.size()) {
                return;
            }

            // E.g. position 4 gives 1, the left column of the second row: 7 dp on the left and
            // half of 5 dp on the right, top and bottom.
            switch (pos % 3) {
                case 0:
                    top = CENTER_SPACE;
                    bottom = BOTTOM_SPACE;
                    right = RIGHT_SPACE;
                    left = CENTER_SPACE;
                    break;
                case 1:
                    top = CENTER_SPACE;
                    bottom = BOTTOM_SPACE;
                    right = CENTER_SPACE;
                    left = LEFT_SPACE;
                    break;
                case 2:
                    top = CENTER_SPACE;
                    bottom = BOTTOM_SPACE;
                    right = CENTER_SPACE;
                    left = CENTER_SPACE;
                    break;
            }

            // Positions 1 to 3 form the first row, which gets the larger top space.
            if( 1 <= pos && pos <= GRID_SPAN_CNT){
                top = TOP_SPACE;
            }

            // set space
            outRect.set(left, top, right, bottom);

        }
    }

    /**
     * Header holding the main category tabs and the sub tabs of the selected main category. In
     * each tab row child 0 and the last child are spacers, so tab child i maps to list index i - 1
     * and selections start at 1.
     */
    public class CategoryHolder extends BaseViewHolder<ChannelDicModel> {
        public static final int TAB_START_INDEX = 1;
        public static final int POS_ALL = 1;

        @InjectView(R.id.layout_dic_main_category)
        LinearLayout tab_main;

        @InjectView(R.id.layout_dic_sub_category)
        LinearLayout tab_sub;

        @InjectView(R.id.layout_dummy)
        Space dummySpace;

        private ArrayList<ChannelDicCategoryFilter.MainCategory> mCategories = null;

        /**
         * Selected tab child indexes; 1 is the first tab, which for sub tabs is the All entry.
         */
        public int selected_main_pos = POS_ALL;
        public int selected_sub_pos = POS_ALL;

        /**
         * Spacer widths at both ends of the sub and main tab rows.
         */
        protected final int SPACE_SUB_CATEGORY = DisplayUtils.dpToPx(ChannelDictionaryFragment.this.getContext(), 8);
        protected final int SPACE_MAIN_CATEGORY = DisplayUtils.dpToPx(ChannelDictionaryFragment.this.getContext(), 14);

        public CategoryHolder(View itemView, ArrayList<ChannelDicCategoryFilter.MainCategory> filters) {
            super(itemView);
            mCategories = filters;

            // The header spacer takes the fragment's dummyHeight when this holder is constructed,
            // and again on each bind.
            dummySpace.getLayoutParams().height = dummyHeight;

            // With categories, builds one main tab per category between two spacers, e.g. [spacer,
            // A, B, spacer], then selects the first, which rebuilds the sub tabs and requests the
            // All entries from page 1.
            if (mCategories != null && mCategories.size() > 0) {
                tab_main.removeAllViews();
                makeSpace(tab_main, SPACE_MAIN_CATEGORY);
                for (ChannelDicCategoryFilter.MainCategory mainCategory : mCategories) {
                    makeCategory(tab_main, R.layout.view_item_channel_dic_main_category, mainCategory.filter_name, mainTabSelectListener);
                }
                makeSpace(tab_main, SPACE_MAIN_CATEGORY);
                onMainTabSelected(POS_ALL);
            }
        }

        private void makeCategory(LinearLayout tab, int layoutId, String title, View.OnClickListener clickListener) {
            // Inflates one tab with its title and click listener and appends it to the row, so
            // tabs appear in list order.
            View tabView = LayoutInflater.from(ChannelDictionaryFragment.this.getContext()).inflate(layoutId, null);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tv_title);
            tabTitleView.setText(title);
            tabView.setOnClickListener(clickListener);
            tab.addView(tabView);
        }

        private void makeSpace(LinearLayout tab, int SPACE_WIDTH) {
            Space space = new Space(ChannelDictionaryFragment.this.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(SPACE_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
            space.setLayoutParams(params);
            tab.addView(space);
        }

        /**
         * Rebuilds the sub tab row from the selected main category's child filters, whose first
         * entry is All; the list index is selected_main_pos - 1 because of the leading spacer.
         */
        private void makeSubCategory() {
            tab_sub.removeAllViews();
            makeSpace(tab_sub, SPACE_SUB_CATEGORY);
            ArrayList<ChannelDicCategoryFilter.SubCategory> subCategories = mCategories.get(selected_main_pos - 1).child_filters;
            for (ChannelDicCategoryFilter.SubCategory subCategory : subCategories) {
                makeCategory(tab_sub, R.layout.view_item_channel_dic_sub_category, subCategory.filter_name, subTabSelectListener);
            }
            makeSpace(tab_sub, SPACE_SUB_CATEGORY);
        }

        private View.OnClickListener mainTabSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tab_main != null) {
                    final int SIZE = tab_main.getChildCount();

                    // Scans only tab children, skipping the spacer at each end; if no child
                    // matches, the previous selection stays. E.g. with [spacer, A, B, spacer] the
                    // size is 4 and i runs over 1 and 2.
                    for (int i = TAB_START_INDEX; i < SIZE - 1; i++) {
                        View tabView = tab_main.getChildAt(i);
                        if (tabView.equals(view)) {
                            selected_main_pos = i;
                            break;
                        }
                    }
                    onMainTabSelected(selected_main_pos);
                }
            }
        };

        /**
         * Shows the selected main tab in #2C5DB8 with its underline and the rest in #333333
         * without, then resets the sub selection to All and rebuilds the sub tabs; the sub
         * selection sends a request, so each main tab change reloads entries.
         */
        private void onMainTabSelected(int selectPos) {
            int SIZE = tab_main.getChildCount();
            for (int i = TAB_START_INDEX; i < SIZE - 1; i++) {
                View tabView = tab_main.getChildAt(i);
                TextView tv_title = (TextView) tabView.findViewById(R.id.tv_title);
                View vUnderLine = tabView.findViewById(R.id.tv_bottom);

                int textColor = Color.parseColor("#333333");
                int visiable = View.GONE;

                if (selectPos == i) {
                    textColor = Color.parseColor("#2C5DB8");
                    visiable = View.VISIBLE;
                }

                tv_title.setTextColor(textColor);
                vUnderLine.setVisibility(visiable);
            }
            selected_sub_pos = POS_ALL;
            makeSubCategory();
            onSubTabSelected(selected_sub_pos);
        }

        private View.OnClickListener subTabSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int SIZE = tab_sub.getChildCount();
                // Same index scan as for main tabs; the index found also picks the sub filter, at
                // child_filters index selected_sub_pos - 1.
                for (int i = TAB_START_INDEX; i < SIZE - 1; i++) {
                    View tabView = tab_sub.getChildAt(i);
                    if (tabView.equals(view)) {
                        selected_sub_pos = i;
                        break;
                    }
                }

                onSubTabSelected(selected_sub_pos);
            }
        };

        /**
         * Highlights the selected sub tab, then reloads from page 1: position 1 is the All entry
         * and requests all entries, any other position requests its sub filter. The choice is then
         * reported with zero-based indexes, e.g. main tab 2 and sub tab 3 give 1 and 2.
         */
        private void onSubTabSelected(int selectPos) {
            int SIZE = tab_sub.getChildCount();
            for (int i = TAB_START_INDEX; i < SIZE - 1; i++) {
                View tabView = tab_sub.getChildAt(i);
                TextView tv_title = (TextView) tabView.findViewById(R.id.tv_title);
                if (selectPos == i) {
                    tv_title.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_title.setBackgroundResource(R.drawable.bg_channel_dic_sub_category_sel);
                } else {
                    tv_title.setTextColor(Color.parseColor("#333333"));
                    tv_title.setBackgroundResource(R.drawable.bg_channel_dic_sub_category_def);
                }
            }

            if (selectPos == POS_ALL) {
                current_page = 1;
                reqeustChannelDicItems(true, -123456, "All");
            } else {
                ChannelDicCategoryFilter.SubCategory selectDetails = mCategories.get(selected_main_pos - 1).child_filters.get(selected_sub_pos - 1);
                current_page = 1;
                reqeustChannelDicItems(true, selectDetails.filter_id, selectDetails.filter_name);
            }
            sendGASelectedFilter(selected_main_pos - 1,selected_sub_pos - 1);
        }

        /**
         * The header shows no per-item data; its spacer height is set by the adapter's bind
         * instead.
         */
        @Override
        public void bindItem(@NonNull ChannelDicModel item) {

        }
    }

    /**
     * Reports the selected main and sub filter ids and names to the tracker, taking zero-based
     * indexes into categories, and returns without reporting when the channel id is negative or
     * either index is outside its list.
     */
    protected void sendGASelectedFilter(int selected_main_pos, int selected_sub_pos) {
        if (channel_idx<0||categories.size() <= selected_main_pos || categories.get(selected_main_pos).child_filters == null || categories.get(selected_main_pos).child_filters.size() <= selected_sub_pos) {
            return;
        }
        final String ga_action_pictorial_book_main_filter_selected = "MainType:{" + categories.get(selected_main_pos).filter_id + "},{" + categories.get(selected_main_pos).filter_name + "}";
        final String ga_action_pictorial_book_sub_filter_selected = "SubType{" + categories.get(selected_main_pos).child_filters.get(selected_sub_pos).filter_id + "},{" + categories.get(selected_main_pos).child_filters.get(selected_sub_pos).filter_name + "}";
        GameDuckTracker.getInstance().event("게임정보", ga_action_pictorial_book_main_filter_selected, ga_action_pictorial_book_sub_filter_selected);
    }

    public class DictionaryItemHolder extends BaseViewHolder<ChannelDicModel> {
        @InjectView(R.id.tv_title)
        TextView tv_title;

        @InjectView(R.id.iv_thumb)
        ImageView iv_thumb;

        public DictionaryItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills one grid cell, making the thumbnail's height equal to the adapter's computed
         * column size; a tap opens the entry's unit view with the topic name, unit id, topic id
         * and current filter id.
         */
        @Override
        public void bindItem(@NonNull final ChannelDicModel item) {
            tv_title.setText(item.name);

            //1.image View size ==> width와 height가 같아야 한다.
            iv_thumb.getLayoutParams().height = adapter.WIDTH_HEIGHT_IV_DIC;

            // Resets to the default image first so a reused cell does not keep the previous
            // entry's picture; Glide then loads the new one when a URL is present.
            iv_thumb.setImageResource(R.drawable.ic_launcher_square);

            if(item.main_image_url !=null)
                Glide.with(ChannelDictionaryFragment.this.getContext())
                        .load(item.main_image_url)
                        .into(iv_thumb);


            if(itemView!=null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent UnitView = IntentUtils.intentGameUnitView(ChannelDictionaryFragment.this.getContext(), topic_name, item.unit_id,channel_category_id,filter_id);
                        startActivity(UnitView);

                    }
                });
            }
        }
    }

    /**
     * Orders rows as position 0 for the category header, positions 1 to items.size() for entries,
     * then one footer or loading row; entry rows are shifted back by one when bound.
     */
    public class DictionaryAdapter extends BaseArrayAdapter<ChannelDicModel, RecyclerView.ViewHolder> {
        public static final int VIEW_TYPE_DICTIONNARY_CATEGORY = 99995;
        public static final int VIEW_TYPE_DICTIONNARY_ITEM = 99996;

        final private Context mContext;
        private final int WIDTH_HEIGHT_IV_DIC;
        final private LayoutInflater inflater;

        private ArrayList<ChannelDicCategoryFilter.MainCategory> mCategories = null;

        private int dummyHeight = 0;

        public DictionaryAdapter(Context context, ArrayList<ChannelDicModel> items, GridLayoutManager layoutManager, final int SCREEN_WIDTH) {
            super(items);
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //SpanGrid 설정
            layoutManager.setSpanSizeLookup(spanSizeLookup);

            // Thumbnail side is the screen width less 14 dp, 10 dp and 20 dp, split over three
            // columns; e.g. if these convert to 42, 30 and 60 px, a 1080 px screen gives (1080 -
            // 132) / 3 = 316 px.
            final int LEFT_RIGHT_MARGIN = DisplayUtils.dpToPx(context, 14);
            final int CENTER_LEFT_RIGHT_MARGIN = DisplayUtils.dpToPx(context, 10);
            final int MARGIN = LEFT_RIGHT_MARGIN + CENTER_LEFT_RIGHT_MARGIN;
            final int PADDING = DisplayUtils.dpToPx(context, 20);
            WIDTH_HEIGHT_IV_DIC = (SCREEN_WIDTH - MARGIN - PADDING) / GRID_SPAN_CNT;

        }

        /**
         * Keeps the list reference, so header holders created later receive this same list.
         */
        public void setChannelCategories(ArrayList<ChannelDicCategoryFilter.MainCategory> categories) {
            this.mCategories = categories;
        }

        /**
         * Entries take one column; the header, empty, loading and footer rows span all three.
         */
        private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCnt;
                if (getItemViewType(position) == VIEW_TYPE_DICTIONNARY_ITEM) {
                    spanCnt = 1;
                } else {
                    spanCnt = GRID_SPAN_CNT;
                }
                return spanCnt;
            }
        };

        /**
         * Adds the extra rows to the entry count. E.g. 5 entries give 7 rows (header, entries,
         * footer) on the last page and also 7 while loading; none with the empty flag give 2
         * (header and empty cell); otherwise 5 entries give 6 and none give 0.
         */
        @Override
        public int getItemCount() {
            int ret = super.getItemCount();
            if (is_last_reached && super.getItemCount() > 0) {
                ret = super.getItemCount() + 2;
            } else if (is_empty_items && super.getItemCount() == 0) {
                ret = 2;
            } else if (is_loading_items && super.getItemCount() > 0) {
                ret = super.getItemCount() + 2;
            } else if (super.getItemCount() > 0) {
                ret = ret + 1;
            }
            return ret;
        }

        /**
         * Position 0 depends on the fragment's categories list, not on mCategories; with no
         * entries every later position is the empty cell, and past the last entry comes the footer
         * once the last page is reached, otherwise the loading row, e.g. position 6 for 5 entries.
         */
        @Override
        public int getItemViewType(int position) {
            int VIEW_TYPE = VIEW_TYPE_DICTIONNARY_ITEM;
            if (position == 0) {
                if (categories != null && categories.size() > 0) {
                    VIEW_TYPE = VIEW_TYPE_DICTIONNARY_CATEGORY;
                } else {
                    VIEW_TYPE = VIEW_TYPE_EMPTY;
                }
            } else if (position > 0) {
                if (items == null || items.size() <= 0) {
                    VIEW_TYPE = VIEW_TYPE_EMPTY;
                } else {
                    if (position > items.size()) {
                        if (is_last_reached) {
                            VIEW_TYPE = VIEW_TYPE_FOOTER;
                        } else {
                            VIEW_TYPE = VIEW_TYPE_LOADING;
                        }
                    } else {
                        VIEW_TYPE = VIEW_TYPE_DICTIONNARY_ITEM;
                    }

                }
            }

            return VIEW_TYPE;
        }

        /**
         * Inflates the layout for the row type and hands it to initViewHolder, which picks the
         * holder class for the same type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;
            switch (type) {
                case VIEW_TYPE_DICTIONNARY_CATEGORY:
                    view = inflater.inflate(R.layout.view_item_channel_main_sub_category, viewGroup, false);
                    break;

                case VIEW_TYPE_DICTIONNARY_ITEM:
                    view = inflater.inflate(R.layout.view_item_channel_dic, viewGroup, false);
                    break;
                case VIEW_TYPE_EMPTY:
                    view = inflater.inflate(R.layout.layout_post_nocontent, viewGroup, false);
                    break;
                case VIEW_TYPE_FOOTER:
                    view = inflater.inflate(R.layout.layout_post_last_grey_favoriate, viewGroup, false);
                    break;

                case VIEW_TYPE_LOADING:
                    view = inflater.inflate(R.layout.layout_post_loading, viewGroup, false);
                    break;
            }

            return initViewHolder(view, type);
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            RecyclerView.ViewHolder vh = null;

            switch (type) {
                case VIEW_TYPE_DICTIONNARY_CATEGORY:
                    // The header is built with the categories known now, and building it selects
                    // the first tab, which sends an entry request.
                    vh = new CategoryHolder(view, mCategories);
                    break;
                case VIEW_TYPE_DICTIONNARY_ITEM:
                    vh = new DictionaryItemHolder(view);
                    break;
                case VIEW_TYPE_EMPTY:
                    vh = new MyDummyViewHolder(view);
                    break;
                case VIEW_TYPE_FOOTER:
                    vh = new MyDummyViewHolder(view);
                    break;
                case VIEW_TYPE_LOADING:
                    vh = new MyDummyViewHolder(view);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_DICTIONNARY_ITEM:
                    // 첫 위치는 카테고리 헤더이므로 한 칸 보정
                    super.onBindViewHolder(viewHolder, position - 1);
                    break;
                // For the header only the spacer height is refreshed, from the fragment's
                // dummyHeight; empty, footer and loading rows are not bound.
                case VIEW_TYPE_DICTIONNARY_CATEGORY: {
                    CategoryHolder holder = (CategoryHolder) viewHolder;
                    holder.dummySpace.getLayoutParams().height = ChannelDictionaryFragment.this.dummyHeight;
                    holder.dummySpace.requestLayout();
                    break;
                }
            }
        }

        /**
         * Stores the height on the adapter; the header bind reads the fragment's field instead.
         */
        public void setDummyHeight(int dummyHeight){
            this.dummyHeight = dummyHeight;
        }
    }
}
