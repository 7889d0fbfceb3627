/*
 * A dialog fragment that lets the user pick how many units of an item to exchange for eggs.
 * Arguments supply the name, price, discount rate and egg balance in onCreate. After ButterKnife
 * binds the views, initViews derives the discounted unit price and wires the plus and minus
 * buttons. These keep the count at 1 or more and stop it where the total would pass the balance,
 * showing EggEnoughDialog instead. The exchange button dismisses the fragment and reports the
 * count and unit price to the optional listener.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.dialog.EggEnoughDialog;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.utils.Version;

public class ExchangeItemDialogFragment extends DialogFragment {

    /**
     * Stays -1 when no arguments are given; a present bundle without this key yields 0 from
     * getLong.
     */
    private long item_idx = -1;

    private String name;

    private String description;

    private long price;

    private double discount_rate;

    private long discounted_price;

    private long count;

    private long my_egg_count;

    public static final String EXTRA_ITEM_IDX = "item_idx";

    public static final String EXTRA_NAME = "name";

    public static final String EXTRA_DESCRIPTION = "description";

    public static final String EXTRA_PRICE = "price";

    public static final String EXTRA_DISCOUNT_RATE = "discount_rate";

    public static final String EXTRA_MY_EGG_COUNT = "my_egg_count";

    public interface OnExchangeItemListener {
        void onExchangeItem(long count, long price);
    }

    /**
     * When null, the exchange button only dismisses the dialog.
     */
    private OnExchangeItemListener exchangeItemListener = null;

    public void setOnExchangeItemListener(OnExchangeItemListener exchangeItemListener) {
        this.exchangeItemListener = exchangeItemListener;
    }

    @InjectView(R.id.tv_title)
    @Optional
    TextView tv_title;

    @InjectView(R.id.tv_item_original_price)
    @Optional
    TextView tv_item_original_price;

    @InjectView(R.id.tv_item_price)
    @Optional
    TextView tv_item_price;

    @InjectView(R.id.btn_minus)
    @Optional
    ImageView btn_minus;

    @InjectView(R.id.tv_count)
    @Optional
    TextView tv_count;

    @InjectView(R.id.btn_plus)
    @Optional
    ImageView btn_plus;
    
    @InjectView(R.id.tv_item_total_price)
    @Optional
    TextView tv_item_total_price;

    /**
     * Kept from onAttach so onStart can measure the screen width.
     */
    protected Activity activity;

    public ExchangeItemDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
        // Without arguments, price, rate and balance stay 0, and name and description stay null.
        if (getArguments() != null) {
            item_idx = getArguments().getLong(EXTRA_ITEM_IDX);
            name = getArguments().getString(EXTRA_NAME, "");
            description = getArguments().getString(EXTRA_DESCRIPTION, "");
            price = getArguments().getLong(EXTRA_PRICE);
            discount_rate = getArguments().getDouble(EXTRA_DISCOUNT_RATE);
            my_egg_count = getArguments().getLong(EXTRA_MY_EGG_COUNT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_item_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, because initViews calls methods on the bound fields
        // directly.
        ButterKnife.inject(this, view);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // change dialog width

        if (getDialog() != null) {

            int dialogWidth = 0;
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Before Lollipop the width is the screen minus 23dp on each side; on a 1080px screen
            // at density 3 that is 1080 - 2*69 = 942px. From Lollipop on, it uses the full screen
            // width.
            if (!Version.hasLollipop()) {
                dialogWidth = DisplayUtils.getScreenWidth(activity)
                        - DisplayUtils.dpToPx(activity, 23 /* margin */) * 2 /* width-padding */;

            } else {
                dialogWidth = DisplayUtils.getScreenWidth(activity);
            }
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        }
    }

    private void initViews() {
        btn_plus.setEnabled(true);
        btn_minus.setEnabled(false);
        tv_title.setText(name);
        tv_item_original_price.setText(StringUtils.getCommaFormatedNumber(price));
        // The rate is a percentage and the result is truncated: price 1000 at rate 15 gives 1000 -
        // 150.0 = 850. A rate of 100 gives 0, shown as free. A rate above 100 goes negative and is
        // clamped to 0 below.
        discounted_price = (long) (price - ((price * discount_rate) / 100));
        if (discounted_price < 0)
            discounted_price = 0;
        // With no discount, the separate original price would duplicate the item price, so it is
        // hidden.
        if (price == discounted_price) {
            tv_item_original_price.setVisibility(View.GONE);
        }
        if (discounted_price > 0) {
            tv_item_price.setText(StringUtils.getCommaFormatedNumber(discounted_price));
        } else if (discounted_price <= 0) {
            tv_item_price.setText(getString(R.string.item_discount_free));
        }
        // The total starts at one unit, matching the initial count of 1.
        tv_item_total_price.setText(StringUtils.getCommaFormatedNumber(discounted_price));

        count = 1;
        tv_count.setText("1");
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; reaching 1 disables this button again.
                if (count > 1) {
                    count--;
                    tv_count.setText(String.valueOf(count));
                    tv_item_total_price.setText(StringUtils.getCommaFormatedNumber(count * discounted_price));
                    btn_plus.setEnabled(true);
                    if (count == 1) {
                        btn_minus.setEnabled(false);
                    }
                        
                } else {
                    btn_minus.setEnabled(false);
                }
            }
        });
        
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With balance 2000 and unit 850: at count 1, 2*850=1700 fits, so the count
                // becomes 2; at count 2, 3*850=2550 exceeds 2000, so the dialog shows. At a unit
                // price of 0, both products are 0, so a zero balance always shows the dialog, and
                // any positive balance never stops the count.
                if ((count * discounted_price) >= my_egg_count ) {
                    showEggEnouhDialog();
                } else if (((count+1) * discounted_price) > my_egg_count ) {
                    showEggEnouhDialog();
                } else {
                    count++;
                    tv_count.setText(String.valueOf(count));
                    tv_item_total_price.setText(StringUtils.getCommaFormatedNumber(count * discounted_price));
                    btn_minus.setEnabled(true);
                }
            }
        });
    }
    /**
     * Dismissing the warning dialog also dismisses this fragment, so the chosen count is
     * discarded.
     */
    private void showEggEnouhDialog () {
        EggEnoughDialog dialog = new EggEnoughDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.btn_exit)
    void onClickExit() {
        dismiss();
    }

    @OnClick(R.id.item_do_exchange_button)
    void onClickExchangeItem() {
        // The listener gets the unit price, not count times price.
        dismiss();
        if (exchangeItemListener != null)
            exchangeItemListener.onExchangeItem(count, discounted_price);
    }
}
