/*
 * Shows emblems in a grid whose item count is padded with placeholder cells so the last row is
 * always full. Positions past the real items are dummies, and getItemViewType sorts each position
 * into one of three cases that onBindViewHolder uses to pick a holder method. The holder reads
 * adapter state at bind time: delete mode decides whether the delete button shows, and the
 * selected emblem decides the selected look. Only changing delete mode refreshes the view;
 * selection, the addable flag and list edits need the caller to refresh.
 */
package com.raltetix.core.base.multipleimagepicker.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.team.Emblem;

import java.util.ArrayList;
import java.util.List;

public class EmblemAdapter extends RecyclerView.Adapter<EmblemAdapter.EmblemViewHolder> {

    /**
     * Number of grid columns, used only to pad the count up to a full row.
     */
    private int spanCount = 1;
    private int layoutResId;
    private boolean isDeleteMode = false;
    private boolean isUserAddable = false;
    private Emblem selectedEmblem = null;
    @NonNull private List<Emblem> items = new ArrayList<Emblem>();
    public static boolean isSelectedEmblem = false;
    public EmblemAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * if it doesnt call, span count is 1.<br/>
     *
     * @param spanCount
     */
    public void setSpanCount(int spanCount) {
        // Values below 1 become 1, which also keeps the modulo in getItemCount from dividing by
        // zero.
        this.spanCount = spanCount < 1 ? 1 : spanCount;
    }

    /**
     * toggles delete mode only when the given value differs from the current one.
     *
     * @param is_delete_mode
     */
    public void setDeleteMode(boolean is_delete_mode) {
        // The state is flipped only when it differs, so passing the current value triggers no
        // refresh.
        if (isDeleteMode != is_delete_mode) changeDeleteMode();
    }

    /** check delete mode is active or not. */
    public boolean isDeleteMode() { return isDeleteMode; }

    /** toggle delete mode. */
    public boolean changeDeleteMode() {
        isDeleteMode = !isDeleteMode;
        notifyDataSetChanged();
        return isDeleteMode;
    }

    public void setUserAddable(boolean is_addable) { this.isUserAddable = is_addable; }

    /**
     * Only one emblem is held as selected. Passing false clears the selection whichever emblem is
     * given, and nothing is redrawn until the caller refreshes.
     */
    public void setItemSelected(Emblem emblem, boolean is_selected) {
        if (is_selected) {
            selectedEmblem = emblem;
        } else {
            selectedEmblem = null;
        }
    }

    /**
     * Any position at or past the real list size is a padding cell.
     */
    public boolean isDummyItem(int position) {
        return position >= items.size();
    }

    @Override
    public int getItemCount() {
        // The size is rounded up to a multiple of spanCount. For example, 5 items with 3 columns
        // gives 5 % 3 = 2, which adds 1 dummy for a total of 6. An empty list still shows one full
        // row of spanCount dummies.
        int size = items.size();
        if (size > 0) {
            if (size % spanCount != 0) {
                int dummy = spanCount - (size % spanCount);
                size += dummy;
            }
        } else {
            size = spanCount;
        }
        return size;
    }

    public int getItemCountWithoutDummy() { return items.size(); }

    public boolean containsItem(Emblem target) {
        if (target == null) return false;
        return items.contains(target);
    }

