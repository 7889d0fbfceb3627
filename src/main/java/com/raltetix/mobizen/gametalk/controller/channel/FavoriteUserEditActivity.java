/*
 * Shows a paged, drag-sortable list of users fetched through Requestor.favoriteUserList, with rows
 * reordered by dragging a handle and more pages loaded as the list is scrolled. The activity only
 * sets its layout and installs a single MyFavoriteDragSortFragment. The fragment sends a page
 * request, receives the answer as a FavoriteUserList event, and turns the JSON into User objects
 * with ListModel. MyFavoriteEditListAdapter draws one row per user plus a trailing footer row.
 * Both that footer and the scroll listener read the inherited is_loading and is_last_reached
 * flags, so the footer display and the next-page trigger follow the same state.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DragSortFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserList;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AniImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import java.util.List;

/**
 * Holds no state of its own; the list and all of its behaviour live in the nested fragment.
 */
public class FavoriteUserEditActivity extends BaseActivity {

    /**
     * The platform calls this two-argument onCreate only for activities declared with
     * persistAcrossReboots; otherwise the one-argument onCreate runs instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void setContent() {
        super.setContent();
        // The layout must provide the fragment_container view that initViews adds the fragment
        // into.
        setContentView(R.layout.activity_user_pages);
    }

    @Override
    protected void initViews() {
        Log.i("GTag-Recycler", "initViews");
        // Adds a fragment instance to fragment_container under the tag "My Favorite" unless one
        // is already there.
        if (getSupportFragmentManager().findFragmentByTag("My Favorite") == null) {
            // Skipping the add when the tag is found matters after recreation, such as a rotation.
            // The fragment manager restores the earlier fragment itself, and a second add would
            // stack two lists in the container.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new MyFavoriteDragSortFragment(this), "My Favorite")
                    .commit();
        }
    }


    /**
     * The lint suppression is needed because the class has a constructor that takes arguments,
     * while the framework re-creates fragments only through the no-argument one.
     */
    @SuppressLint("ValidFragment")
    public static class MyFavoriteDragSortFragment extends DragSortFragment<User> {
        /**
         * Acts as the list's float view manager and touch listener; configured in initViews.
         */
        private DragSortController mController;
        private final Context mContext;
        /**
         * Page size sent with every favoriteUserList request.
         */
        private final int REQ_PAGECOUNT = 15;

        public MyFavoriteDragSortFragment() {
            // Used when the system re-creates the fragment. mContext is then null, and initAdapter
            // falls back to getActivity().
            this(null);
        }

        public MyFavoriteDragSortFragment(Context context) {
            mContext = context;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Starts a refresh as soon as the view exists, so the list fills without any user
            // action.
            refreshManually();
        }

        @Override
        protected ArrayAdapter<User> initAdapter() {
            // ArrayAdapter keeps the inherited items list as its backing store. Adapter calls such
            // as remove and insert therefore change items directly, which the drop guard relies
            // on.
            return new MyFavoriteEditListAdapter(mContext != null ? mContext : getActivity(), items);
        }

