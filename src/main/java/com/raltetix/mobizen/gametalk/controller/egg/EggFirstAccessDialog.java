/*
 * Title-less dialog with a Builder that sets two optional buttons and a frame animation. create
 * builds the dialog, hides each button whose text is null or empty, and passes clicks to the
 * listeners with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. It starts the animation when a
 * resource id above 0 was given, dismisses on the back key and cancels on an outside touch.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.raltetix.gameduck.R;

public class EggFirstAccessDialog extends Dialog {

    public EggFirstAccessDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_egg_first_access_dialog);
    }

    /**
     * The setters store values and return the Builder for chaining; nothing is built until create,
     * and the caller still has to show the dialog.
     */
    public static class Builder {
        private Context mContext;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        private Button mPositiveBtn;
        private Button mNegativeBtn;
        /**
         * Stays 0 unless setAnimation is called, and 0 means no animation is started.
         */
        private int resId;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setStyle(int resStyle) {
            return this;
        }

        public Builder setAnimation(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = positiveButtonText;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = negativeButtonText;
            mNegativeButtonClickListener = listener;
            return this;
        }


        public EggFirstAccessDialog create() {
            final EggFirstAccessDialog dialog = new EggFirstAccessDialog(mContext);

            mPositiveBtn = (Button) dialog.findViewById(R.id.positiveButton);
            // Null or empty text hides the button, so "" removes it from the layout as well.
            if ((mPositiveButtonText == null) || (mPositiveButtonText != null && mPositiveButtonText.isEmpty())) {
                mPositiveBtn.setVisibility(View.GONE);
            } else {
                mPositiveBtn.setVisibility(View.VISIBLE);
                mPositiveBtn.setText(mPositiveButtonText);
            }
            // The listener is attached whether or not the button is visible, and it does not
            // dismiss the dialog itself, so the listener has to do that.
            if (mPositiveButtonClickListener != null) {
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            mNegativeBtn = (Button) dialog.findViewById(R.id.negativeButton);
            if ((mNegativeButtonText == null) || (mNegativeButtonText != null && mNegativeButtonText.isEmpty())) {
                mNegativeBtn.setVisibility(View.GONE);
            } else {
                mNegativeBtn.setVisibility(View.VISIBLE);
                mNegativeBtn.setText(mNegativeButtonText);
            }
            if (mNegativeButtonClickListener != null) {
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_dialog);
            // The null check lets a layout without iv_dialog skip the animation.
            if (imageView != null) {
                if (resId > 0) {
                    // The animation is set as the background, and the cast needs that resource to
                    // be an animation list.
                    imageView.setBackgroundResource(resId);
                    AnimationDrawable AniDrawable = (AnimationDrawable) imageView.getBackground();
                    AniDrawable.start();
                }
            }
            dialog.setOnKeyListener(
                    new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the key-down of back dismisses, so the matching key-up is not
                            // handled a second time, and true consumes it.
                            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                    && (keyCode == KeyEvent.KEYCODE_BACK)) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }
            );
            // A touch outside the dialog cancels it.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

}