    /**
     * Returns true only when the emblem is non-null, not already present by equals, and was
     * appended.
     */
    public boolean addItem(Emblem target) {
        boolean is_added = false;
        if (target != null && !containsItem(target)) {
            try {
                items.add(target);
                is_added = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is_added;
    }

    public boolean removeItem(Emblem target) {
        boolean is_removed = false;
        if (target != null) {
            // Only the first emblem equal to the target is removed.
            int index = items.indexOf(target);
            if (index >= 0) {
                items.remove(index);
                is_removed = true;
            }
        }
        return is_removed;
    }

    /**
     * The position must be below getItemCountWithoutDummy. A dummy position makes the list lookup
     * throw, and a negative one returns null.
     */
    public Emblem getItem(int position) {
        if (position < 0) return null;
        return items.get(position);
    }

    /**
     * Returns the backing list itself, so edits made through it skip the duplicate check in
     * addItem.
     */
    public List<Emblem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is a real emblem with a non-empty image path. A real emblem without a path falls
        // through to the dummy checks below.
        if (!isDummyItem(position)) {
            Emblem item = items.get(position);
            if (!TextUtils.isEmpty(item.getImagePath())) {
                return 2;
            }
        }
        // Type 1 marks the add-button cell and type 0 an empty placeholder. For example, with 2
        // items, 3 columns and adding allowed, position 2 gives type 1 and position 3 gives type
        // 0.
        return isUserAddableDummy(position) ? 1 : 0;
    }

    @Override
    public EmblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new EmblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmblemViewHolder holder, int position) {
        // All types share one layout, so the type is worked out again here to choose how to fill
        // the holder.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                holder.setAddableDummyView();
                break;
            case 2:
                Emblem item = items.get(position);
                holder.bindView(item);
                break;
            default:
                holder.setDummyView();
                break;
        }
    }

    /**
     * it check given position is a candidate for addable dummy or not.<br/>
     *     it is used by {@link #isUserAddableDummy(int)}
     *
     * @param position
     * @return
     */
    private boolean isAddablePosition(int position) {
        // The test uses <= so that the first slot right after the last real item also counts,
        // besides the real positions.
        return position <= items.size();
    }

    /**
     * user addable dummy is a dummy view that shows an add button instead of an empty background.<br/>
     *     it requires {@link #setUserAddable(boolean)} set to true and {@link #isAddablePosition(int)} to be true.
     *
     * @param position
     * @return
     */
    public boolean isUserAddableDummy(int position) {
        return isUserAddable & isAddablePosition(position);
    }

    /** Binds an emblem, an addable dummy or an empty dummy to the item view. */
    class EmblemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView emblemImageView;
        private ImageButton deleteButton;

        public EmblemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            emblemImageView = (ImageView) itemView.findViewById(R.id.iv_emblem);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }

        /** Binding function to using this RecyclerView.ViewHolder */
        public void bindView(@NonNull Emblem emblem) {
            if (itemView != null) {
                if (emblemImageView != null) {
                    itemView.setBackgroundResource(R.drawable.s_bg_emblem_item_view);
                    // Selection is matched by equals against the adapter's selected emblem.
                    itemView.setSelected(emblem.equals(selectedEmblem));
                    // This static flag is overwritten on every emblem bind, so it holds the state
                    // of whichever emblem was bound last.
                    isSelectedEmblem = itemView.isSelected();
                    String path = emblem.getImagePath();
                    // A local image is decoded from its file path on the calling thread, while any
                    // other path is loaded asynchronously through Glide.
                    if (emblem.isLocalImage()) {
                        Drawable drawable = BitmapDrawable.createFromPath(path);
                        emblemImageView.setImageDrawable(drawable);
                    } else {
                        Glide.with(emblemImageView.getContext()).load(path).fitCenter().into(emblemImageView);
                    }
                    emblemImageView.requestLayout();
                    if (deleteButton != null) {
                        deleteButton.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        public void setAddableDummyView() {
            setDummyView(true);
        }

        public void setDummyView() {
            setDummyView(false);
        }

        /**
         * The selection and delete button are reset because a recycled holder may still show a
         * previous emblem's state.
         */
        private void setDummyView(boolean is_addable) {
            if (itemView != null) {
                itemView.setSelected(false);
                if (emblemImageView != null) {
                    if (is_addable) {
                        itemView.setBackgroundResource(R.drawable.s_bg_emblem_item_view);
                        emblemImageView.setImageResource(R.drawable.btn_team_plus_emblem);
                    } else {
                        itemView.setBackgroundResource(R.drawable.s_bg_emblem_dummy_view);
                        emblemImageView.setImageBitmap(null);
                    }
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
