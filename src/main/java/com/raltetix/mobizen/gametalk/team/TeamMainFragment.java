/*
 * Builds a three-column grid of teams in which positions 0 to 3 and the last position span the
 * full width. A refresh runs a strict chain of requests: the user's own team, then the newest
 * list, then the ranking list, and last the recommended list. Each request is sent from the
 * response handler of the step before it, and later pages fetch only the recommended list. The own
 * team and the two side lists are kept in fields and handed to the adapter. The recommended
 * results become the paged items, placed after placeholder entries. Scrolls are forwarded to a
 * parent fragment, and other events reload the list, scroll it to the top or open the team editor.
 */
package com.raltetix.mobizen.gametalk.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamMainFragment extends RecyclerFragment<Team> implements PostEventHelper.PostChangeListener {
    final String   tag             = "team";
    private Team   myTeam;
    /**
     * Both side lists are refilled in place with clear and addAll, so the list objects given to
     * the adapter at construction stay current.
     */
    private ArrayList<Team> newTeam;
    private ArrayList<Team> rankingTeam;
    private int    itemWidth;
    private PostEventHelper postEventHelper;
    private TeamMainAdapter adapter;
    int positionOnChanged = -1;
    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_channel_home_team);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A team_idx of -1 marks that there is no own team, and the same marker is restored when
        // the own-team request fails.
        myTeam = new Team();
        myTeam.team_idx = -1;
        newTeam = new ArrayList<Team>();
        rankingTeam = new ArrayList<Team>();

        // Width of one grid cell: the screen width less dpToPx of 36, split three ways. For
        // example, 1080 px less 108 px gives 324 px.
        itemWidth = (int)((DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 36)) / 3f);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new TeamMainAdapter(myTeam, newTeam, rankingTeam, items, R.layout.view_team_grid);
        adapter.setCreatedScreenName(getScreenName());
        return adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new TeamGridItemDecoration();
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        GridLayoutManager.SpanSizeLookup layoutManager = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int spanCount = 1;

                // The last position and positions 0 to 3 take all three spans, and every other
                // position takes one cell. With 10 items, positions 0 to 3 and 9 are full width, 4
                // to 6 form one row, and 7 and 8 share the next.
                if(adapter.getItemCount() - 1 == position) {
                    spanCount = 3;
                } else {
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: spanCount = 3; break;
                        default: spanCount = 1; break;
                    }
                }
                return spanCount;
            }
        };
        layoutManager.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(layoutManager);

        return gridLayoutManager;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        recycler_view.setBackgroundResource(R.color.team_thema_bg_recommend);

        adapter.setGridItemWidth(itemWidth);

        // Set after super.initViews. parsePage treats any response shorter than 15 as the last
        // page.
        REQ_PAGECOUNT = 15;

        // The existing top padding grows by topOffet(), so the first rows start below that offset.
        recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop() + topOffet(), recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());

        // 부모프레그먼트게로 scrollListener를 전달
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll goes first to the inherited scrollListener, then also to the parent
                // fragment's listener when the parent implements RecyclerScrollListenable.
                scrollListener.onScrolled(recyclerView, dx, dy);

                Fragment parent = getParentFragment();

                if(parent instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable listenable = (RecyclerScrollListenable) parent;
                    listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Triggers the first load once the adapter, padding and scroll listener are in place.
        refreshManually();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    private int topOffet() {
        // The dimension is truncated to int before doubling: a tab height of 48.6 becomes 48,
        // giving 96. Used both for the list's top padding and for the refresh spinner offset.
        return (int)getResources().getDimension(R.dimen.tab_height) * 2;
    }

    @Override
    protected void setupSwipeLayout() {
        // The spinner's end position is 20 px below the offset area that the list padding leaves
        // at the top.
        int marginTop = topOffet() + 20;
        swipe_layout.setProgressViewOffset(false, 0,  marginTop);

        super.setupSwipeLayout();
    }

    private String getListSortType(int listType) {
        // Unknown list types fall back to date order, the same as TYPE_NEW.
        String sortType = "date";
        switch (listType) {
            case TeamListEvent.TYPE_NEW:
                sortType = "date";
                break;
            case TeamListEvent.TYPE_RANKING:
                sortType = "week_ranking";
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                sortType = "recommend";
                break;
        }

        return sortType;
    }

    @Override
    protected void requestData(boolean is_new) {
        // A fresh load starts the chain with the own-team request, and the other steps are driven
        // from onEvent. Further pages only need more recommended teams.
        if(is_new) {

            TeamEvent event = new TeamEvent();
            event.tag = "my_team";
            Requestor.getMyTeam(event);
        } else {
            requestTeamListData(TeamListEvent.TYPE_RECOMMEND, false);
        }
    }

    private void requestTeamListData(int type, boolean is_new) {
        TeamListEvent event = new TeamListEvent(is_new);
        event.listType = type;
        event.tag = "tab";
        // All three list types share current_page and REQ_PAGECOUNT. The tag "tab" routes every
        // reply to onEvent(TeamListEvent).
        Requestor.getListTeam(current_page, REQ_PAGECOUNT, getListSortType(event.listType), "", event);
    }

    public void onEvent(TeamEvent event) {
        if(event.isMine("my_team")) {
            if(event.response != null && event.response.is_success()) {
                JsonArray data_array = event.response.response_data.getAsJsonArray();
                // Only the first element of the response array is used as the own team.
                myTeam = Team.gson().fromJson(data_array.get(0), Team.class);
            } else {
                myTeam = new Team();
                myTeam.team_idx = -1;
            }

            // myTeam now refers to a different object from the one the adapter was built with, so
            // it is passed again. The chain moves on to the newest list whether or not this
            // request succeeded.
            adapter.setMyTeam(myTeam);
            requestTeamListData(TeamListEvent.TYPE_NEW, true);
        }
    }

    public void onEvent(TeamListEvent event) {
        if(event.isMine("tab")) {
            // A failed step ends the chain: no further request is sent, and only the loading state
            // is closed.
            if(event.response != null && event.response.is_success()) {
                // listType tells which step answered. Each step stores its list and requests the
                // next one, and only the recommended step reaches processResponse and the paged
                // items.
                if(event.listType == TeamListEvent.TYPE_NEW) {

                    //이곳에서 리스트 받고
                    newTeam.clear();
                    newTeam.addAll(new ListModel<Team>(Team.class).fromJson(event.response.response_data));

                    requestTeamListData(TeamListEvent.TYPE_RANKING, true);
                } else if(event.listType == TeamListEvent.TYPE_RANKING) {
                    //이곳에서 리스트 받고
                    rankingTeam.clear();
                    rankingTeam.addAll(new ListModel<Team>(Team.class).fromJson(event.response.response_data));

                    requestTeamListData(TeamListEvent.TYPE_RECOMMEND, true);
                } else if(event.listType == TeamListEvent.TYPE_RECOMMEND) {
                    processResponse(event);
                }
            } else {
                //로딩바 닫아주고
                notifyItemProcessingFinished();
            }
        }
    }

    public void onEvent(TeamAction action) {
        if(action.action == TeamAction.ACTION_CREATE_TEAM) {
            Intent intent = new Intent(activity, TeamEditorActivity.class);
            intent.putExtra("editor_mode", TeamEditorActivity.MODE_CREATE);
            startActivity(intent);
        }
    }

    public void onEvent(TeamEditorEvent event) {
        if(event.response != null && event.response.is_success()) {
            // A successful editor result reloads from the start, including the own team.
            refreshManually();
        }
    }

    @Override
    protected List<Team> parseItems(JsonElement response_data) {
        return new ListModel<Team>(Team.class).fromJson(response_data);
    }

    @Override
    protected void parsePage(int resCount) {
        // Example: 15 results leave paging open, while 12 mark the last page both in the base
        // class and in the adapter.
        if(resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    @Override
    protected void addItems(List<Team> response_items) {
        // On the first batch, placeholder Team objects fill the positions that getSpanSize makes
        // full width. Four are added when results exist, so real teams start at position 4, and
        // three when the batch is empty.
        if(items.isEmpty()) {
            //그리드 형식에 맞추기 위해 최소 1칸이 비어있도록 처리함.
            int dummyItemCount = 3;
            if(!response_items.isEmpty()) {
                dummyItemCount = 4;
            }

            for(int i=0;i<dummyItemCount;i++) {
                this.items.add(new Team());
            }
        }

        if(response_items != null && !response_items.isEmpty()) {
            this.items.addAll(response_items);
        }

        // 아이템이 변경되어도 사용자의 팀과 헤더에 들어갈 타이틀 영역은 보여야하기 때문에 필요한 처리
        adapter.setNewTeam(newTeam);
        adapter.setRankTeam(rankingTeam);
        adapter.notifyDataSetChanged();


    }

    public void onEvent(TeamUserEvent event) {
        // The progress indicator closes for every TeamUserEvent, including failures and tags
        // ignored here. Only a successful delete or leave reloads the list.
        dismissProgress();

        if(event.response != null && event.response.is_success()) {
            if(event.isMine(TeamUserEvent.TAG_DELETE) || event.isMine(TeamUserEvent.TAG_LEAVE)) {
                refreshManually();
            }
        }
    }

    public void onEvent(MainLogoClickedEvent event) {
        if(event.is_mine("team")) {
            // Only logo clicks tagged "team" scroll this list back to position 0.
            recycler_view.scrollToPosition(0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        postEventHelper = new PostEventHelper(this);
        // The helper is registered here and unregistered in onDetach, so it listens only while the
        // fragment is attached.
        postEventHelper.register();
    }

    @Override
    public void onDetach() {
        postEventHelper.unregister();
        super.onDetach();
    }

    @Override
    public void onChanged(Post post) {
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {

    }

    @Override
    public void onRemoved(Post post) {

    }

    @Override
    public void onUserChanged(User changed) {

    }

    @Override
    public void onCommentCountChanged(long event_idx, int count) {

    }

    /**
     * Gives grid cells from position 4 onward horizontal padding by column plus a 7 dp bottom gap.
     * The values are set as the child view's own padding, and outRect is left untouched.
     */
    public class TeamGridItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount   = 3;
        private int spacing     = 20;
        private boolean includeEdge = true;
        private int bottomSpacing = DisplayUtils.dpToPx(activity, 7f);
        private int padding = DisplayUtils.dpToPx(activity, 11f);

        public TeamGridItemDecoration() {
            // Replaces the field's starting value of 20 with dpToPx of 7.
            spacing = DisplayUtils.dpToPx(activity, 7f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildPosition(view);

            if(itemPosition > 3) {
                // Columns are counted after the four full-width rows: position 4 gives (4-1)%3 =
                // 0, the left edge, position 5 the middle and position 6 the right edge.
                int column = (itemPosition - 1) % spanCount;

                int left = 0;
                int right = 0;
                int bottom = bottomSpacing;

                // Edge columns get the 11 dp padding on their outer side only, and the middle
                // column gets 7 dp on both sides.
                if (column == 0) {
                    left = padding;
                    right = 0;
                } else if (column == 2) {
                    left = 0;
                    right = padding;
                } else {
                    left = spacing;
                    right = spacing;
                }

                view.setPadding(left, 0, right, bottom);
            }
        }
    }
}
