/*
 * Grid adapter for the video list that also keeps a multi-selection. selectList maps each picked
 * adapter position to its 1-based pick order, which the cell shows as a number badge. A long press
 * enters select mode, picks that cell and posts MediaSelectModeAction. In select mode, taps toggle
 * cells; otherwise a tap opens the video in an external player. setSelectMode(false) and
 * removeList redraw the whole grid so badges match the map.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.MediaSelectModeAction;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaListAdapter extends BaseArrayAdapter<VideoItem, MediaListAdapter.VideoItemHolder> {

    private boolean isSelectMode = false;
    /**
     * Keys are positions and values run 1..n with no gaps; removeList renumbers to keep that, and
     * the activity reads and clears this same map.
     */
    private HashMap<Integer, Integer> selectList = new HashMap<>();

    public MediaListAdapter(ArrayList<VideoItem> items, int layoutResId ){
        super(items, layoutResId);
    }

    @Override
    protected VideoItemHolder initViewHolder(View view, int type) {
        return new VideoItemHolder(view);
    }

    /**
     * Turning select mode on redraws nothing; turning it off drops every pick and redraws so all
     * badges vanish.
     */
    public void setSelectMode( boolean select ){
        this.isSelectMode = select;
        if( ! select ){
            selectList.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isSelectMode(){
        return isSelectMode;
    }

    public HashMap<Integer, Integer> getSelectList(){
        return selectList;
    }

    protected class VideoItemHolder extends BaseViewHolder<VideoItem> {

        @InjectView(R.id.iv_thumb)
        AsyncImageView iv_thumb;
        @InjectView(R.id.tv_date)
        TextView tv_date;
        @InjectView(R.id.tv_info)
        TextView tv_info;
        @InjectView(R.id.tv_select_index)
        TextView tv_select_index;
        @InjectView(R.id.rl_select)
        RelativeLayout rl_select;

        public VideoItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final VideoItem item) {

            Image image = new Image( item.path );
            iv_thumb.setImage(image);

            tv_date.setText( item.date );
            tv_info.setText( FileUtils.getFileSizeToString(item.file_size) );

            // Cells are recycled, so the badge must be hidden when this position is not picked, or
            // a number from an earlier item would stay visible.
            int position = getPosition();
            if( selectList.containsKey( position ) ){
                tv_select_index.setText( "" + selectList.get( position ) );
                rl_select.setVisibility( View.VISIBLE );
            } else {
                rl_select.setVisibility( View.GONE );
            }

            itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if( isSelectMode ){
                        int position = getPosition();
                        if( selectList.containsKey( position ) ){
                            removeList( position );
                        } else {
                            // A new pick gets the next number: with two cells already picked, the
                            // third shows 3.
                            selectList.put(position, selectList.size() + 1);
                            tv_select_index.setText("" + selectList.get(position));
                            rl_select.setVisibility( View.VISIBLE );
                        }
                    } else {
                        Intent intent = new Intent( Intent.ACTION_VIEW );
                        intent.setDataAndType(Uri.fromFile(new File(item.path)), "video/*");
                        v.getContext().startActivity( intent );
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if( ! isSelectMode ){
                        // Only a long press outside select mode acts. It enters the mode and picks
                        // this cell in one step, then posts the action so the activity rebuilds
                        // its menu. In select mode false is returned and the long press is left
                        // unconsumed.
                        setSelectMode( true );

                        int position = getPosition();
                        if( selectList.containsKey( position ) ){
                            removeList( position );
                        } else {
                            selectList.put(position, selectList.size() + 1);
                            tv_select_index.setText("" + selectList.get(position));
                            rl_select.setVisibility( View.VISIBLE );
                        }
                        MediaSelectModeAction action = new MediaSelectModeAction();
                        action.isSelectMode = isSelectMode;
                        EventBus.getDefault().post( action );
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Drops a pick and closes the gap: every number above the removed one moves down by one, so
     * picks A:1, B:2, C:3 minus B become A:1, C:2. Overwriting values of existing keys does not
     * change the map's structure, so it is allowed while iterating keySet.
     */
    private synchronized void removeList(int position) {
        int removeValue = selectList.remove( position );
        if( selectList.size() > 0 ){
            for( int key : selectList.keySet() ){
                int value = selectList.get(key);
                if( value > removeValue ){
                    selectList.put( key, value -1 );
                }
            }
        }
        notifyDataSetChanged();
    }
}
