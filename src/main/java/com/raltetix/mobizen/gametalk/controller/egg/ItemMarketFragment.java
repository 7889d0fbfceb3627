/*
 * Shows a paged list of items bought with eggs, plus the user's egg balance, and runs the purchase
 * flow. When the view is created it binds views, shows the cached balance from the shared static
 * AccountHelper.my_egg_count, starts the list load and asks the server for a fresh balance.
 * Replies arrive in the onEvent methods; most of them check the tag against this class name so
 * they ignore requests from other screens. A purchase goes from onClickExchangeItem to
 * ExchangeItemDialogFragment, then showConfirmExchangeMessage, then requestBuyItem, and ends in
 * onEvent(EggBuyItemEvent), which deducts the cost from the shared balance.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.EggEnoughDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.event.api.EggBuyItemEvent;
import com.raltetix.mobizen.gametalk.event.api.EggItemListEvent;
import com.raltetix.mobizen.gametalk.event.api.EggTotalAmount;
import com.raltetix.mobizen.gametalk.model.ItemList;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import java.util.List;

public class ItemMarketFragment extends RecyclerFragment<ItemList> implements ItemMarketAdapter.IItemMarketAdapter {

    /**
     * Created in initAdapter and later driven by parsePage to show the empty, loading and
     * last-page states.
     */
    protected ItemMarketAdapter adapter;

    @InjectView(R.id.tv_egg_count)
    @Optional
    TextView tv_egg_count;

    public ItemMarketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_market, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_egg_store);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setMyEggCount, because tv_egg_count is only assigned by this injection.
        ButterKnife.inject(this, view);
        setMyEggCount();

        refreshManually();

        // The tag makes sure only this fragment's onEvent(EggTotalAmount) handles the reply.
        EggTotalAmount event = new EggTotalAmount();
        event.tag = ItemMarketFragment.class.getName();
        Requestor.getUserEggTotalAmount(event);
    }

    private void setMyEggCount() {
        tv_egg_count.setText(StringUtils.getCommaFormatedNumber(AccountHelper.my_egg_count));
    }

    public void onEvent(EggTotalAmount event) {
        // Drops replies that have no data, have JSON null data, report failure, or were tagged by
        // another screen.
        if (event.response == null || event.response.response_data == null ||
                event.response.response_data.isJsonNull()
                || !event.response.is_success() || !event.isMine(ItemMarketFragment.class.getName()))
            return;

        // Overwrites the shared cached balance, so later price checks and local deductions start
        // from the server value.
        long amount = event.response.response_data.getAsJsonObject().get("egg_amount").getAsLong();
        AccountHelper.my_egg_count = amount;
        tv_egg_count.setText(StringUtils.getCommaFormatedNumber(amount));
    }

    public void onEvent(GCMReceivedAction action) {
        // Only "chat" pushes trigger a balance refresh; every other biz_type is ignored.
        if ("chat".equals(action.gcm.biz_type)) {

            // 내 알 수량을 갱신해준다
            EggTotalAmount event = new EggTotalAmount();
            event.tag = ItemMarketFragment.class.getName();
            Requestor.getUserEggTotalAmount(event);
        }
    }

    @Override
    protected void addItemDecorations() {
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter gets the base class's items list and this fragment as its click listener.
        adapter = new ItemMarketAdapter(items, this, R.layout.view_market_item);
        adapter.setGlideRequestManager(Glide.with(this));
        return adapter;
    }

    @Override
    protected List<ItemList> parseItems(JsonElement json) {
        // Turns the JSON reply into a list of ItemList objects.
        return new ListModel<ItemList>(ItemList.class).fromJson(json);
    }

    @Override
    protected void requestData(boolean is_new) {
        // is_new travels with the event so the reply can tell a fresh load from a next-page load.
        EggItemListEvent event = new EggItemListEvent(is_new);
        event.tag = ItemMarketFragment.class.getName();
        Requestor.getItemList(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(EggItemListEvent event) {
        // Failed replies and replies for other tags are ignored, so nothing is processed for them.
        if (event.isMine(ItemMarketFragment.class.getName()) && event.isSuccess()) {
            processResponse(event);
        }
    }

    @Override
    protected void parsePage(Response.Option option) {
    }

    @Override
    protected void parsePage(int resCount) {
        // 총페이지 수 파싱
        if (resCount == 0) {
            notifyLastPageReached();
            adapter.setEmptyItems(true);
        } else if (resCount < REQ_PAGECOUNT) {
            // 마지막 페이지
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
        } else {
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }
    }

    @Override
    public void onClickExchangeItem(final ItemList item) {
        // The balance is checked against the discounted price of a single unit; the quantity is
        // chosen later in the dialog.
        if (AccountHelper.my_egg_count < item.discounted_price) {
            // 보유 알이 상품 가격보다 적은 경우 Popup 표시
            showEggEnouhDialog();
        } else {
            // The dialog gets the undiscounted price together with the discount rate, plus the
            // current balance.
            Bundle bundle = new Bundle();
            bundle.putLong("item_idx", item.item_idx);
            bundle.putString("name", item.name);
            bundle.putString("description", item.description);
            bundle.putLong("price", item.price);
            bundle.putDouble("discount_rate", item.discount_rate);
            bundle.putLong("my_egg_count", AccountHelper.my_egg_count);
            ExchangeItemDialogFragment exchangeItemDialogFragment = new ExchangeItemDialogFragment();
            exchangeItemDialogFragment.setArguments(bundle);
            exchangeItemDialogFragment.setOnExchangeItemListener(new ExchangeItemDialogFragment.OnExchangeItemListener() {
                @Override
                public void onExchangeItem(long count, long discounted_price) {
                    // The dialog reports the chosen quantity and the discounted price per unit.
                    showConfirmExchangeMessage(item, count, discounted_price);
                }
            });
            exchangeItemDialogFragment.show(activity.getSupportFragmentManager(), ExchangeItemDialogFragment.class.getSimpleName());
        }
    }

    private void showConfirmExchangeMessage(final ItemList item, final long count, final long discounted_price) {
        // Items with a price of 0 are requested straight away, with no confirmation dialog.
        if (discounted_price == 0) {
            // 사은품 교환하기
            requestBuyItem(count, discounted_price, item);
        } else {
            GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                    .setMessage(getString(R.string.item_confirm_exchange_item, count * discounted_price))
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestBuyItem(count, discounted_price, item);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void requestBuyItem(final long count, final long discounted_price, final ItemList item) {
        // The event carries the quantity and the unit price so the reply handler can deduct the
        // cost without fetching the balance again.
        EggBuyItemEvent event = new EggBuyItemEvent();
        event.item_idx = item.item_idx;
        event.amount = count;
        event.discounted_price = discounted_price;
        // No tag is set here, and onEvent(EggBuyItemEvent) does not check one.
        Requestor.itemBuy(item.item_idx, count, event);
    }

    public void onEvent(EggBuyItemEvent event) {
        // If there is no response, nothing is shown at all.
        if (event.response != null) {
            if (event.isSuccess()) {
                // Deducts locally: a balance of 1000 minus 3 × 100 leaves 700, and the label is
                // updated to match.
                AccountHelper.my_egg_count = AccountHelper.my_egg_count - event.discounted_price * event.amount;
                setMyEggCount();

                showDialogMsg(getString(R.string.item_confirm_exchange_item_success));

                // GA
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg),
                        getString(R.string.ga_action_egg_buy),
                        getString(R.string.ga_action_item_idx, event.item_idx),
                        event.amount);

                // FA
                Bundle bundle = new Bundle();
                // Logs the purchase as spend_virtual_currency, with the item id and the quantity
                // as the value.
                bundle.putString("virtual_currency_name", "알");
                bundle.putString("item_category", "구매");
                bundle.putString("item_name", "item id = " + event.item_idx);
                bundle.putLong("value", event.amount);
                FBAnalytics.getInstance().logEvent("spend_virtual_currency", bundle);
            } else {
                // On failure, the server's own message is shown.
                showDialogMsg(event.response.response_message);
            }
        }
    }

    private void showEggEnouhDialog() {
        EggEnoughDialog dialog = new EggEnoughDialog(getContext());
        dialog.show();
    }

    private void showDialogMsg(String msg) {
        // Shows a one-button dialog that only dismisses itself.
        GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                .setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
