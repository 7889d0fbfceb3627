/*
 * Shows a list of posts below a fixed spacer header in a RecyclerView. One extra trailing row
 * shows either the end-of-list footer or a loading indicator, and a no-content row appears when
 * the list is empty. Adapter position p maps to items[p - 1], because whenever any row is shown,
 * row 0 is the dummy header. getItemCount and getItemViewType read the base flags is_last_reached,
 * is_loading_items and is_empty_items. onCreateViewHolder picks a post card class per post kind,
 * which PostViewHolder then binds. An optional IPostContentsBinder is called for the header and
 * after each post row is bound.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.post.PostCardBuddy;
import com.raltetix.mobizen.gametalk.post.PostCardFile;
import com.raltetix.mobizen.gametalk.post.PostCardTeamCreate;
import com.raltetix.mobizen.gametalk.post.PostCardVideo;
import com.raltetix.mobizen.gametalk.post.PostCardZzal;

import java.util.ArrayList;

/**
 * 상단에 더미 헤더를 두는 게시물 리스트 어댑터
 */
public class PostDummySpecAdapter extends BaseArrayAdapter<Post, PostDummySpecAdapter.PostViewHolder> {

    /**
     * View type ids here must stay distinct from the base types 99999 and 100000 to 100004 that
     * this adapter also uses.
     */
    public static final int VIEW_TYPE_EDITINGPOST = 100005;

    /**
     * Post-card types, chosen per row by getItemViewType from the post's kind. Each one maps to
     * its own card class in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_BUDDY = 100998;
    public static final int VIEW_TYPE_FILE_SHARE = 100999;
    public static final int VIEW_TYPE_TEAM = 101000;
    public static final int VIEW_TYPE_ZZAL = 101001;
    public static final int VIEW_TYPE_USER_VIDEO = 101002;
    public static final int VIEW_TYPE_CHANNEL_VIDEO = 101003;

    Context context;
    /**
     * Spacer inside the most recently created dummy header. setDummyHeight resizes it in place.
     */
    View dummyView;
    /**
     * Text for the no-content row, read only when that row's view is created.
     */
    String emptyString;
    /**
     * Height of the header spacer in pixels, passed straight to its layout params. It is 0 unless
     * a constructor or setDummyHeight sets it.
     */
    int dummyHeight;
    private boolean actionable = true;
    boolean isChannelPage = false;
    /**
     * Optional. It is called for the header row and after each post row is bound.
     */
    IPostContentsBinder postContentsBinder;

    /**
     * Handed to the file, team, zzal and video post cards when they are created. The buddy and
     * basic cards do not get it.
     */
    RecyclerView recyclerView;

    /**
     * Leaves the spacer height 0 and no binder, so the header is a zero-height spacer.
     */
    public PostDummySpecAdapter(ArrayList<Post> items) {
        super(items);
    }

    public PostDummySpecAdapter(ArrayList<Post> items, int height) {
        super(items);
        this.dummyHeight = height;
    }

    /**
     * Sets the spacer height and a binder, which is then called on every header and post row bind.
     */
    public PostDummySpecAdapter(ArrayList<Post> items, int height, IPostContentsBinder binder) {
        super(items);
        this.dummyHeight = height;
        this.postContentsBinder = binder;
    }

    public PostDummySpecAdapter(ArrayList<Post> items, boolean actionable) {
        super(items);
        this.actionable = actionable;
    }

    /**
     * Same as the three-argument constructor, plus the RecyclerView handed to the post cards.
     */
    public PostDummySpecAdapter(ArrayList<Post> items, int height, IPostContentsBinder binder, RecyclerView recyclerView) {
        this(items, height, binder);
        this.recyclerView = recyclerView;
    }

    public PostDummySpecAdapter(ArrayList<Post> items, int height, IPostContentsBinder binder, RecyclerView recyclerView, int type) {
        this(items, height, binder, recyclerView);
    }

