/*
 * Shows a list of external reward partners from an ExternalCompensationModel and opens the
 * matching offer wall when a row is tapped. The model comes from a JSON intent extra; when that
 * yields no partners, it is requested through Requestor, and the reply arrives in onEvent. Both
 * paths install a UserEggRewardAdapter, which wraps the partners with a header row at position 0
 * and one trailing row. Tapjoy is connected in onCreate, receives the user id on success, and is
 * notified of onStart and onStop. A missing or disabled model, or an unknown partner type, leads
 * to a dialog that closes the screen.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.nextapps.naswall.NASWall;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.ExternalCompensationEvent;
import com.raltetix.mobizen.gametalk.model.ExternalCompensationModel;
import com.raltetix.utils.Log;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements RecyclerScrollListenable by exposing the same listener that it installs on
 * recycler_view.
 */
public class UserEggAlbaMainActivity extends BaseActivity implements RecyclerScrollListenable {

    @InjectView(R.id.recycler_view)
    ScrollDetectRecyclerView recycler_view;

    @InjectView(R.id.rl_egg_alba_header)
    RelativeLayout rl_egg_alba_header;

    private GridLayoutManager layoutManager;
    private UserEggRewardAdapter adapter;

    /**
     * Partner list shown by the adapter; it is replaced by the model's partner list, which may be
     * null, whenever a model is parsed.
     */
    private ArrayList<ExternalCompensationModel.Partner> items = new ArrayList<>();
    public QuickDummySpecReturnHelper quickReturnHelper;

    /**
     * Last parsed model, read at click time to decide whether partners are enabled; it stays null
     * until the intent extra or the server reply yields one.
     */
    public ExternalCompensationModel externalCompensationModel = null;

    private TJPlacement offerwallPlacement; // 태조이 와우동 띄우기.
    private final String TAG_TAPJOY = "Tapjoy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra is tried first; only when it gives no partners (no extra, a failed
        // parse, or a null or empty list) is the server asked.
        if (!isHasExternalCompensation()) {
            requestExternalCompensation();
        }

        // If a request is still pending, the model can be null here, and onEvent then runs the
        // enable check itself.
        if (externalCompensationModel != null && !externalCompensationModel.isEnable()) {
            showNoServiceDialog();
        }

