/*
 * Adapter for a grid of user thumbnails that tracks which positions are checked and keeps a
 * choose-all toggle in step. State lives in one SparseBooleanArray keyed by adapter position,
 * shared by the holders' click listeners, the toggle and callers of getChecked. Tapping a cell
 * flips its position and re-evaluates whether all are checked; tapping the toggle checks or clears
 * every position and rebinds. setCheckAllToggler must be called before any cell is tapped, because
 * the cell listener updates the toggle.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class UserThumbAdapter extends BaseArrayAdapter<User, UserThumbAdapter.UserThumbHolder> {

    /**
     * Missing keys read as false, so an empty array means nothing is checked.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();
    private CheckedTextView checkAllToggler;

    public UserThumbAdapter(ArrayList<User> items, int layoutResId) {
        super(items, layoutResId);
    }

    public void setCheckAllToggler(CheckedTextView toggler) {
        this.checkAllToggler = toggler;
        checkAllToggler.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // State is read before flipping: a checked toggle clears all positions, an
                // unchecked one checks all, then the toggle shows the opposite.
                boolean is_checked = checkAllToggler.isChecked();
                if(is_checked) {
                    uncheckAll();
                } else {
                    checkAll();
                }
                checkAllToggler.setChecked(!is_checked);
            }
        });
    }

    private boolean isAllChecked() {
        // With zero items the loop never runs and the result is true.
        int size = getItemCount();
        for(int i=0; i < size; i++) {
            boolean is_checked = checked.get(i);
            if(!is_checked) {
                return false;
            }
        }
        return true;
    }

    public SparseBooleanArray getChecked() {
        return checked;
    }

    private void checkAll() {
        int size = getItemCount();
        for(int i=0;i < size;i++) {
            checked.put(i, true);
        }
        notifyDataSetChanged();
    }

    private void uncheckAll() {
        // Clearing removes keys instead of storing false; reads still return false.
        checked.clear();
        notifyDataSetChanged();
    }

    @Override protected UserThumbHolder initViewHolder(View view, int viewType) {
        return new UserThumbHolder(view);
    }

    public class UserThumbHolder extends BaseViewHolder<User> {
        @InjectView(R.id.iv_thumb) AsyncImageView iv_thumb;
        @InjectView(R.id.tv_title) TextView tv_title;
        @InjectView(R.id.tv_subtitle) TextView tv_subtitle;
        @InjectView(R.id.tv_nickname) TextView tv_nickname;
        @InjectView(R.id.iv_check) View cb_check;

        public UserThumbHolder(View itemView) {
            super(itemView);
        }

        @Override public void bindItem(@NonNull User user) {
            // Position is captured at bind time and the click listener uses this value.
            final int position = getPosition();

            boolean is_checked = checked.get(position);
            cb_check.setSelected(is_checked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    boolean current = checked.get(position);
                    checked.put(position, !current);
                    cb_check.setSelected(!current);

                    checkAllToggler.setChecked(isAllChecked());
                }
            });

            // The default drawable serves as the placeholder image.
            iv_thumb.setImage(user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
            tv_nickname.setText(user.nick_name);

            // event_count is shortened and put into the post_count placeholder of the localized
            // string.
            CharSequence post_count = Phrase.from(context, R.string.user_stat_post)
                    .put("post_count", StringUtils.getShortedNumber(user.event_count))
                    .format();
            tv_subtitle.setText(post_count);
        }
    }

}
