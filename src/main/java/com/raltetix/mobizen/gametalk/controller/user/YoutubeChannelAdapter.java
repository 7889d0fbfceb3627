/*
 * Shows YouTube channels in a RecyclerView list, with at most one extra status row chosen from the
 * base adapter's empty, last-reached and loading flags. The count and view-type methods must agree
 * on that extra row, since creation and binding both switch on the type. The mode set through
 * setChannelType is handed to each holder when it is created. It decides the button icon, what a
 * button tap posts on the default EventBus, and whether tapping the row opens the channel screen.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.RequestManager;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.action.YoutubeChannelAction;
import com.raltetix.mobizen.gametalk.model.YoutubeChannel;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YoutubeChannelAdapter extends BaseArrayAdapter<YoutubeChannel, RecyclerView.ViewHolder>{

    public final static int VIEW_TYPE_ADD_YOUTUBE_CHANNEL				= 1000;
    public final static int VIEW_TYPE_MANAGE_YOUTUBE_CHANNEL			= 1001;

    /**
     * Read only in initViewHolder, so a change reaches holders created afterwards; holders that
     * already exist keep the mode they were built with.
     */
    private int channelType = VIEW_TYPE_ADD_YOUTUBE_CHANNEL;

    public  YoutubeChannelAdapter(ArrayList<YoutubeChannel> items) {
        super(items);
    }

    private int emptyLayoutId = R.layout.view_youtube_manage_empty;

    public void setChannelType(int view_type){
        this.channelType=view_type;
    }

    public void setEmptyLayoutId(int emptyLayoutId){
        this.emptyLayoutId=emptyLayoutId;
    }

    /**
     * Adds one row for the first matching state: empty wins, then last-reached, then loading. For
     * example, 3 channels with is_last_reached set gives 4, and 0 channels with is_empty_items set
     * gives 1.
     */
    @Override
    public int getItemCount() {
        int ret = super.getItemCount();

        if(is_empty_items && super.getItemCount() == 0){
            ret++;
        }else if (is_last_reached && super.getItemCount() > 0) {
            // 마지막 아이템 표시를 추가한다.
            ret++;
        }else if(is_loading_items && super.getItemCount() > 0){
            // 로딩 아이템 표시를 추가한다.
            ret++;
        }

        return ret;
    }

    /**
     * Mirrors getItemCount: the extra row is always the last position, and with both last-reached
     * and loading set it becomes the footer, not the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        int ret;

        if(is_empty_items && super.getItemCount() == 0){
            ret = VIEW_TYPE_EMPTY;
        }else if(is_last_reached && position == getItemCount()-1){
            // 마지막 아이템 표시를 추가한다.
            ret = VIEW_TYPE_FOOTER;
        }else if(is_loading_items && position == getItemCount()-1){
            // 로딩 아이템 표시를 추가한다.
            ret = VIEW_TYPE_LOADING;
        }else{
            ret = super.getItemViewType(position);
        }

        return ret;
    }

    /**
     * The three status rows get a DummyViewHolder with no bound data; every other type, including
     * any type from the base class, gets the channel layout and a channel holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (i) {
            case VIEW_TYPE_EMPTY:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(emptyLayoutId, viewGroup, false);
                holder = new DummyViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                holder = new DummyViewHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                holder = new DummyViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_youtube_channel, viewGroup, false);
                holder = initViewHolder(view, i);
                break;

        }

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int i) {
        // Passes the adapter's current channelType, which fixes this holder's mode for its whole
        // life.
        return new YoutubeChannelHolder(view,getGlideRequestManager(), channelType);
    }

    /**
     * Status rows have nothing to bind, so only channel rows reach the base adapter's binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_EMPTY:
                break;
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_FOOTER:
                break;
            default:
                super.onBindViewHolder(viewHolder, position);
                break;
        }
    }


    public class YoutubeChannelHolder extends BaseViewHolder<YoutubeChannel>{

        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.tv_name)
        TextView tv_name;
        @InjectView(R.id.ib_action)
        ImageButton ib_action;

        /**
         * Set once in the constructor; bindItem and both click listeners branch on it.
         */
        private int holderType = VIEW_TYPE_ADD_YOUTUBE_CHANNEL;

        public YoutubeChannelHolder(View itemView, RequestManager glideRequestManager, int type) {
            super(itemView, glideRequestManager);
            holderType = type;
        }

        @Override
        public void bindItem(@NonNull final YoutubeChannel item) {
            getGlideRequestManager().load(item.thumbnailMedium.url).into(iv_thumb);
            tv_name.setText(item.title);

            // In add mode the plus button is made invisible rather than gone for channels already
            // subscribed, so the row keeps its layout. Manage mode always shows the delete button,
            // and any other mode hides the button.
            if(holderType == VIEW_TYPE_ADD_YOUTUBE_CHANNEL){
                tv_name.setSingleLine(false);
                ib_action.setImageResource(R.drawable.btn_list_plus);
                if(item.isSubscribe()){
                    ib_action.setVisibility(View.INVISIBLE);
                }else{
                    ib_action.setVisibility(View.VISIBLE);
                }

            }else if (holderType == VIEW_TYPE_MANAGE_YOUTUBE_CHANNEL){
                tv_name.setSingleLine(true);
                ib_action.setImageResource(R.drawable.btn_list_delete);
                ib_action.setVisibility(View.VISIBLE);

            }else{
                tv_name.setSingleLine(true);
                ib_action.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind so it captures the item now shown. Add mode
            // posts action code 100 and manage mode posts 101; in any other mode the action is
            // posted without a code being set.
            ib_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoutubeChannelAction action = new YoutubeChannelAction();
                    action.youtubeChannel=item;
                    if(holderType == VIEW_TYPE_ADD_YOUTUBE_CHANNEL){
                        action.action= 100;
                    }else if (holderType == VIEW_TYPE_MANAGE_YOUTUBE_CHANNEL){
                        action.action= 101;
                    }

                    EventBus.getDefault().post(action);
                }
            });

            // Row taps are also rebound each time, but only manage mode opens UserYoutubeActivity.
            // It passes the channel id and the signed-in user's idx, and FLAG_ACTIVITY_SINGLE_TOP
            // avoids stacking a second copy if that activity is already on top.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holderType == VIEW_TYPE_MANAGE_YOUTUBE_CHANNEL){
                        Intent intent = new Intent(context, UserYoutubeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("youtube_channelid", item.id);
                        intent.putExtra("user_idx",AccountHelper.getMyIdx());
                        context.startActivity(intent);
                    }
                }
            });

        }


    }

}
