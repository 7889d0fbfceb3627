/*
 * Builds a vertical list of text rows and divider lines from the added items each time it is
 * shown, and puts it in a focusable PopupWindow under an anchor view. Items come from
 * addActionItem and the click listener from setItemClickListener, both before show or
 * showActionBar. Both show methods go through showAsDropDown, which closes any window this menu
 * still has open, builds a new one from createContentView and places it. The rows are rebuilt on
 * every show, so a change to an item's enabled flag or to the listener shows up on the next show,
 * not in a window already open.
 */
package com.raltetix.mobizen.gametalk.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltetix.gameduck.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of text items. Each item's view has the item's title string id as its id, so
 * the click listener tells items apart by view.getId(). An item titled -1 is a divider line.
 */
public class PopupMenu {

    /**
     * One row: a title string resource id that is also the row's view id, a left icon drawable id
     * where 0 means no icon, and an enabled flag.
     */
    public static class PopupMenuItem {
        final int titleResId;
        final int iconResId;
        boolean enabled = true;

        public PopupMenuItem(int titleResId) {
            this(titleResId, 0);
        }

        public PopupMenuItem(int titleResId, int iconResId) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private final Context context;
    private final List<PopupMenuItem> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private PopupWindow window;

    public PopupMenu(Context context) {
        this.context = context;
    }

    public void addActionItem(PopupMenuItem item) {
        items.add(item);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Opens below the anchor.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, Gravity.START);
    }

    /**
     * Opens below an action bar button, aligned to the right edge. Without the button (its view
     * not found) it opens at the top right of the screen.
     */
    public void showActionBar(View anchor) {
        showAsDropDown(anchor, Gravity.END);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private void showAsDropDown(View anchor, int gravity) {
        dismiss();
        // Being focusable, outside touchable and given a background lets a tap outside close the
        // menu.
        window = new PopupWindow(createContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        if (anchor != null) {
            // The menu is measured before it is shown so its width is known for the right-edge
            // alignment.
            window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // For END the offset lines up the right edges: an anchor 100 px wide and a menu 300 px
            // wide give xoff -200, so the menu extends to the left of the anchor.
            int xoff = gravity == Gravity.END ? anchor.getWidth() - window.getContentView().getMeasuredWidth() : 0;
            window.showAsDropDown(anchor, xoff, 0);
        } else if (context instanceof Activity) {
            // With no anchor and a context that is not an Activity, the window is created but
            // never shown.
            window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    private View createContentView() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (PopupMenuItem item : items) {
            if (item.titleResId == -1) {
                View divider = new View(context);
                divider.setBackgroundColor(context.getResources().getColor(R.color.seoul_dark_line));
                // The divider is at least one pixel tall: density 0.75 gives 1 px and density 3
                // gives 3 px.
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
                continue;
            }
            TextView view = new TextView(context);
            view.setId(item.titleResId);
            view.setText(item.titleResId);
            view.setTextColor(context.getResources().getColor(item.enabled ? R.color.setting_content : R.color.setting_lable));
            view.setGravity(Gravity.CENTER_VERTICAL);
            // At density 2 this gives 28 px of padding on the top, left and bottom, 56 px on the
            // right, 14 px between icon and text, and a 300 px minimum width.
            int padding = (int) (14 * density);
            view.setPadding(padding, padding, padding * 2, padding);
            view.setMinWidth((int) (150 * density));
            view.setCompoundDrawablePadding(padding / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            view.setEnabled(item.enabled);
            // All rows share one listener, which tells them apart by the view id set above; a
            // disabled row does not report clicks.
            view.setOnClickListener(itemClickListener);
            list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }
}
