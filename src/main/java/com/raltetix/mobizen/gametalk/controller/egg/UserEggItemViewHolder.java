/*
 * Binds one owned egg item to a list row: its name, description, amount prefixed with "x", its
 * image, and a use button whose look and behaviour depend on where and whether the item can be
 * used. Items usable in posts or chat hide the button. Period items show it either as a used
 * notice with an end date or as a tappable button that asks for confirmation before sending a use
 * request tagged with the row's id and adapter position. Tapping the detail area opens the item's
 * detail screen.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.UserEggItemUse;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

public class UserEggItemViewHolder extends BaseViewHolder<UserHasEggItem> {

    @InjectView(R.id.iv_egg_item)
    ImageView iv_egg_item;

    @InjectView(R.id.tv_item_amount)
    TextView tv_item_amount;

    @InjectView(R.id.tv_egg_name)
    TextView tv_egg_name;

    @InjectView(R.id.tv_egg_desc)
    TextView tv_egg_desc;

    @InjectView(R.id.btn_egg_item_use)
    TextView btn_egg_item_use;

    @InjectView(R.id.iv_egg_info)
    ImageView iv_egg_info;

    @InjectView(R.id.ll_item_detail)
    LinearLayout ll_item_detail;

    public UserEggItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(@NonNull final UserHasEggItem item) {

        tv_egg_name.setText(item.name);
        tv_egg_desc.setText(item.description);
        // For example, an amount of 3 is shown as "x3".
        tv_item_amount.setText("x" + item.amount);
        if(item.item_image_url != null) {
            Glide.with(context)
                    .load(item.item_image_url)
                    .into(iv_egg_item);
        } else {
            // Clears any image that a previous item left in this reused row.
            Glide.clear(iv_egg_item);
        }

        // Only POST and CHAT hide the button; any other value, including null, shows it.
        if("POST".equals(item.usable_location)){
            btn_egg_item_use.setVisibility(View.GONE);
        }else if("CHAT".equals(item.usable_location)){
            btn_egg_item_use.setVisibility(View.GONE);
        }else{

            btn_egg_item_use.setVisibility(View.VISIBLE);

            if(item.isPeriodItem()){ //기간제 아이템인 경우
                if(item.isUsedPeriodItem()){ //사용된 아이템
                    setUsedViewHolderType(item);
                }else{
                    setUsuableViewHolderType(item);
                }
            }else{
                // Items that are not period items get no click action on the button.
                btn_egg_item_use.setOnClickListener(null);
            }
        }

        // Each bind creates a new listener that captures the current item, so a reused row opens
        // the item it now shows.
        ll_item_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toEggItemDetailView(context, item);
            }
        });
    }

    /**
     * Styles the button as plain text that notes when a used period item ends, and removes its
     * click action.
     */
    private void setUsedViewHolderType(UserHasEggItem item){
        int pTopBottom = DisplayUtils.dpToPx(context, 14);
        // Gives the whole row 14dp of bottom padding and copies ll_item_detail's left, top and
        // right padding values onto it.
        itemView.setPadding(ll_item_detail.getPaddingLeft(), ll_item_detail.getPaddingTop(), ll_item_detail.getPaddingRight(), pTopBottom);

        btn_egg_item_use.setTextSize(14);
        btn_egg_item_use.setBackground(null);
        btn_egg_item_use.setTextColor(Color.parseColor("#FE736E"));
        btn_egg_item_use.setPadding(0, 0, 0, 0);
        btn_egg_item_use.setGravity(Gravity.NO_GRAVITY);

        // Both timestamps must be non-zero for the end date to be shown.
        if(item.start_date != 0 && item.end_date != 0){
            String endDate = StringUtils.toTimeStringShortNotice(item.end_date);
            btn_egg_item_use.setText(context.getString(R.string.egg_used_item_date, endDate));
        }

        btn_egg_item_use.setOnClickListener(null);
    }

    /**
     * Styles the button as a centred action with a background drawable and wires it to a
     * confirmation dialog.
     */
    private void setUsuableViewHolderType(final UserHasEggItem item){

        int pTopBottom = DisplayUtils.dpToPx(context, 14);
        btn_egg_item_use.setGravity(Gravity.CENTER);
        btn_egg_item_use.setBackgroundResource(R.drawable.bg_egg_btn_use);

        int pLeftRight = DisplayUtils.dpToPx(context, 21);
        btn_egg_item_use.setPadding(pLeftRight, 0, pLeftRight, 0);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btn_egg_item_use.getLayoutParams();
        layoutParams.topMargin = pTopBottom;

        itemView.setPadding(ll_item_detail.getPaddingLeft(), ll_item_detail.getPaddingTop(), ll_item_detail.getPaddingRight(), pTopBottom);

        // setTextSize takes scaled pixels: 15sp here, against 14sp in the used style.
        btn_egg_item_use.setTextSize(15);
        btn_egg_item_use.setTextColor(Color.parseColor("#E33630"));
        btn_egg_item_use.setText(context.getString(R.string.label_egg_usuable));
        btn_egg_item_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String confirmTitle = context.getString(R.string.label_egg_item_confirm);

                GameDuckDialog dialog = new GameDuckDialog.Builder(context)
                        .setMessage(confirmTitle)
                        .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserEggItemUse event = new UserEggItemUse();
                                // The tag is the signed-in user's nick name, not a class name.
                                event.tag = AccountHelper.getMe().nick_name;
                                // view_id and item_pos record which row made the request and the
                                // adapter position it had when OK was tapped.
                                event.view_id = getItemId();
                                event.item_pos = getAdapterPosition();
                                Requestor.requestUserItemUse(item.item_idx, 0, 0, event);

                                // The dialog is dismissed right after sending and does not wait
                                // for the reply.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }
}
