/*
 * Shows a selectable list of the device's email accounts followed by one extra row that holds the
 * manual-input hint. Tapping a row stores its index in selectPosition and redraws the list so that
 * only that row looks selected. OK passes the chosen email to the listener, or "-1" when the extra
 * last row is chosen, and then closes the dialog. The list is built locally in initAdapter, so the
 * remote-loading hooks are left empty.
 */
package com.raltetix.mobizen.gametalk.account;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseSelectDialog;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.ItemBindable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccountDialog extends BaseSelectDialog<String> {
    private EmailAdapter adapter;
    private OnSelectAccountEmailListener selectAccountEmailListener;

    /**
     * Index of the highlighted row, shared by the holders and onClickOk; each show override sets
     * it to 0 so the first row starts selected.
     */
    private int selectPosition = -1;

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // Copies the cached account emails into a fresh list, so appending the hint row does not
        // touch AccountHelper's cached list.
        items = new ArrayList<>();
        items.clear();
        items.addAll(AccountHelper.getDeviceAccountEmail(getContext()));
        // Always the last row; its index is items.size()-1, which onClickOk turns into "-1".
        items.add(getString(R.string.login_email_select_input_hint));
        adapter = new EmailAdapter();
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void requestData(boolean is_new) {

    }

    @Override
    protected List<String> parseItems(JsonElement json) {
        return null;
    }

    public void setSelectAccountEmailListener(OnSelectAccountEmailListener selectAccountEmailListener) {
        this.selectAccountEmailListener = selectAccountEmailListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        selectPosition = 0;
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        selectPosition = 0;
        return super.show(transaction, tag);
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel(){
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    void onClickOk(){
        // Example: with two device emails the list has three rows, and index 2 is the hint row
        // that yields "-1", while index 0 or 1 yields that email. With no device emails, index 0
        // is the hint row, so the default selection reports "-1".
        if(selectPosition==-1){
            Toast.makeText(activity, R.string.hint_select_login_email, Toast.LENGTH_SHORT).show();
        }else{
            // Without a listener the dialog still closes but reports nothing.
            if(selectAccountEmailListener!=null){
                String email;
                if (items.size()-1 == selectPosition) {
                    email = "-1";
                } else {
                    email = items.get(selectPosition);
                }
                selectAccountEmailListener.onSelected(email);
            }
            dismiss();
        }
    }

    public interface OnSelectAccountEmailListener {
        void onSelected(String email);
    }

    /**
     * Closes the dialog once a login event arrives; the method is reached by name through the
     * event bus rather than called directly.
     */
    @SuppressWarnings("unused")
    public void onEvent(LoginEvent event) {
        dismiss();
    }

    private class EmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_email_account, parent, false);
            return new EmailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemBindable) {
                String item = items.get(position);
                // A null entry leaves the recycled row showing whatever it showed before.
                if (item != null) {
                    ((ItemBindable) holder).bindItem(item);
                }
            }
        }

        @Override
        public int getItemCount() {
            return DeviceAccountDialog.this.items.size();
        }

        /**
         * ViewHolder가 처리해야할 항목
         */
        class EmailHolder extends BaseViewHolder<String> {
            ImageView iv_select;
            TextView tv_email;

            public EmailHolder(View itemView) {
                super(itemView);

                iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
                tv_email = (TextView) itemView.findViewById(R.id.tv_email);
            }

            @Override
            public void bindItem(@NonNull final String item) {
                tv_email.setText(item);
                // The highlight follows selectPosition, so every row has to be rebound whenever
                // the selection changes.
                if (selectPosition == getAdapterPosition()) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPosition = getAdapterPosition();
                        // Rebinds every row, not just the tapped one, so the previously selected
                        // row loses its highlight.
                        EmailAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
