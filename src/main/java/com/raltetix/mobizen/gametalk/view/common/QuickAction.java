package com.raltetix.mobizen.gametalk.view.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small menu view shown next to a view: above it when there is room in the screen rect, else
 * below, centred on it and kept inside the rect.
 */
public class QuickAction {
    private final PopupWindow window;
    private Rect screenRect;

    public QuickAction(Context context) {
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setView(View view) {
        window.setContentView(view);
    }

    /**
     * The screen area (left, top, right, bottom in screen pixels) the menu stays within.
     */
    public void setScreenRect(Rect rect) {
        screenRect = rect;
    }

    public void show(View anchor) {
        View content = window.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect area = screenRect != null ? screenRect
                : new Rect(0, 0, anchor.getRootView().getWidth(), anchor.getRootView().getHeight());

        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(area.left, Math.min(x, area.right - width));
        int y = location[1] - height;
        if (y < area.top) {
            y = location[1] + anchor.getHeight();
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
