package com.raltetix.mobizen.gametalk.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText within maxLines lines and maxLength characters: what is typed or pasted
 * beyond is cut off. Subclasses may override onTextChanged; the limit is applied after the change.
 */
public class EditTextLinesLimiter implements TextWatcher {
    private final EditText editText;
    private final int maxLines;
    private final int maxLength;

    public EditTextLinesLimiter(EditText editText, int maxLines) {
        this(editText, maxLines, Integer.MAX_VALUE);
    }

    public EditTextLinesLimiter(EditText editText, int maxLines, int maxLength) {
        this.editText = editText;
        this.maxLines = maxLines;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int end = s.length();
        int newline = -1;
        for (int line = 1; line <= maxLines; line++) {
            newline = indexOf(s, '\n', newline + 1);
            if (newline < 0) {
                break;
            }
        }
        if (newline >= 0) {
            end = newline;
        }
        end = Math.min(end, maxLength);
        if (end < s.length()) {
            // The change re-enters this watcher once, then the text is within the limit.
            s.delete(end, s.length());
            editText.setSelection(s.length());
        }
    }

    private static int indexOf(CharSequence s, char c, int from) {
        for (int i = from; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
