/*
 * Lists events in a RecyclerView with section headers. With two lists, items holds current events
 * and olds holds past ones, laid out as header, current events, header, past events. With one
 * list, items holds past events under a single header. getItemCount, getItemViewType and
 * onBindViewHolder share this layout, so a change to it must be made in all three. Tapping an
 * event row opens either an external link or the in-app HTML viewer.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.SectionHeaderHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.model.Event;

import java.util.ArrayList;

public class EventAdapter extends BaseArrayAdapter<Event, RecyclerView.ViewHolder> {
	/**
	 * Null when the one-list constructor is used; that null selects the single-header layout
	 * everywhere.
	 */
	private ArrayList<Event> olds;

	public EventAdapter(ArrayList<Event> news, ArrayList<Event> olds, @LayoutRes int layoutResId) {
		super(news, layoutResId);

		this.olds = olds;
	}

	/**
	 * The past-events header sits after the first header and every current event. For example,
	 * with 3 current events it is at position 4.
	 */
	private int getOldHeaderPosition() {
		return items.size() + 1;
	}

	public EventAdapter(ArrayList<Event> olds, @LayoutRes int layoutResId) {
		super(olds, layoutResId);
	}

	@Override
	public int getItemViewType(int position) {
		if (olds != null) {
			// 진행중인 이벤트와 지난 이벤트를 함께 표시하는 경우
			if (position == 0) {
				return 888;
			} else if (position == getOldHeaderPosition()) {
				return 889;
			}
		} else {
			// 지난 이벤트만 표시하는 경우
			if (position == 0) {
				return 889;
			}
		}

		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		if (olds != null) {
			// The two extra rows are the headers. For example, 3 current and 5 past events give 3
			// + 5 + 2 = 10 rows.
			return super.getItemCount() + olds.size() + 2;
		} else {
			return super.getItemCount() + 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		Context context = viewGroup.getContext();

		RecyclerView.ViewHolder holder;

		switch (viewType) {
			case 888:
			case 889:
				// Both header types share one layout and holder class; they differ only in the
				// label bound later.
				View view = LayoutInflater.from(context)
						.inflate(R.layout.view_section_header, viewGroup, false);

				holder = new SectionHeaderHolder(view);

				break;
			default:
				holder = super.onCreateViewHolder(viewGroup, viewType);
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		int viewType = getItemViewType(i);

		switch (viewType) {
			case 888:
				SectionHeaderHolder holder = (SectionHeaderHolder) viewHolder;
				holder.bindItem(holder.context.getString(R.string.label_event_new, items.size()));
				break;
			case 889:
				SectionHeaderHolder oldHolder = (SectionHeaderHolder) viewHolder;
				// In the one-list layout olds is null, so the past count comes from items.
				oldHolder.bindItem(oldHolder.context.getString(R.string.label_event_old, olds != null ? olds.size() : items.size()));
				break;
			default:
				// This is the first past-event position. With 3 current events, positions 1 to 3
				// map to items 0 to 2, and positions 5 onward map to olds from 0. In the one-list
				// layout every event row falls in the first branch, because the row count ends
				// before this boundary.
				int oldHeaderPos = getOldHeaderPosition() + 1;

				if (i < oldHeaderPos) {
					super.onBindViewHolder(viewHolder, i - 1);
				} else {
					Event event = olds.get(i - oldHeaderPos);
					EventHolder eventHolder = (EventHolder) viewHolder;
					eventHolder.bindItem(event);
				}

				break;
		}
	}

	@Override
	protected EventAdapter.EventHolder initViewHolder(View view, int viewType) {
		return new EventAdapter.EventHolder(view);
	}

	static class EventHolder extends BaseViewHolder<Event> {
		@InjectView(R.id.tv_title)
		TextView tv_title;
		@InjectView(R.id.tv_period)
		TextView tv_period;

		public EventHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(@NonNull final Event item) {
			tv_title.setText(item.board_subject);
			tv_period.setText(item.getPeriod());

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameDuckTracker.getInstance().screen(v.getResources().getString(R.string.ga_screen_more_event_name, item.board_subject));

					if (item.is_url_used()) {
						// A missing URL is reported as the text "null", so the event label is
						// never a null reference.
						String label = item.board_url == null ? "null" : item.board_url;
						GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_more_event_link),
								context.getString(R.string.ga_action_event_web), label);
						// 외부 연결
						Intent eventPageIntent = new Intent(Intent.ACTION_VIEW);
						eventPageIntent.setData(Uri.parse(item.board_url));
						context.startActivity(eventPageIntent);
					} else {
						String label = item.board_content == null ? "null" : item.board_content;
						GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_more_event_link),
								context.getString(R.string.ga_action_event_web), label);
						// 내부 연결
						Intent contentIntent = new Intent(context, HtmlViewActivity.class);
						contentIntent.putExtra(Intent.EXTRA_TITLE, item.board_subject);
						contentIntent.putExtra(Intent.EXTRA_TEXT, item.board_content);
						context.startActivity(contentIntent);
					}
				}
			});
		}
	}
}
