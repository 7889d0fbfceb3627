/*
 * Shows a post detail screen in one RecyclerView. Row 0 is the post card, picked by post kind; it
 * is followed by the best comments, an optional load-more row and then the regular comments held
 * by the base adapter. getItemCount, getItemViewType, getHeaderCount and onBindViewHolder share
 * one piece of position arithmetic, built from DEFAULT_ITEMCOUNT, bestCommentCount and
 * hasMoreData, so all four must change together. setBestComment and setMoreData change that
 * arithmetic without notifying the list. Tapping the load-more row posts a CommentLoadMoreAction
 * on the default EventBus and loads nothing here.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.comment.CommentAdapter;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.event.action.CommentLoadMoreAction;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.post.PostCardBuddy;
import com.raltetix.mobizen.gametalk.post.PostCardFile;
import com.raltetix.mobizen.gametalk.post.PostCardViewHolder;
import com.raltetix.mobizen.gametalk.post.PostCardZzal;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 게시물 상세에서 사용되는 어댑터
 */
public class PostDetailAdapter extends BaseArrayAdapter<Comment, RecyclerView.ViewHolder> {

    /**
     * These header view types must stay distinct from the base types 99998, 100000, 100002 and
     * 100003 that this adapter also uses.
     */
    public static final int VIEW_TYPE_POST_FINDBUDDY = 39486;
    public static final int VIEW_TYPE_POST_FILESHARE = 39487;
    public static final int VIEW_TYPE_POST_ZZAL = 39488;

    /**
     * Optional. It is null after the three-argument constructor, and row 0 then skips the extra
     * content binding.
     */
    private IPostContentsBinder postContentsBinder;
    /**
     * Post shown in row 0. Its type_extra also decides whether the list shows only that row.
     */
    private Post post;
    /**
     * Copied from the list size in setBestComment, so the best-comment rows follow the list as it
     * was at that call.
     */
    private int bestCommentCount = 0;
    /**
     * Hidden-comment count shown in the load-more label. setMoreData sets it together with
     * hasMoreData.
     */
    private int moreDataCount = 0;
    // 어댑터에서 리스트를 가지고 있지만 분리가 필요할 경우 사용
    private ArrayList<Comment> bestComment;

    /**
     * Handed only to the file-share post card when that card is created.
     */
    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipyRefreshLayout;

    /*
    헤더는 1개 고정, 베스트 코맨트, 댓글 더보기 버튼
     */
    final int DEFAULT_ITEMCOUNT = 1;

    /**
     * True only while the last setMoreData call got a positive count. While true, it adds the
     * load-more row.
     */
    private boolean hasMoreData = false;

    /**
     * Leaves the binder, RecyclerView and refresh layout null.
     */
    public PostDetailAdapter(Post post, ArrayList<Comment> items, int item_layout){
        super(items, item_layout);
        this.post = post;
    }

    public PostDetailAdapter(Post post, ArrayList<Comment> items, int item_layout, IPostContentsBinder binder) {
        super(items, item_layout);
        this.postContentsBinder = binder;
        this.post = post;
    }

    public PostDetailAdapter(Post post, ArrayList<Comment> items, int item_layout, IPostContentsBinder binder,
                             RecyclerView recyclerView) {
        this(post, items, item_layout, binder);
        this.recyclerView = recyclerView;
    }

    public PostDetailAdapter(Post post, ArrayList<Comment> items, int item_layout, IPostContentsBinder binder,
                             RecyclerView recyclerView, SwipyRefreshLayout layout) {
        this(post, items, item_layout, binder, recyclerView);
        this.swipyRefreshLayout = layout;
    }


    /**
     * 포스트를 새로 갱신할 경우 사용한다.
     */
    public void setPost(Post post) {
        // Only row 0 is refreshed, and a file-share post is not re-notified here. Comment rows are
        // left as they are.
        this.post = post;
        if (!post.isFilePost()) {
            notifyItemChanged(0);
        }
    }

    /**
     * Same as setPost(Post), but the caller can suppress the row-0 refresh by passing false.
     */
    public void setPost(Post post, boolean isNeedNotify) {
        this.post = post;
        if (!post.isFilePost() && isNeedNotify) {
            notifyItemChanged(0);
        }
    }

    /**
     * 베스트 댓글 지정
     */
    public void setBestComment(ArrayList<Comment> bestComment) {
        // The list is kept by reference and must not be null, since its size is read at once.
        // Best-comment rows bind from it by index.
        this.bestComment = bestComment;
        this.bestCommentCount = bestComment.size();
    }

    /**
     * 감춰진 데이터가 있는지 체크
     * @param moreData 감춰진 데이터 갯수
     */
    public void setMoreData(int moreData) {
        this.moreDataCount = moreData;
        this.hasMoreData = moreData > 0 ? true : false;
    }

