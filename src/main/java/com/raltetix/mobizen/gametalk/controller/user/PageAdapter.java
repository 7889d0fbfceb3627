package com.raltetix.mobizen.gametalk.controller.user;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * My pages (collections) as cards or rows. Tapping one posts UserPageSelectAction; the screen
 * that shows the list decides what a selection does.
 */
public class PageAdapter extends BaseArrayAdapter<Page, PageAdapter.PageViewHolder> {

    public PageAdapter(ArrayList<Page> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    protected PageViewHolder initViewHolder(View itemView, int viewType) {
        return new PageViewHolder(itemView, viewType);
    }

    /**
     * The title, count and cover views are each optional, so every page layout (and the create
     * card, whose type the caller passes) can use this holder.
     */
    public static class PageViewHolder extends BaseViewHolder<Page> {
        private TextView tv_title;
        private TextView tv_count;
        private AsyncImageView iv_cover;

        public PageViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            iv_cover = (AsyncImageView) itemView.findViewById(R.id.iv_cover);
        }

        @Override
        public void bindItem(@NonNull final Page page) {
            if (tv_title != null) {
                tv_title.setText(page.coll_name);
            }
            if (tv_count != null) {
                tv_count.setText(String.valueOf(page.event_data_count));
            }
            if (iv_cover != null) {
                iv_cover.setImage(page.getCover());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageSelectAction action = new UserPageSelectAction();
                    action.page = page;
                    EventBus.getDefault().post(action);
                }
            });
        }
    }
}
