/*
 * Shows a paged list of favorite users whose rows can be dragged into a new order or removed.
 * Pages of 15 are requested through Requestor and arrive as FavoriteUserList events; the adapter
 * shows the users plus one trailing footer or loading row. ItemTouchHelperCallback tracks a drag
 * and commits it only when the drag ends: the adapter then sends a reorder request naming the
 * dragged user and the user it now follows, and rearranges its list at once. Deleting goes through
 * a confirm dialog, and a row is dropped only when the toggle response event comes back.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserList;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserSort;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFavoriteEditListFragment extends RecyclerFragment<User> implements OnStartDragListener {
    /**
     * Item id of the single options menu entry, matched in onOptionsItemSelected.
     */
    private final int ID_MENU_ADD = 0;

    private MyFavoriteEditListAdapter mAdapter;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Adapter position of the row being dragged. It is written when the row's drag handle is
     * pressed and when the drag starts, read by onItemDrop, and never reset between drags.
     */
    private int targetPos = 0;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, ID_MENU_ADD, 0, getString(R.string.menu_add_favorite)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ID_MENU_ADD) {
            Intent intent = new Intent(getContext(), DefaultFragmentActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.menu_add_favorite_user));
            intent.putExtra("fragment.name", MyFavoriteAddFragment.class.getName());
            startActivity(intent);
            // The list screen is closed after launching the add screen, so going back from it does
            // not return here.
            activity.finish();

            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        refreshManually();
        recycler_view.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void initViews(View v, Bundle savedState) {
        super.initViews(v, savedState);
        // Page size; parsePage treats any shorter page as the last one.
        REQ_PAGECOUNT = 15;

        ItemTouchHelper.Callback callback =
                new ItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recycler_view);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        mAdapter = new MyFavoriteEditListAdapter(getContext(), items, R.layout.view_favorite_user_edit, this);
        return mAdapter;
    }

    @Override
    protected void requestData(boolean isNew) {
        FavoriteUserList favoriteUserList = new FavoriteUserList(isNew);
        // The tag lets onEvent pick out the responses to this fragment's own list requests.
        favoriteUserList.tag = MyFavoriteEditListFragment.class.getSimpleName();

        Requestor.favoriteUserList(current_page, REQ_PAGECOUNT, favoriteUserList);
    }

    /**
     * 즐겨찾기 리스트 API Response
     */
    public void onEvent(FavoriteUserList event) {
        if (event.response != null && event.isSuccess() && event.isMine((event.tag))) {
            processResponse(event);
        }
    }

    /**
     * 즐겨찾기 정렬
     * 현재는 API 를 요청하지 않음
     */
    public void onEvent(FavoriteUserSort event) {
        // 현재는 아무 기능도 없다
    }

    /**
     * 즐겨찾기 등록/해제 Response
     */
    public void onEvent(FavoriteUserToggleEvent event) {
        if (event.response != null && event.response.is_success() && event.user_idx > 0) {

            // Only the first user with a matching id is removed. Returning right after the removal
            // also stops the for-each loop from advancing over the changed ArrayList, whose
            // iterator would otherwise throw ConcurrentModificationException.
            for (User u : items) {
                if (u.user_idx == event.user_idx) {
                    items.remove(u);
                    mAdapter.notifyDataSetChanged();

                    int last = getLastVisibleItem();
                    int total = recycler_view.getLayoutManager().getItemCount();

                    // If the removal pulled the end of the list into view and more pages exist,
                    // the next page is requested so the screen refills.
                    if (last >= total - 1 && !is_last_reached) {
                        scrollBottomReached();
                    }
                    return;
                }
            }


        }
    }

    @Override
    protected void addItems(List<User> items) {
        // A null or empty page still notifies the adapter before returning.
        if (items == null || items.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        this.items.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void parsePage(int res_count) {
        // Example: with REQ_PAGECOUNT 15, a page of 9 users marks the last page and turns the
        // trailing row into the footer, while a full page of 15 keeps the loading row.
        if (res_count < REQ_PAGECOUNT) {
            notifyLastPageReached();
            mAdapter.setLastPageReached(true);
        } else {
            mAdapter.setLastPageReached(false);
        }
    }

    @Override
    protected List<User> parseItems(JsonElement resData) {
        return new ListModel<>(User.class).fromJson(resData);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called on ACTION_DOWN on a row's drag handle, before ItemTouchHelper starts the drag.
        targetPos = viewHolder.getAdapterPosition();
    }


    public class MyFavoriteEditListAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
        private final int VIEW_TYPE_USER = 9062;

        /**
         * Never changed in the shown code, so it always holds VIEW_TYPE_USER.
         */
        private int viewType = VIEW_TYPE_USER;
        private Context mContext;
        private OnStartDragListener mDragStartListener;


        public MyFavoriteEditListAdapter(Context context, ArrayList<User> items, int layoutResId, OnStartDragListener ds) {
            super(items, layoutResId);
            mContext = context;
            mDragStartListener = ds;
        }


        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only the views move while dragging; the backing list stays unchanged until
            // onItemDrop, so indices in items still describe the order before the drag.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public void onItemDrop(int fromPosition, int toPosition) {

            // The dragged user comes from targetPos rather than fromPosition; both point to where
            // the drag started.
            final long target_user_idx = items.get(targetPos).user_idx;

            FavoriteUserSort favoriteUserSort = new FavoriteUserSort();
            favoriteUserSort.target_user_idx = target_user_idx;
            favoriteUserSort.target_user_pos = targetPos;

            // The drop index is clamped to the last user, so it never points at the footer or
            // loading row.
            if (toPosition >= items.size()) {
                toPosition = items.size() - 1;
            }

            long drop_target_user_idx = -1;
            // Picks the user the dragged one should follow, using the list as it was before the
            // move. Moving up ([A,B,C,D], D from 3 to 1) gives items[0] = A and leads to
            // [A,D,B,C]; moving to the top gives -1. Moving down (A from 0 to 2) gives items[2] =
            // C and leads to [B,C,A,D].
            if (targetPos > toPosition) {
                int t = toPosition - 1;
                if (t < 0) {
                    drop_target_user_idx = -1;
                } else {
                    drop_target_user_idx = items.get(toPosition - 1).user_idx;
                }
            } else {
                drop_target_user_idx = items.get(toPosition).user_idx;
            }

            favoriteUserSort.drop_target_user_pos = toPosition;
            favoriteUserSort.drop_target_user_idx = drop_target_user_idx;

            // With a drop target, the reorder request names both users. A drop at the top has no
            // drop target, so it sends the request that carries only the dragged user.
            if (drop_target_user_idx != -1) {
                Requestor.favoriteUserListReOrder(target_user_idx, drop_target_user_idx, favoriteUserSort);

            } else {
                Requestor.setFavoriteUserListOrder(target_user_idx, favoriteUserSort);

            }

            /*********** 즉시 반영하기로 한다. ************/
            User target = items.get(targetPos);
            // Removing and then inserting at toPosition gives the orders traced above. No notify
            // follows, since onItemMove has already moved the views.
            items.remove(target);
            items.add(toPosition, target);
        }

        @Override
        public int getItemCount() {
            int item_count = super.getItemCount();
            // Adds one row at the end. It is the footer whenever the last page is reached, even
            // with zero users; otherwise it is a loading row, added only for two or more users.
            // Examples: 0 users on the last page gives 1, 1 user with more pages gives 1, and 5
            // users with more pages gives 6.
            if (is_last_reached && item_count >= 0) {
                item_count += 1;
            } else if (item_count > 1) {
                item_count += 1;
            }

            return item_count;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is the footer on the last page, or else the loading row when it lies
            // past position 1; both remaining branches give the user type.
            if (is_last_reached && position == getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;

            } else if (position > 1 && position == getItemCount() - 1) {
                return VIEW_TYPE_LOADING;
            } else if (items.size() > 0 && items.size() < position) {
                return VIEW_TYPE_USER;
            } else {
                return viewType;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            View view;
            switch (viewType) {
                case VIEW_TYPE_USER:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_favorite_user_edit, parent, false);

                    // initViewHolder wraps the row in a UserEditHolder.
                    holder = initViewHolder(view, viewType);
                    break;

                case VIEW_TYPE_FOOTER:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_post_last, parent, false);
                    // Footer and loading rows only show their layouts, so they use a holder that
                    // binds no data.
                    holder = new DummyViewHolder(view);
                    break;

                case VIEW_TYPE_LOADING:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_post_loading, parent, false);
                    holder = new DummyViewHolder(view);
                    break;

                default:
                    holder = super.onCreateViewHolder(parent, viewType);
                    break;
            }

            return holder;
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
            return new UserEditHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer and loading rows have no user behind them, so binding is skipped for them and
            // only user rows reach the base binding.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_FOOTER:
                case VIEW_TYPE_LOADING:
                    break;
                default:
                    super.onBindViewHolder(holder, position);
                    break;
            }
        }

        @SuppressWarnings("unchecked")
        public class UserEditHolder extends BaseViewHolder<User> implements ItemTouchHelperViewHolder {
            @InjectView(R.id.iv_profile_thumb)
            RoundedImageView iv_thumb;
            @InjectView(R.id.tv_user)
            TextView tv_nickname;
            @InjectView(R.id.tv_post_count)
            TextView tv_postCount;
            @InjectView(R.id.btn_favorite_del)
            ImageButton btnFavorite;
            @InjectView(R.id.img_drag)
            ImageView tracker;

            public UserEditHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindItem(@NonNull final User user) {
                // Every view and listener is set again on each bind, because holders are recycled
                // across users.
                iv_thumb.setImage(user.getProfileThumb(), mContext.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
                iv_thumb.setUserInfo(user);
                iv_thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.toUserProfile(context, user.user_idx);
                    }
                });
                tv_nickname.setText(user.nick_name);
                Phrase int_phrase = Phrase.from(mContext, R.string.page_stat_post)
                        .put("post_count", StringUtils.getShortedNumber(user.event_count));
                CharSequence post_count = int_phrase.format();
                tv_postCount.setText(post_count);

                // Pressing the drag handle records this row as the drag source; returning false
                // leaves the touch unconsumed.
                tracker.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(UserEditHolder.this);
                        }
                        return false;
                    }
                });

                btnFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = getAdapterPosition();
                        // The delete dialog opens only while the row's position lies inside the
                        // user list.
                        if (pos < items.size())
                            confirmDelDialog(context, getAdapterPosition(), user);
                    }
                });


                // Resets the dimmed gray look that onItemSelected may have left on a recycled
                // holder.
                itemView.setBackgroundColor(Color.WHITE);
                itemView.setAlpha(1.0f);
            }

            @Override
            public void onItemSelected() {
                // Starting a drag also records the source position and dims the row; onItemClear
                // restores the look.
                targetPos = getAdapterPosition();
                itemView.setBackgroundColor(Color.GRAY);
                itemView.setAlpha(0.5f);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.WHITE);
                itemView.setAlpha(1.0f);
            }
        }

        private void confirmDelDialog(Context context, final int pos, final User user) {
            GameDuckDialog dialog = new GameDuckDialog.Builder(context)
                    .setMessage(context.getString(R.string.favortie_delete_msg))
                    .setPositiveButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.confirm_dialog_action_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deleting shows the toast at once, then sends the favorite removal
                            // (toAdd false) and a follow toggle for the same user; the row itself
                            // is removed only when the toggle response reaches onEvent.
                            showConfirmToast(user);
                            requestFavoriteUserToggle(user, false, pos);
                            requestFollowToggle(user);
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.show();

        }

        private void requestFavoriteUserToggle(User user, boolean b, int pos) {
            FavoriteUserToggleEvent toggleEvent = new FavoriteUserToggleEvent();
            toggleEvent.tag = MyFavoriteEditListFragment.class.getSimpleName();
            toggleEvent.pos_toggle = pos;
            toggleEvent.toAdd = b;
            toggleEvent.user_idx = user.user_idx;
            // The response comes back as this event, and its user_idx lets onEvent find the row to
            // drop.
            Requestor.favoriteUserToggle(user.user_idx, b, toggleEvent);
        }

        private void requestFollowToggle(User user) {
            FollowEvent event = new FollowEvent();
            event.user = user;

            // A null follow_yn counts as not following, so a follow request with "Y" is sent; a
            // value read as true sends an unfollow with "N".
            if (user.follow_yn != null && StringUtils.getStringToBoolean(user.follow_yn)) {
                event.reqFollow = "N";
                Requestor.unfollowUser(user.user_idx, event);
            } else {

                event.reqFollow = "Y";
                Requestor.followUser(user.user_idx, event);

            }
        }


        private void showConfirmToast(User user) {
            // No toast is shown for a user without a nickname.
            if (user.nick_name == null || user.nick_name.isEmpty()) {
                return;
            }

            Phrase int_phrase = Phrase.from(mContext, R.string.favorite_delete_toast)
                    .put("user_name", user.nick_name);
            CharSequence confirm_msg = int_phrase.format();
            Toast.makeText(mContext, confirm_msg, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Turns ItemTouchHelper callbacks into a single drop per drag. dragFrom and dragTo hold the
     * first and latest positions of the current drag and are -1 between drags.
     */
    private class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private int dragFrom = -1;
        private int dragTo = -1;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows vertical drags only; the swipe flags are 0, so rows cannot be swiped away.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean canDropOver(final RecyclerView recyclerView, final RecyclerView.ViewHolder current,
                                   final RecyclerView.ViewHolder target) {

            int t = target.getAdapterPosition();
            // Positions at or past items.size() belong to the footer or loading row, so nothing
            // can be dropped onto them.
            if (t < items.size()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {

            final int fromPosition = source.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();

            // Each onMove reports the row's current position, so only the first call gives the
            // start, while dragTo follows the latest target. Example: moving from 3 over 2 and
            // then 1 gives onMove(3,2) and onMove(2,1), leaving dragFrom 3 and dragTo 1.
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;

            mAdapter.onItemMove(fromPosition, toPosition);
            return true;
        }

        private void reallyMoved(int from, int to) {
            mAdapter.onItemDrop(from, to);

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // We only want the active item
            if (viewHolder instanceof MyFavoriteEditListAdapter.UserEditHolder) {
                MyFavoriteEditListAdapter.UserEditHolder itemViewHolder = (MyFavoriteEditListAdapter.UserEditHolder) viewHolder;

                if (viewHolder != null) {
                    // Dragging dims the row; idle and every other state restore its normal look.
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_DRAG:
                            itemViewHolder.onItemSelected();
                            break;
                        case ItemTouchHelper.ACTION_STATE_IDLE:
                            itemViewHolder.onItemClear();
                            break;
                        default:
                            itemViewHolder.onItemClear();
                            break;
                    }
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX,
                                final float dY, final int actionState, final boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            if (viewHolder instanceof MyFavoriteEditListAdapter.UserEditHolder) {
                final MyFavoriteEditListAdapter.UserEditHolder itemViewHolder = (MyFavoriteEditListAdapter.UserEditHolder) viewHolder;
                itemViewHolder.onItemClear();
            }

            // Runs when the drag ends. The reorder is sent only if the row ended at a different
            // position, so a drag back to its start sends nothing. Example: dragFrom 3 and dragTo
            // 1 call onItemDrop(3, 1).
            if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                reallyMoved(dragFrom, dragTo);
            }

            // Both positions are cleared so the next drag starts fresh.
            dragTo = -1;
            dragFrom = -1;
        }

    }


}