        @Override
        protected void initViews(View view, Bundle savedInstanceState) {
            super.initViews(view, savedInstanceState);
            // Dragging starts on touch-down (ON_DOWN) on each row's img_drag view. Sorting is on
            // and removal is off, so the fling remove mode only matters if removal is switched on
            // later.
            mController = new DragSortController(dragsort_view);
            mController.setDragHandleId(R.id.img_drag);
            mController.setRemoveEnabled(false);
            mController.setSortEnabled(true);
            mController.setDragInitMode(DragSortController.ON_DOWN);
            mController.setRemoveMode(DragSortController.FLING_REMOVE);
            // The controller must be both the float view manager and the touch listener for drags
            // to begin.
            dragsort_view.setFloatViewManager(mController);
            dragsort_view.setOnTouchListener(mController);
            dragsort_view.setDragEnabled(true);
            dragsort_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                }
            });
            dragsort_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                               long arg3) {
                    // Returning true consumes long presses, so no further long-click handling runs
                    // on the rows.
                    return true;
                }
            });
            dragsort_view.setDropListener(onDrop);
            dragsort_view.setRemoveListener(onRemove);
            dragsort_view.setOnScrollListener(onScrollListener);
            dragsort_view.setDividerHeight(1);
            dragsort_view.setPadding(0, 0, 0, 0);
            // The cast requires dragsort_view to sit in a FrameLayout; any other parent throws
            // ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragsort_view.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        private DragSortListView.DropListener onDrop =
                new DragSortListView.DropListener() {
                    @Override
                    public void drop(int from, int to) {
                        // Moves a user within the local list only; no request is made here. The
                        // adapter's count includes the footer row, so a drop on the footer gives a
                        // to equal to items.size(). For example, with three users the footer is
                        // position 3, and dropping there returns early instead of moving a user
                        // past the list end.
                        if (from != to) {
                            if (to >= items.size()) {
                                return;
                            }
                            User item = adapter.getItem(from);
                            adapter.remove(item);
                            adapter.insert(item, to);
                        }
                    }
                };

        private DragSortListView.RemoveListener onRemove =
                new DragSortListView.RemoveListener() {
                    @Override
                    public void remove(int which) {
                        // Removes the user at the given index from the local list only; this
                        // listener is reached only if removal is enabled on the controller.
                        adapter.remove(adapter.getItem(which));
                    }
                };

        private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!is_loading && !is_last_reached) {
                    // The last visible index reaching the total count means the bottom is showing.
                    // For example, first 10 + visible 6 == total 16, and that total includes the
                    // footer row. The flags above keep this from firing again while a page is in
                    // flight or after the last page.
                    if (firstVisibleItem + visibleItemCount == totalItemCount)
                        scrollBottomReached();
                }
            }
        };

        @Override
        protected void requestData(boolean is_new) {
            // The is_new flag travels inside the event, so the response handler can tell a fresh
            // load from a next-page load.
            FavoriteUserList event = new FavoriteUserList(is_new);
            Requestor.favoriteUserList(current_page, REQ_PAGECOUNT, event);
        }

        /**
         * EventBus onEvent
         */
        public void onEvent(FavoriteUserList event) {
            // Every FavoriteUserList event delivered here is handed straight to the inherited
            // processResponse.
            processResponse(event);
        }

        @Override
        protected List<User> parseItems(JsonElement json) {
            // ListModel bound to User.class converts the response JSON into the list of users.
            return new ListModel<>(User.class).fromJson(json);
        }

        public class MyFavoriteEditListAdapter extends ArrayAdapter<User> {
            private LayoutInflater mInflater;

            public MyFavoriteEditListAdapter(Context context, List<User> objects) {
                super(context, 0, objects);
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                // Adds one extra row for the loading or end footer. For example, 5 users give 6
                // rows, with the footer at position 5.
                return super.getCount() + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FavoriteHolder vh;
                // View-holder pattern: child views are looked up once per inflated row and cached
                // in the view's tag for reuse.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_favorite_user_edit, parent, false);
                    vh = new FavoriteHolder();
                    vh.tracker = (ImageView) convertView.findViewById(R.id.img_drag);
                    vh.iv_thumb = (RoundedImageView) convertView.findViewById(R.id.iv_profile_thumb);
                    vh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_user);
                    vh.tv_postCount = (TextView) convertView.findViewById(R.id.tv_post_count);
                    vh.btnFavorite = (ImageButton) convertView.findViewById(R.id.btn_favorite_del);
                    vh.footer = (ImageView) convertView.findViewById(R.id.iv_footer);
                    vh.loading = (AniImageView) convertView.findViewById(R.id.iv_loading);

                    convertView.setTag(vh);
                } else {
                    vh = (FavoriteHolder) convertView.getTag();
                }

                // Every branch sets the visibility of every child view, because a recycled row may
                // arrive in the state left by a footer row or by a user row.
                if (super.getCount() > 0) {
                    // The last position equals the number of users, so it is the footer slot
                    // rather than a user.
                    if (position == this.getCount() - 1) {
                        vh.tracker.setVisibility(View.GONE);
                        vh.iv_thumb.setVisibility(View.GONE);
                        vh.tv_nickname.setVisibility(View.GONE);
                        vh.tv_postCount.setVisibility(View.GONE);
                        vh.btnFavorite.setVisibility(View.GONE);

                        // The end marker wins once the last page is reached; otherwise the loading
                        // animation is shown.
                        if (is_last_reached) {
                            vh.footer.setVisibility(View.VISIBLE);
                            vh.loading.setVisibility(View.GONE);
                        } else if (is_loading) {
                            vh.footer.setVisibility(View.GONE);
                            vh.loading.setVisibility(View.VISIBLE);
                        } else if (!is_loading && !is_last_reached) {
                            vh.loading.setVisibility(View.VISIBLE);
                            vh.footer.setVisibility(View.GONE);
                        }
                    } else {
                        User user = getItem(position);
                        vh.tracker.setVisibility(View.VISIBLE);
                        vh.iv_thumb.setVisibility(View.VISIBLE);
                        vh.tv_nickname.setVisibility(View.VISIBLE);
                        vh.tv_postCount.setVisibility(View.VISIBLE);
                        vh.btnFavorite.setVisibility(View.VISIBLE);
                        // The default thumbnail drawable is passed along with the user's profile
                        // thumbnail address.
                        vh.iv_thumb.setImage(user.getProfileThumb(), getContext().getResources().getDrawable(R.drawable.img_thumbnail_default_1));
                        vh.tv_nickname.setText(user.nick_name);

                        // Fills the post_count placeholder of the user_stat_post string with the
                        // user's event_count in shortened form.
                        CharSequence post_count = Phrase.from(getContext(), R.string.user_stat_post)
                                .put("post_count", StringUtils.getShortedNumber(user.event_count))
                                .format();
                        vh.tv_postCount.setText(post_count);
                        vh.footer.setVisibility(View.GONE);
                        vh.loading.setVisibility(View.GONE);
                    }

                } else {
                    // With no users, the only row is the footer slot, and it shows just the
                    // loading animation.
                    vh.tracker.setVisibility(View.GONE);
                    vh.iv_thumb.setVisibility(View.GONE);
                    vh.tv_nickname.setVisibility(View.GONE);
                    vh.tv_postCount.setVisibility(View.GONE);
                    vh.btnFavorite.setVisibility(View.GONE);

                    vh.footer.setVisibility(View.GONE);
                    vh.loading.setVisibility(View.VISIBLE);

                }
                return convertView;
            }

            /**
             * Caches one row's child views: the user fields, the footer marker and the loading
             * animation.
             */
            public class FavoriteHolder {
                public ImageView tracker;
                public RoundedImageView iv_thumb;
                public TextView tv_nickname;
                public TextView tv_postCount;
                public ImageButton btnFavorite;

                public ImageView footer;
                public AniImageView loading;
            }
        }
    }
}