        // Tapjoy logging is switched on through the connect flags; the SDK key comes from string
        // resources.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        Tapjoy.connect(this, getString(R.string.tapjoy_sdk_key), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                onConnectedSuccess();
            }

            // A failed connect does nothing, so the user id and the currency listener stay unset.
            @Override
            public void onConnectFailure() {
            }
        });
    }

    /**
     * Parses the extra keyed by the model's simple class name and installs an adapter over its
     * partner list even when that list is empty; it returns true only for a non-empty list. It
     * needs recycler_view to be bound already, because onCreate calls it after super.onCreate.
     */
    private boolean isHasExternalCompensation() {
        Intent intent = getIntent();
        if (intent != null) {
            String strExternalCompensation = intent.getStringExtra(ExternalCompensationModel.class.getSimpleName());

            if (strExternalCompensation != null) {
                externalCompensationModel = ExternalCompensationModel.gson().fromJson(strExternalCompensation, ExternalCompensationModel.class);
                if (externalCompensationModel != null) {
                    items = externalCompensationModel.external_compensation_partner_list;
                    adapter = new UserEggRewardAdapter(this, items, false, true);
                    recycler_view.setAdapter(adapter);

                    if (items != null && items.size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tags the request with the class name so that onEvent can recognise its own reply through
     * isMine.
     */
    private void requestExternalCompensation() {
        ExternalCompensationEvent event = new ExternalCompensationEvent();
        event.tag = UserEggAlbaMainActivity.class.getName();
        Requestor.getExternalCompensation(event);
    }

    /**
     * On a successful reply, parses response_data, copies the partners into items and installs a
     * fresh adapter only if there are partners, so an empty reply leaves the current list in
     * place. After that, a model that is missing or disabled shows the closing dialog.
     */
    public void onEvent(ExternalCompensationEvent event) {
        if (event.isSuccess() && event.isMine(UserEggAlbaMainActivity.class.getName())) {
            if (event.response.response_data != null) {
                externalCompensationModel = ExternalCompensationModel.gson().fromJson(event.response.response_data, ExternalCompensationModel.class);
                if (externalCompensationModel != null) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.clear();
                    if (externalCompensationModel.external_compensation_partner_list != null) {
                        items.addAll(externalCompensationModel.external_compensation_partner_list);
                    }

                    if (items != null && items.size() > 0) {
                        items = externalCompensationModel.external_compensation_partner_list;
                        // The new adapter has is_last_reached set to true. With 3 partners,
                        // getItemCount gives 5 rows: the header at row 0, the partners at rows 1
                        // to 3 and the footer at row 4.
                        adapter = new UserEggRewardAdapter(this, items, false, true);
                        recycler_view.setAdapter(adapter);
                        adapter.setLastPageReached(true);
                        adapter.setLoadingItems(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        if (externalCompensationModel != null) {
            if (!externalCompensationModel.isEnable()) {
                showNoServiceDialog();
            }
        } else {
            showNoServiceDialog();
        }
    }

    /**
     * Called after a successful Tapjoy connect: sets the Tapjoy user id to the signed-in account
     * index, and only logs earned currency.
     */
    protected void onConnectedSuccess() {
        Tapjoy.setUserID(String.valueOf(AccountHelper.getMyIdx()));

        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                Log.i(TAG_TAPJOY, "onEarnedCurrency [" + currencyName + "] amount[" + amount + "]");
            }
        });
    }

    /**
     * Tapjoy is told about the start before the base class runs, and about the stop after it, so
     * its calls bracket the base lifecycle.
     */
    @Override
    protected void onStart() {
        Tapjoy.onActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(this);
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_egg_alba);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The header helper gets rl_egg_alba_header and the img_egg_alba_main_height dimension,
        // which the int cast cuts to whole pixels.
        quickReturnHelper = new QuickDummySpecReturnHelper(rl_egg_alba_header, (int) getResources().getDimension(R.dimen.img_egg_alba_main_height));
        quickReturnHelper.setHeaderView(rl_egg_alba_header, (int) getResources().getDimension(R.dimen.img_egg_alba_main_height));

        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.setOnScrollListener(scrollListener);
    }

    /**
     * Each scroll is passed to the header helper's own listener before the default handling runs.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            quickReturnHelper.getScrollListener().onScrolled(recyclerView, dx, dy);
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        }
    };

    /**
     * Returns the same instance that initViews installs, so every caller sees the same scroll
     * handling.
     */
    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Rows are a header at 0, then the partners from row 1, then one trailing row; the partner
     * index is the row position minus one.
     */
    public class UserEggRewardAdapter extends BaseArrayAdapter<ExternalCompensationModel.Partner, RecyclerView.ViewHolder> {
        public static final int VIEW_TYPE_EGG_REWARD = 99996;
        protected boolean is_last_reached = false;
        protected boolean is_empty_items = false;
        protected boolean is_loading_items = false;

        private final Context mContext;
        private final LayoutInflater inflater;

        /**
         * Leaves all flags false; a non-empty list still gets two extra rows through the last
         * branch of getItemCount.
         */
        public UserEggRewardAdapter(Context context, ArrayList<ExternalCompensationModel.Partner> items) {
            super(items);
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public UserEggRewardAdapter(Context context, ArrayList<ExternalCompensationModel.Partner> items, boolean is_loading_items, boolean is_last_reached) {
            super(items);
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.is_loading_items = is_loading_items;
            this.is_last_reached = is_last_reached;
        }

        /**
         * Every non-empty case adds 2 rows, a header plus a footer or loading row. An empty list
         * gives 2 rows only when is_empty_items is set, and 0 otherwise. Example: 4 partners give
         * 6 rows.
         */
        @Override
        public int getItemCount() {
            int ret = super.getItemCount();
            if (is_last_reached && super.getItemCount() > 0) {
                ret = super.getItemCount() + 2;
            } else if (is_empty_items && super.getItemCount() == 0) {
                ret = 2;
            } else if (is_loading_items && super.getItemCount() > 0) {
                ret = super.getItemCount() + 2;
            } else if (super.getItemCount() > 0) {
                ret = super.getItemCount() + 2;
            }
            return ret;
        }

        /**
         * The checks run in order. With is_last_reached, the last row is the footer. Row 0 is the
         * header. Any other last row past 1 is the loading row. An empty flagged list shows the
         * empty row at 1. Rows with a list entry at position - 1 are partner rows. Example: 3
         * partners without last-reached give a header at 0, partners at 1 to 3 and loading at 4.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = VIEW_TYPE_EMPTY;
            if (is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1) {
                viewType = VIEW_TYPE_FOOTER; // all-read end line
            } else if (position == 0) {
                viewType = VIEW_TYPE_DUMMY_HEADER;
            } else if (position > 1 && position == getItemCount() - 1) {
                viewType = VIEW_TYPE_LOADING;
            } else if (is_empty_items && super.getItemCount() == 0) {
                viewType = VIEW_TYPE_EMPTY;
            } else if (items.size() > position - 1) {
                viewType = VIEW_TYPE_EGG_REWARD;
            }

            return viewType;
        }

        /**
         * Inflates one layout per view type; a type outside these five leaves view null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;

            switch (type) {
                case VIEW_TYPE_EGG_REWARD:
                    view = inflater.inflate(R.layout.view_egg_alba, viewGroup, false);
                    break;
                case VIEW_TYPE_EMPTY:
                    view = inflater.inflate(R.layout.view_egg_empty_item, viewGroup, false);
                    break;
                case VIEW_TYPE_FOOTER:
                    view = inflater.inflate(R.layout.layout_post_last_grey_favoriate, viewGroup, false);
                    break;
                case VIEW_TYPE_DUMMY_HEADER:
                    view = inflater.inflate(R.layout.view_egg_alba_dummy_header, viewGroup, false);
                    break;
                case VIEW_TYPE_LOADING:
                    view = inflater.inflate(R.layout.layout_post_loading, viewGroup, false);
                    break;
            }

            return initViewHolder(view, type);
        }

        /**
         * Footer, header and loading rows share one plain holder class, because onBindViewHolder
         * never binds data to them.
         */
        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            RecyclerView.ViewHolder vh = null;
            switch (type) {
                case VIEW_TYPE_EGG_REWARD:
                    vh = new UserEggRewardViewHolder(view);
                    break;
                case VIEW_TYPE_EMPTY:
                    vh = new EmptyViewHolder(view);
                    break;
                case VIEW_TYPE_FOOTER:
                case VIEW_TYPE_DUMMY_HEADER:
                case VIEW_TYPE_LOADING:
                    vh = new HeaerViewHolder(view);
                    break;
            }
            return vh;
        }

        /**
         * Only partner rows are bound, shifted by one for the header: row 1 binds item 0, and row
         * 3 binds item 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int type = getItemViewType(position);
            if (VIEW_TYPE_EGG_REWARD == type) {
                super.onBindViewHolder(viewHolder, position - 1);
            }
        }
    }

    public class UserEggRewardViewHolder extends BaseViewHolder<ExternalCompensationModel.Partner> {
        @InjectView(R.id.iv_egg_alba)
        ImageView iv_egg_alba;

        @InjectView(R.id.tv_egg_alba_title)
        TextView tv_egg_alba_title;

        @InjectView(R.id.tv_egg_alba_desc)
        TextView tv_egg_alba_desc;

        @InjectView(R.id.btn_egg_alba)
        TextView btn_egg_alba;

        public UserEggRewardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets the title and description, loads the image with the default thumbnail as the error
         * fallback, and installs a click handler. That handler reads the activity's model when the
         * click happens, not when the row was bound.
         */
        @Override
        public void bindItem(@NonNull final ExternalCompensationModel.Partner item) {

            tv_egg_alba_title.setText(item.external_compensation_partner_title);
            tv_egg_alba_desc.setText(item.external_compensation_partner_description);
            Glide.with(context)
                    .load(item.external_compensation_partner_image_url)
                    .error(R.drawable.img_thumbnail_default_1)
                    .into(iv_egg_alba);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an existing, enabled model opens an offer wall. Type TAPJOY opens the
                    // Tapjoy placement, NAS opens NASWall with the account index as the user id,
                    // and any other type shows the closing dialog.
                    if (externalCompensationModel != null && externalCompensationModel.isEnable()) {
                        String TYPE_PARTNER = item.external_compensation_partner_type;
                        if ("TAPJOY".equals(TYPE_PARTNER)) {
                            offerwallTapjoy();
                        } else if ("NAS".equals(TYPE_PARTNER)) {
                            NASWall.open(UserEggAlbaMainActivity.this, String.valueOf(AccountHelper.getMyIdx()));
                        } else {
                            showNoServiceDialog();
                        }
                    } else {
                        showNoServiceDialog();
                    }
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaerViewHolder extends RecyclerView.ViewHolder {

        public HeaerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pressing OK dismisses the dialog and finishes the activity, so every path into this method
     * ends the screen once the user confirms.
     */
    private void showNoServiceDialog() {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(R.string.label_alba_no_service_message)
                .setPositiveButton(R.string.popup_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests the offerwall placement and shows it as soon as the request succeeds. The progress
     * view appears before requestContent and is dismissed when the request fails or the content
     * shows.
     */
    private void offerwallTapjoy() {
        offerwallPlacement = Tapjoy.getPlacement("offerwall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                tjPlacement.showContent();
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                dismissProgress();
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                dismissProgress();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId, int quantity) {
            }
        });

        showProgres(null);
        offerwallPlacement.requestContent();

        // Video events are only logged, under the Tapjoy tag.
        offerwallPlacement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement tjPlacement) {
                Log.i(TAG_TAPJOY, "onVideoStart [" + tjPlacement.getName() + "]");
            }

            @Override
            public void onVideoError(TJPlacement tjPlacement, String errorMsg) {
                Log.e(TAG_TAPJOY, "onVideoError [" + tjPlacement.getName() + "]");
            }

            @Override
            public void onVideoComplete(TJPlacement tjPlacement) {
                Log.i(TAG_TAPJOY, "onVideoComplete [" + tjPlacement.getName() + "]");
            }
        });
    }
}
