/*
 * Dialog listing languages with checkboxes and a select-all box. languages holds the committed
 * list, while the adapter shows items, which are separate Language objects built from those
 * entries, so edits change only items until OK copies them back into languages. The list is
 * requested only when nothing is committed yet. Cancel, OK and cancelling the dialog all report
 * the committed selection to the listener as comma-joined codes.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseSelectDialog;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.LanguageEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Language;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * LanguageSelectDialogFragment
 */
public class LanguageSelectDialogFragment extends BaseSelectDialog<Language> {

	/**
	 * A click sets every item to the box's new state. Unchecking any single row clears the box.
	 */
	@InjectView(R.id.cb_all_select)
	public CheckBox cb_all_select;

	/**
	 * Set from the server in parseItems and replaced by the working items in onClickOk;
	 * getSelectLanguageCode reads this list, not items.
	 */
	private List<Language> languages;
	private LanguageListAdapter adapter;
	private OnSelectLanguageListener selectLanguageListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_language_dialog, container, false);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);

		// A click listener is used rather than a checked-change listener, so the programmatic
		// setChecked calls elsewhere never mass-update the items.
		cb_all_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (Language item : items) {
					item.filter_set_yn = Language.getBooleanToString(cb_all_select.isChecked());
				}
				adapter.notifyDataSetChanged();
			}
		});

		// On reopening with a committed list, items are rebuilt from it, which drops edits that
		// were never confirmed with OK.
		if(languages == null || languages.isEmpty()) {
			requestData(true);
		} else {
			items.clear();

			int selectCount = 0;
			for (Language language : languages) {
				if(language.isSelected()) {
					selectCount++;
				}
				items.add(new Language(language));
			}

			// Example: with three languages all selected, selectCount is 3, so select-all starts
			// checked.
			if(selectCount == languages.size()) {
				// Posted so that the check runs later on the view's thread, after initViews
				// returns.
				cb_all_select.post(new Runnable() {
					@Override
					public void run() {
						cb_all_select.setChecked(true);
					}
				});

			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new LanguageListAdapter(items, R.layout.view_check_list_item);
		return adapter;
	}

	public void setOnSelectLanguageListener(OnSelectLanguageListener listener) {
		this.selectLanguageListener = listener;
	}

	@Override
	protected void requestData(boolean is_new) {
		// The is_new argument is not used; every request asks for the full list.
		showProgress();

		LanguageEvent event = new LanguageEvent();
		Requestor.getUserDisplayFilterLanguages(event);
	}

	public void onEvent(LanguageEvent event) {
		if(event.response != null && event.response.is_success()) {
			processResponse(event);
		} else {
			dismissProgress();
		}
	}

	@Override
	protected List<Language> parseItems(JsonElement json) {
		// The parsed list also becomes the committed list.
		languages = new ListModel<>(Language.class).fromJson(json);
		return languages;
	}

	@Override
	protected void addItems(List<Language> items) {
		if(items != null && !items.isEmpty()){

			// Start position of the new rows, used in the insert notification.
			int last_index = this.items.size();
			int selectCount = 0;

			for (Language item : items) {
				if(item.isSelected()) {
					selectCount++;
				}

				this.items.add(new Language(item));
			}

			// nothing selected yet: select every language by default
			if(selectCount == 0) {
				// Example: four languages arrive and none is selected, so all four are marked
				// selected in both lists and select-all is checked.
				for(int i = 0; i < languages.size(); i++) {
					languages.get(i).filter_set_yn = Language.getBooleanToString(true);
					this.items.get(i).filter_set_yn = Language.getBooleanToString(true);
				}
				cb_all_select.setChecked(true);
			} else if(selectCount == languages.size()) {
				cb_all_select.setChecked(true);
			}

			// Example: starting with no rows, five arriving languages give an insert of five rows
			// from position 0.
			adapter.notifyItemRangeInserted(last_index, items.size());
		} else {
			// With a null or empty reply, the adapter is simply refreshed.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void notifyItemProcessingFinished() {
		super.notifyItemProcessingFinished();
		dismissProgress();
	}

	@Override
	protected void scrollBottomReached() {

	}

	@OnClick(R.id.btn_cancel)
	void onClickCancel() {
		if (selectLanguageListener != null) {
			selectLanguageListener.onSelectLanguage(getSelectLanguageCode(languages));
		}
		cb_all_select.setChecked(false);
		dismiss();
	}

	@OnClick(R.id.btn_ok)
	void onClickOk() {
		// OK goes through only when at least one row is selected; the working items then become
		// the committed list before it is reported.
		if(checkSelectItem()) {
			if(languages == null) {
				languages = new ArrayList<>();
			}

			languages.clear();
			languages.addAll(items);

			if (selectLanguageListener != null) {
				selectLanguageListener.onSelectLanguage(getSelectLanguageCode(languages));
			}
			cb_all_select.setChecked(false);
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (selectLanguageListener != null) {
			selectLanguageListener.onSelectLanguage(getSelectLanguageCode(languages));
		}
		cb_all_select.setChecked(false);
		super.onCancel(dialog);
	}

	/**
	 * Returns true at the first selected item. Otherwise it shows a toast and returns false.
	 */
	private boolean checkSelectItem() {
		boolean result = false;

		for (Language language : items) {
			if(language.isSelected()) {
				return true;
			}
		}

		if(!result) {
			Toast.makeText(activity, R.string.language_select_dialog_unselect_toast, Toast.LENGTH_LONG).show();
		}

		return result;
	}

	public class LanguageListAdapter extends BaseArrayAdapter<Language, RecyclerView.ViewHolder> {

		public LanguageListAdapter(ArrayList<Language> items, int layoutResId) {
			super(items, layoutResId);
		}

		@Override
		protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
			return new LanguageViewHolder(view);
		}
	}

	public class LanguageViewHolder extends BaseViewHolder<Language> {
		@InjectView(R.id.cb_item)
		CheckBox checkBox;

		/**
		 * Holder for one language row: a checkbox labelled with the language name, whose state
		 * writes back to the bound item.
		 */
		public LanguageViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(@NonNull Language item) {

			checkBox.setText(item.language_name);
			// The bound item is stored in the tag because holders are recycled; the listener
			// reads it to update the matching item.
			checkBox.setTag(item);
			// The tag is set before setChecked, so if the recycled holder's previous listener
			// fires here, it writes the value just read back into the new item.
			checkBox.setChecked(BaseModel.getStringToBoolean(item.filter_set_yn));

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					((Language) compoundButton.getTag()).filter_set_yn = Language.getBooleanToString(b);

					// setChecked does not fire select-all's click listener, so clearing it here
					// leaves the other rows as they are.
					if(!b && cb_all_select.isChecked()) {
						cb_all_select.setChecked(false);
					}
				}
			});
		}
	}

	/**
	 * Example: if the committed entries are en (selected), ko and ja (selected), the builder holds
	 * "en,ja," and the trailing comma is removed. A null list gives "".
	 */
	private String getSelectLanguageCode(List<Language> items) {
		if(languages == null) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (Language language : languages) {
				if(Language.getStringToBoolean(language.filter_set_yn)) {
					builder.append(language.language_code).append(",");
				}
			}
			int length = builder.length();
			if(length > 0) {
				builder.delete(length - 1, length);
			}
			return builder.toString();
		}
	}

	/**
	 * Callback that receives the comma-joined codes of the selected languages.
	 */
	public interface OnSelectLanguageListener {
		void onSelectLanguage(String language_code);
	}

}
