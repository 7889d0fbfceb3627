package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

import com.raltetix.mobizen.gametalk.event.action.PostPageSelectAction;

import de.greenrobot.event.EventBus;

/**
 * holder must be assigned before the click arrives, because every line of onClick dereferences it.
 */
class PostFileHeaderHolder$9 implements DialogInterface.OnClickListener {
        PostFileHeaderHolder holder;

        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {
            // Clears the title, description and all steps, then blanks the cover before asking for
            // a new page. The setText calls below also write "" back through the holder's
            // watchers.
            holder.post.supply_name = "";
            holder.post.supply_desc = "";
            holder.post.step_data.clear();
            holder.img_cover.setImageBitmap(null);
            holder.img_cover.destroyDrawingCache();
            holder.et_title.setText("");
            holder.et_desc.setText("");

            EventBus.getDefault().post(new PostPageSelectAction());
            dialog.dismiss();
        }
    }
