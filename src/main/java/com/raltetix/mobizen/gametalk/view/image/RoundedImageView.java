/*
 * Draws an AsyncImageView clipped to the largest centred circle, with an optional ring in a border
 * colour on top. onDraw clips the canvas, lets the parent draw the image, restores the canvas and
 * then strokes the ring. setUserInfo attaches a long-press listener that starts the
 * FavoritePopupDialog activity with that user's details. Passing no user, or the signed-in user,
 * removes the long-press.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.FavoritePopupDialog;
import com.raltetix.mobizen.gametalk.model.User;

/**
 * An AsyncImageView drawn as a circle, with an optional ring in a border colour. A user set with
 * setUserInfo gets the user popup (message, follow, favorite, egg gift) on a long press.
 */
public class RoundedImageView extends AsyncImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = 0;
    private User user;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, for example 4 px at density 2.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 0 draws no ring.
     */
    public void setBorderColor(int color) {
        // A value of 0 means no ring; onDraw skips it.
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setImageUrl(String url) {
        loadImage(url);
    }

    /**
     * The user whose popup a long press opens; null (or the signed-in user) opens none.
     */
    public void setUserInfo(User user) {
        this.user = user;
        // Both the listener and long-clickability are cleared, so the view neither opens a popup
        // nor takes long presses.
        if (user == null || AccountHelper.is_me(user.user_idx)) {
            setOnLongClickListener(null);
            setLongClickable(false);
            return;
        }
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showUserPopup();
                return true;
            }
        });
    }

    private void showUserPopup() {
        // The user is given to the dialog class through its static field as well as through the
        // extras below.
        FavoritePopupDialog.user = user;
        Intent intent = new Intent(getContext(), FavoritePopupDialog.class);
        intent.putExtra(FavoritePopupDialog.KEY_USER_IDX, user.user_idx);
        intent.putExtra(FavoritePopupDialog.KEY_USER_FAVORITE_YN, User.getStringToBoolean(user.favorite_yn));
        intent.putExtra(FavoritePopupDialog.KEY_USER_FOLLOW_YN, user.is_following());
        intent.putExtra(FavoritePopupDialog.KEY_USER_NICK, user.nick_name);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring the canvas limits the circular clip to the image, so the ring drawn
        // after it is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderColor != 0) {
            // The ring's radius is cut by half the stroke so the stroke lies inside the view: a
            // 100 px view with a 4 px stroke gets radius 48, and the stroke covers 46 to 50.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
        }
    }
}
