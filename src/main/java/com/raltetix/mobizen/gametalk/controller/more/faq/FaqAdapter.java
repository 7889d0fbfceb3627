/*
 * Renders each FaqGroup as one RecyclerView row: a title plus one inflated question/answer view
 * per Faq. The expanded state lives on each Faq object, so it survives rebinding. Tapping a
 * question flips that state, asks the adapter to rebind the whole section row, and posts a
 * ScrollAction on the default EventBus so the hosting screen can scroll to that row.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.api.ScrollAction;
import com.raltetix.mobizen.gametalk.model.Faq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 자주묻는질문 페이지 어댑터
 */
public class FaqAdapter extends BaseArrayAdapter<FaqAdapter.FaqGroup, FaqAdapter.FaqHolder> {
	private SparseBooleanArray expanded = new SparseBooleanArray();

	public FaqAdapter(ArrayList<FaqAdapter.FaqGroup> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override
	protected FaqHolder initViewHolder(View view, int viewType) {
		return new FaqHolder(view);
	}

	class FaqHolder extends BaseViewHolder<FaqGroup> {
		@InjectView(R.id.tv_section_title)
		TextView tv_section_title;
		@InjectView(R.id.section_items)
		LinearLayout section_items;

		public FaqHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(@NonNull FaqGroup item) {
			tv_section_title.setText(item.title);

			// Clearing first is needed because holders are reused; without it a rebound row would
			// keep the previous section's question views.
			section_items.removeAllViews();

			int count = item.faqs.size();

			for (int i = 0; i < count; i++) {
				final Faq faq = item.faqs.get(i);
				View itemView = LayoutInflater.from(context)
						.inflate(R.layout.view_faq_qa, section_items, false);

				TextView tv_question = (TextView) ButterKnife.findById(itemView, R.id.tv_question);
				TextView tv_answer = (TextView) ButterKnife.findById(itemView, R.id.tv_answer);
				View seperator = ButterKnife.findById(itemView, R.id.seperator);

				// A separator shows under every question but the last, except when this one is
				// collapsed and the next is expanded. For example, with q1 collapsed and q2
				// expanded, the line under q1 is hidden.
				seperator.setVisibility(i < count - 1 && (faq.expanded || !item.faqs.get(i + 1).expanded) ? View.VISIBLE : View.GONE);

				tv_question.setText(faq.faq_q_name);
				tv_answer.setText(faq.faq_a_name);

				tv_question.setSelected(faq.expanded);
				tv_answer.setVisibility(faq.expanded ? View.VISIBLE : View.GONE);
				itemView.setBackgroundResource(faq.expanded ? R.color.iksan : android.R.color.transparent);

				tv_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						faq.expanded = !faq.expanded;
						// Rebinding the whole section row recreates all its question views with
						// the new state.
						FaqAdapter.this.notifyItemChanged(FaqHolder.this.getPosition());

						ScrollAction action = new ScrollAction(FaqHolder.this.getPosition());
						EventBus.getDefault().post(action);
					}
				});

				section_items.addView(itemView);
			}
		}
	}

	static class FaqGroup {
		public int idx;
		public String title;

		public ArrayList<Faq> faqs = new ArrayList<>();

		public FaqGroup(Faq faq) {
			this.idx = faq.faq_group_main_idx;
			this.title = faq.faq_group_main_name;
		}

		/**
		 * Equality rests on idx alone, and hashCode hashes that same idx, so title and faqs are
		 * ignored. setList relies on this to find an existing group.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof FaqGroup) {
				FaqGroup object = (FaqGroup) o;
				return this == o || idx == object.idx;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return String.valueOf(idx).hashCode();
		}
	}
}
