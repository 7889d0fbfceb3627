/*
 * Lists channel categories by name; tapping one posts a PostPageTypeSelectAction carrying that
 * category on the default EventBus, where any registered subscriber receives the choice.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.mobizen.gametalk.event.action.PostPageTypeSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PostPageTypeAdapter extends BaseArrayAdapter<Channel.ChannelCategory, PostPageTypeAdapter.PostPageTypeHolder>{

    public PostPageTypeAdapter(ArrayList<Channel.ChannelCategory> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    protected PostPageTypeHolder initViewHolder(View view, int type) {
        return new PostPageTypeHolder(view);
    }

    class PostPageTypeHolder extends BaseViewHolder<Channel.ChannelCategory> {
        public PostPageTypeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final Channel.ChannelCategory item) {
            ((TextView)itemView).setText(item.cate_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostPageTypeSelectAction action = new PostPageTypeSelectAction();
                    // Reads the category from the adapter's items at click time using the holder's
                    // current position, not the item captured at bind.
                    action.channelCategory = items.get(getPosition());
                    EventBus.getDefault().post(action);
                }
            });
        }
    }
}
