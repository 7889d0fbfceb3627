/*
 * Extends EditText so that at most one TextWatcher added through addTextChangedListener stays
 * attached, with each new watcher replacing the last. Key events pass through to EditText
 * unchanged.
 */
package com.raltetix.mobizen.gametalk.view.common;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/* EditText that keeps only one TextWatcher attached at a time. */
public class TextWatcherPairedEditText extends EditText{

    public static final short AVK_ENTER = 66;
    public static final int VK_BACK_SPACE = 8;

    private TextWatcher mTextWatcher=null;

    public TextWatcherPairedEditText(Context context) {
        super(context);
    }

    public TextWatcherPairedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWatcherPairedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The previous watcher is detached before the new one is stored, so repeated calls replace
        // watchers instead of stacking them.
        if(mTextWatcher!=null){
            removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher=watcher;
        super.addTextChangedListener(mTextWatcher);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

}