    /**
     * 감춰진 댓글이 있는지.
     */
    public boolean hasMoreData() {
        return hasMoreData;
    }
    /**
     * 리스트에 들어가는 모든 아이템수
     * @return 헤더 + BEST_COMMENT + 더보기 + 현재아이템 사이즈
     */
    @Override
    public int getItemCount() {
        int count;
        // A channel intro post shows only its card, with no best-comment, comment, load-more or
        // footer rows.
        if (post != null && post.type_extra.equals("CHANNEL_INTRO")){
            count = 1;
        } else {
            // With 2 best comments, hidden comments and 5 loaded comments, this gives 1 + 2 + 5 +
            // 1 = 9 rows.
            count = DEFAULT_ITEMCOUNT + bestCommentCount + super.getItemCount() + (hasMoreData ? 1 : 0);
            // When only the post card would show and the base marks the list empty, one row is
            // added for the no-comment footer. getItemViewType assigns that footer to the last
            // position.
            if (is_empty_items && count == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Types are tested in this order. Row 0 gets a card type from the post kind: buddy, then file,
     * then zzal, else the plain header. Rows 1 to bestCommentCount are best comments. The next row
     * is load-more when hasMoreData. The last row is the no-comment footer when the base marks the
     * list empty. Any other row takes the base type. With 2 best comments and more data, row 3 is
     * load-more.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? (post != null && post.isBuddyPost() ? VIEW_TYPE_POST_FINDBUDDY :
                (post != null && post.isFilePost() ? VIEW_TYPE_POST_FILESHARE : (post != null && post.isZzalPost() ? VIEW_TYPE_POST_ZZAL : VIEW_TYPE_HEADER))) :
                        position <= bestCommentCount ? VIEW_TYPE_BEST :
                                hasMoreData && position == bestCommentCount + 1 ? VIEW_TYPE_LOADING :
                                        is_empty_items && position == getItemCount() - 1 ? VIEW_TYPE_NOCOMMENT :
                                                super.getItemViewType(position);

    }

    /**
     * Rows before the first regular comment. With 2 best comments and a load-more row this is 4,
     * so row 4 binds comment 0.
     */
    public int getHeaderCount() {
        return (hasMoreData ? 1 : 0) + DEFAULT_ITEMCOUNT + bestCommentCount;
    }

    /**
     * The four post-card types build their card views directly, the best and default types inflate
     * comment layouts, and all of these go through initViewHolder. The load-more and no-comment
     * rows return a DummyViewHolder at once and never reach initViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = new PostCardBasic(parent.getContext(), R.layout.layout_post_card_detail);
                break;
            case VIEW_TYPE_POST_FINDBUDDY:
                view = new PostCardBuddy(parent.getContext(), R.layout.layout_post_card_detail_buddy);
                break;
            case VIEW_TYPE_POST_FILESHARE:
                view = new PostCardFile(parent.getContext(), R.layout.layout_post_card_detail_fileshare, recyclerView, swipyRefreshLayout);
                break;
            case VIEW_TYPE_POST_ZZAL:
                view = new PostCardZzal(parent.getContext(), R.layout.layout_post_card_detail_zzal);
                break;
            case VIEW_TYPE_BEST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_best, parent, false);
                break;
            case VIEW_TYPE_LOADING:
                // The label is set here and again in onBindViewHolder, because a reused row would
                // otherwise keep an old count.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more_comment, parent, false);
                ((TextView)view.findViewById(R.id.tv_load_more)).setText(parent.getContext().getString(R.string.comment_load_more, moreDataCount));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whoever subscribes to CommentLoadMoreAction does the loading. The
                        // adapter's rows change only through setMoreData and the base list.
                        EventBus.getDefault().post(new CommentLoadMoreAction());
                    }
                });
                return new DummyViewHolder(view);
            case VIEW_TYPE_NOCOMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_footer_comment, parent, false);
                return new DummyViewHolder(view);
            default:
                // Regular comment rows use the base adapter's layoutResId.
                view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                break;
        }
        // The post cards are made here, not inflated into the list: they fill its width.
        if (view.getLayoutParams() == null) view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return initViewHolder(view, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View v, int viewType) {
        BaseViewHolder holder;
        // Best and regular comment rows get a CommentHolder. It holds the post object current at
        // creation and the adapter's Glide request manager.
        if (viewType != VIEW_TYPE_HEADER && viewType != VIEW_TYPE_POST_ZZAL && viewType != VIEW_TYPE_POST_FINDBUDDY && viewType != VIEW_TYPE_POST_FILESHARE) {
            holder = new CommentAdapter.CommentHolder(v, post);
            ((CommentAdapter.CommentHolder) holder).setGlideRequestManager(getGlideRequestManager());
        } else {
            holder = new PostCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Row 0 binds the post card. Rows 1 to bestCommentCount bind bestComment[position - 1].
        // Later rows bind the load-more label or a base comment, and the no-comment footer binds
        // nothing.
        if (position == 0) {
            // Without a post or its author, row 0 is left unbound.
            if (post == null || post.user == null) {
                return;
            }
            ((PostCardViewHolder)holder).getPostCard().setScreenName(getCreatedScreenName());
            ((PostCardViewHolder)holder).bindItem(post);
            // The binder is called only when the adapter was built with one.
            if (postContentsBinder != null) {
                postContentsBinder.bindContent(post, ((PostCardViewHolder)holder).getPostCard(), position);
            }
        }
        // 베스트 댓글..
        else if (position <= bestCommentCount) {
            ((CommentAdapter.CommentHolder)holder).bindItem(bestComment.get(position - DEFAULT_ITEMCOUNT));
        }
        else {
            // 현재 Footer로 사용되는 ViewType은 body를 따로 연결하지 않는다.
            if (getItemViewType(position) == VIEW_TYPE_NOCOMMENT)
                return;

            if (getItemViewType(position) == VIEW_TYPE_LOADING) {
                ((TextView)holder.itemView.findViewById(R.id.tv_load_more)).setText(
                        holder.itemView.getContext().getString(R.string.comment_load_more, moreDataCount));
                return;
            }

            // Shifts past the post card, best comments and load-more row, so the base adapter gets
            // a 0-based comment index.
            super.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
