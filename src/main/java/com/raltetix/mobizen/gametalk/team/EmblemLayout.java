/*
 * RecyclerView that shows emblems from an EmblemAdapter in a fixed five-column grid that does not
 * scroll. A tap on a real item posts an EmblemOnClickAction to the default EventBus, SELECT or
 * DELETE depending on the adapter's delete mode. A tap on the user-addable dummy goes to the
 * listener given to setUserAddable. Because nothing scrolls, the inner heightManager sets an
 * explicit pixel height from the row count after each add, remove and bounds change.
 */
package com.raltetix.mobizen.gametalk.team;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.raltetix.core.base.multipleimagepicker.adapter.EmblemAdapter;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.gameduck.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmblemLayout extends RecyclerView {
    private EmblemAdapter adapter;

    private int innerMargin;
    private boolean isInit = false;
    private View.OnClickListener addableDummyClickListener;

    public EmblemLayout(Context context) {
        super(context);
        init();
    }

    public EmblemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmblemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor; the isInit guard keeps the decoration, layout manager and
     * touch listener from being set up twice.
     */
    private void init() {
        if (isInit == false) {
            isInit = true;

            // A 3dp gap between cells; the decoration and the height math both use innerMargin, so
            // they stay in step.
            innerMargin = Utils.dpToPx(getContext(), 3.0f);
            addItemDecoration(new EmblemItemDecoration(innerMargin, 5));

            setHasFixedSize(true);
            // Scrolling is off in both directions, so every row has to fit in the view, which is
            // why heightManager sizes it.
            setLayoutManager(new GridLayoutManager(getContext(), 5) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });

            // The adapter's span count must equal the five columns used by the layout manager, the
            // decoration and the height math.
            adapter = new EmblemAdapter(R.layout.view_emblem);
            adapter.setSpanCount(5);
            setAdapter(adapter);

            addOnItemTouchListener(new OnRecyclerItemClickListener(getContext(), new OnRecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Negative positions are dropped; dummy cells act only when the adapter marks
                    // them user-addable and a listener was set.
                    if (position >= 0) {
                        if (adapter.isDummyItem(position) == false) {
                            EmblemLayout.this.onEmblemClick(EmblemLayout.this.getEmblem(position));
                        } else if (adapter.isUserAddableDummy(position)) {
                            if (addableDummyClickListener != null) {
                                addableDummyClickListener.onClick(view);
                            }
                        }
                    }
                }
            }));
        }
    }

    Handler mHandler = new Handler();

    public void changeHeightManager() {
        heightManager.changeViewHeight();
    }

    /**
     * Delete mode is read at tap time, so toggling it changes what later taps post; a null emblem
     * posts nothing.
     */
    private void onEmblemClick(Emblem clickedEmblem) {
        if (clickedEmblem != null) {
            EmblemOnClickAction.ActionType type = !adapter.isDeleteMode() ? EmblemOnClickAction.ActionType.SELECT : EmblemOnClickAction
                .ActionType.DELETE;
            EmblemOnClickAction action = new EmblemOnClickAction(type, clickedEmblem);
            EventBus.getDefault().post(action);
        }
    }

    private RecyclerViewHeightManager heightManager = new RecyclerViewHeightManager();

    private class RecyclerViewHeightManager {
        private void changeViewHeight() {
            // Needs non-null layout params, so it can only run once the view has them.
            getLayoutParams().height = clacViewHeight();
            requestLayout();
        }

        private int clacViewHeight() {
            // Uses the adapter's full count, dummies included, in whole rows of five: 10 items
            // give 2 rows and 7 give 1.
            int numOfLine = adapter.getItemCount() / 5;

            int margin = innerMargin;
            // Gaps sit only between rows. For example, 3 rows of 60px cells with a 9px margin give
            // 180 + 18 = 198px.
            if (numOfLine > 1) {
                margin = margin * (numOfLine - 1);
            } else {
                margin = 0;
            }

            return (getChildViewSize() * numOfLine) + margin;
        }

        /**
         * Uses the first child's height when there is one. When there are no children, getChildAt
         * returns null and the call throws; that case and a zero height both fall back to a size
         * derived from the width.
         */
        private int getChildViewSize() {
            int height = 0;
            try {
                height = getChildAt(0).getHeight();

                if (height <= 0) {
                    height = calcChildViewSize();
                }
            } catch (Exception e) {
                height = calcChildViewSize();
            }

            return height;
        }

        /**
         * Five cells share the width minus four inner gaps; for example, width 330 and margin 9
         * give (330-36)/5 = 58.
         */
        private int calcChildViewSize() {
            int margin = innerMargin * 4;
            return (getWidth() - margin) / 5;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes only when the bounds changed, so a relayout with the same bounds after
        // requestLayout does not trigger another resize.
        if (changed) {
            heightManager.changeViewHeight();
        }
    }

    /**
     * A null listener is ignored rather than clearing an earlier one.
     */
    public void setUserAddable(View.OnClickListener addableDummyClickListener) {
        if (addableDummyClickListener != null) {
            adapter.setUserAddable(true);
            this.addableDummyClickListener = addableDummyClickListener;
        }
    }

    /**
     * Redraws and resizes only when the adapter accepted the emblem.
     */
    public void addEmblem(Emblem emblem) {
        if (adapter.addItem(emblem)) {
            adapter.notifyDataSetChanged();
            heightManager.changeViewHeight();
        }
    }

    /**
     * Refreshes once after all the adds, even when every add was rejected.
     */
    public void addEmblem(@NonNull List<Emblem> emblemList) {
        for (Emblem emblem : emblemList) {
            adapter.addItem(emblem);
        }
        adapter.notifyDataSetChanged();
        heightManager.changeViewHeight();
    }

    public void removeEmblem(Emblem emblem) {
        if (adapter.removeItem(emblem)) {
            adapter.notifyDataSetChanged();
            heightManager.changeViewHeight();
        }
    }

    public int getEmblemCount() {
        return adapter.getItemCountWithoutDummy();
    }

    public Emblem getEmblem(int position) {
        return adapter.getItem(position);
    }

    /**
     * Collects only local emblems that have non-empty paths.
     */
    public ArrayList<String> getLocalEmblemPathArrayList() {
        ArrayList<String> localPathList = new ArrayList<>();
        for (Emblem emblem : adapter.getItems()) {
            if (emblem.isLocalImage()) {
                String path = emblem.getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    localPathList.add(path);
                }
            }
        }
        return localPathList;
    }

    /**
     * isSelectedEmblem is a static field, so clearing it here affects every EmblemAdapter
     * instance.
     */
    public void setEmblemViewSelected(Emblem emblem, boolean selected) {
        if (containsEmblem(emblem)) {
            EmblemAdapter.isSelectedEmblem = false;
            adapter.setItemSelected(emblem, selected);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean containsEmblem(Emblem emblem) {
        return adapter.containsItem(emblem);
    }

    /**
     * Returns the adapter's delete-mode state after the toggle.
     */
    public boolean changeDeleteMode() {
        return adapter.changeDeleteMode();
    }

    public void setDeleteMode(boolean isDeleteMode) {
        adapter.setDeleteMode(isDeleteMode);
    }
}
