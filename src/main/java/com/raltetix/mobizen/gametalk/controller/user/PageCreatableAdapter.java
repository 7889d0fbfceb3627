/*
 * Backs a RecyclerView of Page cards and adds at most one extra row beyond the base list. When
 * is_me is set, the extra row is a create-page card at the end. When it is not set and the base
 * reports an empty list, the extra row is a no-posts message. getItemCount, getItemViewType and
 * onCreateViewHolder must agree on that row: the type picks the layout, and onBindViewHolder
 * either leaves the message unbound, wires the footer click to an EventBus post, or passes real
 * pages to the base binder.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.UserPageCreateAction;
import com.raltetix.mobizen.gametalk.model.Page;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 소회의실 생성버튼이 붙은 Adapter
 */
public class PageCreatableAdapter extends BaseArrayAdapter<Page, PageAdapter.PageViewHolder> {

    /**
     * Fixed at construction, and decides which extra row the adapter adds.
     */
    private boolean is_me = false;

    public PageCreatableAdapter(ArrayList<Page> items, boolean is_me) {
        super(items);
        this.is_me = is_me;
    }

    @Override
    public int getItemCount() {
        // With 3 pages, is_me gives 4 rows with the footer at position 3. Otherwise there are 3
        // rows unless the empty flag is set, which adds the message row. When both flags are set,
        // only one row is still added, and it is the footer.
        int ret = super.getItemCount();
        if (is_empty_items && !is_me) {
            ret++; //Empty가 뜨는 상태고 마이페이지 아닐때
        } else {
            if (is_me) ret++;
        }
        return  ret;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so for is_me the last position is always the footer. The
        // message row is looked for only at position 1, and only for other users with the empty
        // flag set.
        return is_me && position == getItemCount() -1 ? VIEW_TYPE_FOOTER : !is_me && position == 1 && is_empty_items ? VIEW_TYPE_NOCOMMENT : super.getItemViewType(position);
    }

    @Override
    public PageAdapter.PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;

        if (type == VIEW_TYPE_FOOTER /* 소회의실 생성하기 */ ) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_page_card_new, viewGroup, false);
        } else if ( type == VIEW_TYPE_NOCOMMENT /* 포스트가 없습니다. */ ) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_post_nocontent, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_page_card, viewGroup, false);
        }
        return initViewHolder(view, type);
    }

    @Override
    protected PageAdapter.PageViewHolder initViewHolder(View view, int type) {
        return new PageAdapter.PageViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(PageAdapter.PageViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NOCOMMENT /* 포스트가 없습니다. */) {
            //Do Nothing
        } else if ( getItemViewType(position) == VIEW_TYPE_FOOTER /* 소회의실 생성하기 */ ) {
            // The listener is replaced on each bind. A tap sends a new UserPageCreateAction to
            // whatever subscribers are registered on the default bus.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //생성하기를 누른 경우
                    UserPageCreateAction event = new UserPageCreateAction();
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            // Skips the base binder when there are no items and the empty flag is set, so it never
            // reads a page that is not in the list.
            if (!(items.size() == 0 && is_empty_items)) { //No content가 아닌 사이즈가 0 인 경우를 제외하고는 Bind ViewHolder 수행
                super.onBindViewHolder(holder, position);
            }
        }
    }

}