    /**
     * Stores the height for headers created later. If a header already exists, its spacer is
     * resized too. LinearLayout params are used because the spacer sits in a LinearLayout.
     */
    public void setDummyHeight(int dummyHeight) {
        this.dummyHeight = dummyHeight;
        if (dummyView != null) {
            dummyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dummyHeight));
            dummyView.invalidate();
        }

    }
    /**
     * Takes effect only for no-content rows created after the call; a row already shown keeps its
     * text. A null or empty string leaves the layout's own text.
     */
    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    public void setChannelPage(boolean isChannelPage) {
        this.isChannelPage = isChannelPage;
    }

    /**
     * 최종 갯수
     */
    @Override
    public int getItemCount() {
        // Each non-empty case adds one row for the dummy header, plus one for the footer or the
        // loading row. With 3 posts this gives 5 rows when the last page is reached or loading,
        // otherwise 4. An empty list marked empty gives 2 rows, the header and the no-content row.
        // An empty list not marked empty gives 0 rows, not even the header.
        int ret = super.getItemCount();
        if(is_last_reached && super.getItemCount() > 0) {
            ret = super.getItemCount()+2;
        }
        else if(is_empty_items && super.getItemCount()==0){
            ret = 2;
        }
        else if(is_loading_items && super.getItemCount()>0) {
            ret = super.getItemCount()+2;
        }
        else if(super.getItemCount()>0){
            ret++;
        }
        return ret;
    }


    /**
     * 최종 뷰타입
     */
    @Override
    public int getItemViewType(int position) {
        // Checks run in order: end footer on the last row, dummy header at 0, then the loading row
        // last beyond position 1, then the no-content row. The position > 1 guard keeps row 1 of an
        // empty list (count 2) as the no-content row. Post rows read items[position - 1] to skip
        // the header. The size check guards that index, and post kinds are tested as buddy, file,
        // team, zzal, user video, channel video, then the base type.
        return is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1 ? VIEW_TYPE_FOOTER :
                position == 0 ? VIEW_TYPE_DUMMY_HEADER :
                        is_loading_items && position>1 && position==getItemCount()-1 ? VIEW_TYPE_LOADING :
                                is_empty_items && super.getItemCount()==0 ? 100000 :
                                        items.size() > position - 1 && items.get(position - 1).isBuddyPost() ? VIEW_TYPE_BUDDY :
                                                items.size() > position-1 && items.get(position-1).isFilePost() ? VIEW_TYPE_FILE_SHARE :
                                                        items.size() > position-1 && items.get(position-1).isTeamCreate() ? VIEW_TYPE_TEAM :
                                                                items.size() > position-1 && items.get(position-1).isZzalPost() ? VIEW_TYPE_ZZAL :
                                                                        items.size() > position-1 && items.get(position-1).isUserVideoPost() ? VIEW_TYPE_USER_VIDEO :
                                                                                items.size() > position-1 && items.get(position-1).isChannelVideoPost() ? VIEW_TYPE_CHANNEL_VIDEO :
                                                                                                super.getItemViewType(position-1);
    }

    /**
     * View Holder 생성
     */
    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The dummy header wraps a new spacer View each time it is created and keeps it in
        // dummyView for setDummyHeight. Each post kind gets its own card class. The default case,
        // a base type from super.getItemViewType, gets a PostCardBasic. The user and channel video
        // cards share one layout and differ only in the last constructor argument.
        View view = null;

        switch (viewType) {
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last, parent, false);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading, parent, false);
                break;
            case VIEW_TYPE_SEARCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_search, parent, false);
                break;
            case VIEW_TYPE_DUMMY_HEADER:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_dummy_header_channel, parent, false);
                LinearLayout myTemplate = (LinearLayout) view.findViewById(R.id.layout_dummy);
                dummyView = new View(parent.getContext());
                dummyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dummyHeight));
                myTemplate.addView(dummyView);
                break;
            case 100000:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_nocontent, parent, false);
                TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
                // The layout's text is replaced only when a non-empty emptyString was set.
                if (tvEmpty != null && !TextUtils.isEmpty(emptyString)) {
                    tvEmpty.setText(emptyString);
                }
                break;
            case VIEW_TYPE_EDITINGPOST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_editing, parent, false);
                break;
            case VIEW_TYPE_FILE_SHARE:
                view = new PostCardFile(parent.getContext(), R.layout.layout_post_card_fileshare, recyclerView);
                break;
            case VIEW_TYPE_TEAM:
                view = new PostCardTeamCreate(parent.getContext(), R.layout.layout_post_card_team_create, recyclerView);
                break;
            case VIEW_TYPE_BUDDY:
                view = new PostCardBuddy(parent.getContext(), R.layout.layout_post_card_buddy);
                break;
            case VIEW_TYPE_ZZAL:
                view = new PostCardZzal(parent.getContext(), R.layout.layout_post_card_zzal, recyclerView);
                break;
            case VIEW_TYPE_USER_VIDEO:
                view = new PostCardVideo(parent.getContext(), R.layout.layout_post_card_videos, recyclerView, 1);
                break;
            case VIEW_TYPE_CHANNEL_VIDEO:
                view = new PostCardVideo(parent.getContext(), R.layout.layout_post_card_videos, recyclerView, 2);
                break;
            default:
                view = new PostCardBasic(parent.getContext(), 1, 1);
                break;
        }
        return initViewHolder(view, viewType);
    }

    /**
     * View Holder 데이터와 함께 바인딩
     */
    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // The view type is computed again here, so the row-to-type mapping must match the one used
        // at creation. The footer, loading and no-content rows need no data.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:
            case 100000:
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_SEARCH:
                holder.bindSearch();
                break;
            case VIEW_TYPE_DUMMY_HEADER:
                // The header is reported with a null post and a null card at position 0, so a
                // binder must accept nulls there.
                if (postContentsBinder != null) {
                    postContentsBinder.bindContent(null, null, position);
                }
                break;
            case VIEW_TYPE_EDITINGPOST:
                holder.bindEditingPost();
                break;
            default:
                // Row p binds items[p - 1]. The holder gets the list index and the binder gets the
                // adapter position, so row 3 binds items[2] and reports 3 to the binder.
                int pos = position - 1;
                Post post = items.get(pos);
                holder.bindItem(post, pos);
                // The binder runs after the holder has bound the post and set its screen name, so
                // it can change what the card shows.
                if (postContentsBinder != null) {
                    postContentsBinder.bindContent(post, holder.getPostCard(), pos + 1);
                }
                break;
        }
    }

    /**
     * View Holder 생성
     */
    @Override
    protected PostViewHolder initViewHolder(View v, int viewType) {
        // Every view type, header and footer included, gets a PostViewHolder. The context field is
        // refreshed from each new view.
        context = v.getContext();
        return new PostViewHolder(v, actionable);
    }

    /**
     * View Holder
     * Item 이 가질 View를 정의
     */
    public class PostViewHolder extends BaseViewHolder<Post> {
        /**
         * Set only when the item view is a post card. It is null for the header, footer, loading
         * and no-content rows, so the bind methods do nothing there and getPostCard returns null.
         */
        private BasePostCard postView;

        /**
         * initView the views contained by the {@code itemView} to be used by this holder.
         *
         * @param itemView view which contains the views to be used by the adapter.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof BasePostCard) {
                postView = (BasePostCard) itemView;
            }
        }

        public PostViewHolder(View itemView, boolean actionable) {
            this(itemView);
        }

        public PostViewHolder(View itemView, boolean actionable, int type) {
            this(itemView);
        }

        /**
         * onBindViewHolder passes this card straight to the binder for post rows.
         */
        public BasePostCard getPostCard() {
            return postView;
        }

        public void bindSearch() {
        }

        /**
         * 데이터와 View 연결
         */
        @Override
        public void bindItem(Post item) {
            // Binds the post first, then sets the screen name from the enclosing adapter's
            // getCreatedScreenName.
            if (postView != null) {
                postView.bindPost(item);
                postView.setScreenName(getCreatedScreenName());
            }
        }

        /**
         * Same as bindItem(Post), but also passes the post's list index, which onBindViewHolder
         * computes as position - 1.
         */
        public void bindItem(Post item, int pos) {
            if (postView != null) {
                postView.bindPost(item, pos);
                postView.setScreenName(getCreatedScreenName());
            }
        }

        public void bindEditingPost() {
        }
    }


}
