/*
 * Shows one egg item's details from an item passed in as a JSON string extra, keyed by the
 * UserHasEggItem class name. initViews decodes it, closes the screen if nothing decodes, fills in
 * the title, description and usage text, and starts image loads with Glide. A global-layout
 * listener registered in initViews later sizes the item image from the title row's measured height
 * and loads the image again into the resized view.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;

public class UserEggItemDetailActivity extends BaseActivity {

    @InjectView(R.id.ll_egg_title)
    LinearLayout ll_egg_title;

    @InjectView(R.id.iv_egg_item)
    ImageView iv_egg_item;

    @InjectView(R.id.tv_egg_title)
    TextView tv_egg_title;

    @InjectView(R.id.tv_egg_desc)
    TextView tv_egg_desc;

    @InjectView(R.id.tv_label_egg_using_info)
    TextView tv_label_egg_using_info;

    @InjectView(R.id.tv_egg_detail_desc_01)
    TextView tv_egg_detail_desc_01;

    @InjectView(R.id.iv_egg_item_desc)
    ImageView iv_egg_item_desc;

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_egg_item_detail);
    }

    private UserHasEggItem userHasEggItem;
    @Override
    protected void initViews() {
        super.initViews();

        if(getIntent() != null){
            String strUserHasEggItem = getIntent().getStringExtra(UserHasEggItem.class.getName());
            // Gson's fromJson returns null for a null string, so a missing extra leaves
            // userHasEggItem null and reaches the finish below.
            userHasEggItem = UserHasEggItem.gson().fromJson(strUserHasEggItem, UserHasEggItem.class);
        }

        // The return after finish matters because the rest of this method and the layout listener
        // both dereference userHasEggItem.
        if(userHasEggItem == null) {
            finish();
            return;
        }

        // Null fields are skipped, so the layout's default text stays in place.
        if(userHasEggItem.name != null) tv_egg_title.setText(userHasEggItem.name);
        if(userHasEggItem.description != null)  tv_egg_desc.setText(userHasEggItem.description);

        // A listener is used instead of reading the height here, because ll_egg_title has no
        // measured height until the first layout pass.
        ll_egg_title.getViewTreeObserver().addOnGlobalLayoutListener(ll_egg_title_layoutListener);

        if(userHasEggItem.item_image_url != null){
            Glide.with(this)
                    .load(userHasEggItem.item_image_url)
                    .into(iv_egg_item);
        }

        if(userHasEggItem.usage_description != null){
            tv_egg_detail_desc_01.setText(userHasEggItem.usage_description);
        }

        if(userHasEggItem.item_usage_image_url != null){
            Glide.with(this)
                    .load(userHasEggItem.item_usage_image_url)
                    .into(iv_egg_item_desc);
        }
    }

    /**
     * This initializer runs when the activity is constructed, but the body reads userHasEggItem
     * only when layout fires, after initViews has assigned it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ll_egg_title_layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {

            // The image's width is set to the title row's height; for example, a title row 120px
            // tall gives a 120px wide image.
            int targetHeght = ll_egg_title.getHeight();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv_egg_item.getLayoutParams();
            params.width = targetHeght;
            iv_egg_item.setLayoutParams(params);

            // Loads the image again so that the request targets the view at its new width.
            if(userHasEggItem.item_image_url != null){
                Glide.with(UserEggItemDetailActivity.this)
                        .load(userHasEggItem.item_image_url)
                        .into(iv_egg_item);
            }

            // Unregisters this listener through iv_egg_item's view tree observer once its work is
            // done.
            iv_egg_item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

}
