/*
 * Shows a title-less dialog that lists accounts in a one-column RecyclerView with dividers.
 * Tapping a row's text passes that row's Account to the listener given through
 * setOnItemAccountListener. Both constructors run init, which loads the layout, fills the accounts
 * list with fixed entries, wraps the list in an AccountAdapter and attaches it to the recycler
 * view. Each AccountHolder sets its click callback in bindItem, and the callback reads the
 * listener field only when tapped, so the listener can be set after the dialog is built.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;

import java.util.ArrayList;

public class AccountListDialog extends Dialog{
	public static final int BUTTON_MODIFY = 0;
	public static final int BUTTON_DELETE = 1;
	public static final int BUTTON_REPORT = 2;
	public static final int BUTTON_CANCEL = 3;
	
	ScrollDetectRecyclerView recycler_view;
	OnAccountItemListener mItemAccountListener;
	
	private AccountAdapter adapter;
	/**
	 * Filled inside init before the adapter is constructed, so the adapter receives the complete
	 * list.
	 */
	private ArrayList<Account> accounts = new ArrayList<Account>();
	
	
	public void setOnItemAccountListener(OnAccountItemListener listener) {
		mItemAccountListener = listener;
	}
	
	public class Account {
		public String type;
		public String name;
	}

	public AccountListDialog(Context context) {
		super(context);
		init(context);
	}

	public AccountListDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * requestWindowFeature has to come before setContentView, or Android throws. The findViewById
	 * call further down also needs the content view set first.
	 */
	private void init(Context contest) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_account_list);
		
		Account account1 = new Account();
		account1.type = "google";
		account1.name = "google.test1";
		accounts.add(account1);
		
		Account account2 = new Account();
		account2.type = "google";
		account2.name = "google.test2";
		
		// account2 is a single object added five times, so the list holds six entries. Rows two to
		// six all show "google.test2", and any change to account2 shows in all five.
		accounts.add(account2);
		accounts.add(account2);
		accounts.add(account2);
		accounts.add(account2);
		accounts.add(account2);
		
		adapter = new AccountAdapter(accounts);
		
		recycler_view = (ScrollDetectRecyclerView) findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 lays the rows out as one vertical column.
        recycler_view.setLayoutManager(new GridLayoutManager(contest, 1));
        // Draws a divider between the vertical rows.
        recycler_view.addItemDecoration(new DividerItemDecoration(contest, LinearLayoutManager.VERTICAL));
        recycler_view.setAdapter(adapter);
	}
	
	public interface OnAccountItemListener {
		void onClick(Account account);
	}
	
	public class AccountAdapter extends BaseArrayAdapter<Account, RecyclerView.ViewHolder> {
		
		public AccountAdapter(ArrayList<Account> items) {
			super(items);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the row itself; passing the
			// parent still applies its layout params to the inflated row.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_account, parent, false);
			return new AccountHolder(view);
		}
		
		@Override
		protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
			return null;
		}

		
		public class AccountHolder extends BaseViewHolder<Account> {
			@InjectView(R.id.tv_text) TextView title;

			public AccountHolder(View itemView) {
				super(itemView);
			}
			
			/**
			 * setOnClickListener replaces the previous listener on every bind, so a recycled
			 * holder always reports the item it currently shows. The item is final so the
			 * anonymous listener can capture it.
			 */
			@Override
			public void bindItem(@NonNull final Account item) {
				title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mItemAccountListener.onClick(item);
					}
				});
				title.setText(item.name);
			}
			
		}
	}
}
