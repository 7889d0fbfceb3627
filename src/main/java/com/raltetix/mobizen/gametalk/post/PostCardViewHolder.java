/*
 * Wraps an item view for a RecyclerView and forwards post binding only when that view is a
 * BasePostCard; for any other view the card stays null and both bindItem calls do nothing. The
 * two-argument constructor also passes the actionable flag to the card.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;

import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.mobizen.gametalk.model.Post;

public class PostCardViewHolder extends BaseViewHolder<Post> {

    private BasePostCard postCardView;

    public PostCardViewHolder(View itemView) {
        super(itemView, false);
        if (itemView instanceof BasePostCard) {
            postCardView = (BasePostCard) itemView;
        }
    }

    public PostCardViewHolder(View itemView, boolean actionable) {
        this(itemView);

        if (postCardView != null) postCardView.setActionable(actionable);
    }

    public BasePostCard getPostCard() {
        return postCardView;
    }

    @Override
    public void bindItem(Post aItem) {
        if (postCardView != null) postCardView.bindPost(aItem);
    }

    public void bindItem(Post aItem, int aPosition) {

        if (postCardView != null) postCardView.bindPost(aItem, aPosition);
    }
}
