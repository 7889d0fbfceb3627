/*
 * Lists channels as thumbnail cells, each showing the channel's image and name. Tapping any cell
 * only shows a dialog saying sign-up is required, whichever channel it holds, and the dialog's
 * confirm button just closes it.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.util.ArrayList;

public class ChannelThumbAdapter extends BaseArrayAdapter<Channel, ChannelThumbAdapter.ChannelThumbHolder> {

	public ChannelThumbAdapter(ArrayList<Channel> items, int layoutResId) {
        super(items, layoutResId);
    }

	@Override
	protected ChannelThumbHolder initViewHolder(View view,
			final int viewType) {
		// Every view type gets the same holder class, so viewType is not read.
		return new ChannelThumbHolder(view);
	}

	public static class ChannelThumbHolder extends BaseViewHolder<Channel> {

		/**
		 * Filled by the matching view injector, which must run before bindItem dereferences them.
		 */
		@InjectView(R.id.iv_thumb)
		AsyncImageView	iv_thumb;
		@InjectView(R.id.tv_title)
		TextView		tv_title;

		public ChannelThumbHolder(View itemView) {
			super(itemView);
		}

		@Override
        public void bindItem(Channel data) {
			iv_thumb.setImage(data.getThumb());
			tv_title.setText(data.channel_name);

            // A fresh listener is set on each bind and replaces the one left by a recycled row;
            // the bound channel is not read inside it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDuckDialog.Builder builder = new GameDuckDialog.Builder(context);
                    builder.setMessage(R.string.alert_signup_required);
                    builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    GameDuckDialog alert = builder.create();
                    alert.show();
                }
            });
        }

	}
}
