/*
 * Shows the mission list in a RecyclerView with one extra badge header row on top. Row 0 always
 * holds the header, built from the MyBadge set by the fragment. Every later row is shifted down by
 * one and handed to the base adapter, which binds the mission through MissionViewHolder.bindItem.
 * Neither row type acts on clicks itself. The header button posts BadgeChangeAction and a mission
 * row posts MissionSelectAction on the default EventBus, for other code to handle.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.action.BadgeChangeAction;
import com.raltetix.mobizen.gametalk.event.action.MissionSelectAction;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChallengeListAdapter extends BaseArrayAdapter<Mission, RecyclerView.ViewHolder> {

    /**
     * Data for the header. It stays null until setMyBadge is called, and onBindViewHolder then
     * puts an empty badge in its place.
     */
    private MyBadge myBadge = null;

    public ChallengeListAdapter(ArrayList<Mission> items, int layoutResId) {
        super(items, layoutResId);
    }

    public void setMyBadge(MyBadge myBadge) {
        this.myBadge = myBadge;
    }

    // one extra row for the badge header at position 0
    @Override
    public int getItemCount() {
        // For example, 3 missions give 4 rows, and rows 1..3 show items 0..2.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Other positions defer to the base adapter, whose mission type must differ from
            // VIEW_TYPE_HEADER, or initViewHolder would build the wrong holder.
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == VIEW_TYPE_HEADER) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only for layout params.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_challenge_header, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_challenge_mission, parent, false);
        }
        return initViewHolder(itemView, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        return viewType != VIEW_TYPE_HEADER ? new MissionViewHolder(itemView) : new MissionHeaderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The empty badge is stored in the field, so the click listener below also sees a
            // count of 0 and shows the toast.
            if (myBadge == null) {
                myBadge = new MyBadge();
                myBadge.badge_name = "";
                myBadge.current_image_url = "";
                myBadge.my_badge_total_count = 0;
            }

            MissionHeaderViewHolder mHolder = (MissionHeaderViewHolder) holder;
            // A null url is replaced by an empty one before the Image is built; setImage then
            // falls back to img_badge_none.
            if (myBadge.current_image_url == null) myBadge.current_image_url = "";
            Image image = new Image(myBadge.current_image_url);
            mHolder.iv_badge.setImage(image, R.drawable.img_badge_none);
            if (myBadge.badge_name == null || myBadge.badge_name.isEmpty()) {
                mHolder.tv_badge_name.setText(R.string.unused_badge);
            } else {
                mHolder.tv_badge_name.setText(myBadge.badge_name);
            }
            // Colours the count inside the formatted text. Example: a count of 12 with text "Total
            // 12" gives startIdx 6, so characters 6..8 get the span. If the number is missing (-1)
            // or at index 0, tv_total_badge keeps whatever text it had before.
            String str = String.valueOf(myBadge.my_badge_total_count);
            String total = GameDuckApp.resources.getString(R.string.my_total_badge_count, myBadge.my_badge_total_count);
            int startIdx = total.lastIndexOf(str);
            if (startIdx > 0) {
                SpannableString spannableString = new SpannableString(total);
                // A fixed ARGB colour, fully opaque.
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFE33630);
                spannableString.setSpan(span, startIdx, startIdx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tv_total_badge.setText(spannableString);
            }
            // The listener is set again on every bind and reads the myBadge field at click time,
            // so a later setMyBadge changes what a click does.
            mHolder.btn_change_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no badges a long toast is shown; otherwise an empty BadgeChangeAction
                    // is posted for a subscriber to open the badge change.
                    if (myBadge.my_badge_total_count == 0) {
                        Toast.makeText(v.getContext(), R.string.toast_no_badge, Toast.LENGTH_LONG).show();
                    } else {
                        BadgeChangeAction event = new BadgeChangeAction();
                        EventBus.getDefault().post(event);
                    }
                }
            });
        } else {
            // Subtracts one for the header, so the base adapter indexes items from 0.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    static class MissionHeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_badge)
        AsyncImageView iv_badge;
        @InjectView(R.id.tv_badge_name)
        TextView tv_badge_name;
        @InjectView(R.id.tv_total_badge)
        TextView tv_total_badge;
        @InjectView(R.id.btn_change_badge)
        Button btn_change_badge;

        public MissionHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Binds one Mission into a row; its views are filled through the base holder before bindItem
     * runs.
     */
    static class MissionViewHolder extends BaseViewHolder<Mission> {

        @InjectView(R.id.iv_thumb)
        AsyncImageView iv_thumb;

        @InjectView(R.id.tv_name)
        TextView tv_name;

        @InjectView(R.id.tv_desc)
        TextView tv_desc;

        @InjectView(R.id.tv_count)
        TextView tv_count;

        @InjectView(R.id.tv_end_date)
        TextView tv_end_date;

        @InjectView(R.id.rb_star)
        RatingBar rb_star;

        public MissionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final Mission item) {

            iv_thumb.setImage(new Image(item.current_image_url), R.drawable.img_badge_none);

            tv_name.setText(item.badge_name);
            tv_desc.setText(item.next_step_comment);
            // my_point is a String, so this is setText(CharSequence) and not a string resource
            // lookup.
            tv_count.setText(item.my_point);

            // Only a positive end_date is shown. Otherwise the text is cleared so a recycled row
            // does not keep another mission's date.
            if (item.end_date > 0) {
                String timeStr = StringUtils.toTimeString(item.end_date);
                tv_end_date.setText(context.getString(R.string.mission_end_date, timeStr));
            } else {
                tv_end_date.setText("");
            }

            // Stars show only for missions with more than one step, rated by current_step.
            if (item.step_data != null && item.step_data.size() > 1) {
                rb_star.setVisibility(View.VISIBLE);
                rb_star.setRating(item.current_step);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space, so rows line up whether or not
                // they show stars.
                rb_star.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final, so each listener carries the mission of the bind that created
                    // it.
                    MissionSelectAction event = new MissionSelectAction();
                    event.mission = item;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
