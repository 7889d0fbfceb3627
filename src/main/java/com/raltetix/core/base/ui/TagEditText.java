/*
 * EditText that turns typed words into tag chips. Each tag is stored in the text as *name*
 * followed by a space and drawn as an image span, and a trailing # marks where the next tag
 * starts. When a comma, space or newline is typed, onTextChanged calls setSpannableString to wrap
 * the word before it, and buildSpanTag then re-spans all tags, joins their names with commas and
 * reports them through OnChangedTagString. afterTextChanged rebuilds the spans when the tag count
 * drops, and at ten tags the length is frozen.
 */
package com.raltetix.core.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;

import java.util.Locale;
import java.util.StringTokenizer;

public class TagEditText extends EditText implements TextWatcher, View.OnClickListener {
    /**
     * Tag names joined by commas from the last buildSpanTag pass, with no trailing comma.
     */
    String tags;
    OnChangedTagString onChangedTagString;
    final int MAX_TAG_COUNT = 10;
    final int MAX_TAG_LENGTH = 12;
    /**
     * Static, so every instance shares the typeface chosen by the most recent init.
     */
    public static Typeface customTypeface;
    int mCurrentTagCount = 0;
    int mBeforeTagCount = 0;

    public TagEditText(Context context) {
        super(context);
        init();
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setHint(getContext().getString(R.string.hint_tag));
        // Under a Korean default locale a font from assets is used for the chips; otherwise the
        // chip renderer gets null.
        if(!"ko".equals(Locale.getDefault().getLanguage()))
            customTypeface = null;
        else
            customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/jeonggam2.ttf");

        addTextChangedListener(this);
        setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Seeds an empty field with # and puts the cursor after it, so typing starts a
                // tag.
                if( hasFocus ) {
                    if(getText().toString() == null || getText().toString().length() <= 0) {
                        setText("#");
                        setSelection(1);
                    }
                }
            }
        });

    }

    /**
     * Converts a comma list to the stored form: every tag except the last is wrapped, and the last
     * becomes an open #tag. E.g. "a,b" builds "*a* *b* ", cuts the final 4 characters and yields
     * "*a* #b ".
     */
    public static String encodingTag(String sharp) {
        String encTag="";
        
        if(sharp.length() <= 0)
            return encTag;

        StringTokenizer st = new StringTokenizer(sharp, ",");
        boolean bExtraToken = false;
        
        String lastTag = "";
        String tag = "";
        
        int exTokenSize = 0;
        
        while(st.hasMoreTokens()) {
            tag = st.nextToken();
            lastTag = tag;
            tag = "*" + tag + "* ";
            exTokenSize = tag.length(); 
            
            encTag = encTag + tag;
            bExtraToken = true;
        }
        
        if(bExtraToken == true) {
            encTag = encTag.substring(0, encTag.length() - exTokenSize);
            encTag = encTag + "#" + lastTag + " ";
        }
        return encTag;
    }

    public void setOnChangedTagString(OnChangedTagString reply) {
        onChangedTagString = reply;
    }

    /**
     * Counts pairs made of a * followed later by "* ", resuming two characters past each pair.
     * E.g. "*a* *b* #" finds pairs at 0..2 and 4..6, then no * from index 8, giving 2.
     */
    public int getTagCount(String sharp) {
        int tagCount = 0;
        if(sharp.length() <= 0)
            return tagCount;

        int sPos; // 시작 마크 위치
        int ePos; // 끝 마크 위치
        int cPos = 0; // 현재 마크 이동 위치

        do{
            sPos = sharp.indexOf("*", cPos);
            ePos = sharp.indexOf("* ", sPos + 1);
            if( sPos == -1 || ePos == -1 ) return tagCount;
            sharp.substring(sPos + 1, ePos);
            tagCount++;
            cPos = ePos + 2;
        }while(cPos < sharp.length());
        
        return tagCount;
    }
    
    /**
     * Wraps the word just before the typed delimiter at position - 1 and keeps the text on both
     * sides. E.g. "#abc," at position 5: sPos 0, ePos -1, sub "#abc" becomes "abc", and str
     * becomes "*abc* #".
     */
    public void setSpannableString(String fullString, int position, boolean isReady) {
        String sub = "";
        String front = "";
        String back = "";
        int sPos = -1;
        int ePos = -1;
        String encString="";

        // The searches start before the delimiter at position - 1, so it is never taken as the
        // tag's start.
        if( position > 2 ) sPos = fullString.toString().lastIndexOf("#", position - 3);
        if( position > 1 ) ePos = fullString.toString().lastIndexOf(" ", position - 2);

        // start of the tag being completed: the later of the previous '#' and the previous space
        int pos = (sPos > ePos) ? sPos : ePos;
        if( pos < 0) pos = 0;

        if(pos < position - 1)
            sub = fullString.toString().substring((sPos == -1 && ePos != -1) ? pos + 1 : pos, position - 1);

        if(sub.equals("#"))
            sub = "";

        if(sub.length() > 0 && sub.substring(0, 1).equals("#"))
            sub = sub.substring(1, sub.length());

        if( pos > 0 )
            front = fullString.toString().substring(0, (sPos == -1) ? pos + 1 : pos);
      
        if(sub.length() > 0)
            encString = "*" + sub + "* ";
        
        if(position < fullString.toString().length())
            back = fullString.toString().substring(position, fullString.toString().length());
        
        String str = front + encString + back;
        
        // Ensures the text ends with # for the next tag; an empty result also sets the field to #
        // directly.
        if(str.length() > 0 && !str.substring(str.length() -1 , str.length()).equals("#"))
            str = str + "#";
        else if(str.length() == 0) {
            str = str + "#";
            setText(str);
            setSelection(str.length()) ;
        }

        buildSpanTag(str);
    }

    /**
     * Reports an empty string first, then re-scans every *name* pair, covers it with an image span
     * and reports the joined names.
     */
    private void buildSpanTag(String str) {
        if(onChangedTagString != null)
            onChangedTagString.onChanged("");
        if(str.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            int sPos; // 시작 마크 위치
            int ePos; // 끝 마크 위치
            int cPos = 0; // 현재 마크 이동 위치
            int tagCount = 0;
            boolean isSetBuild = false;
            tags = "";

            do{
                sPos = str.indexOf("*", cPos);
                ePos = str.indexOf("* ", sPos + 1);
                if(sPos == -1 || ePos == -1 ) {
                    break;
                }
                String s = "";
                s = str.substring(sPos + 1, ePos);
                tags += s + ",";
                TextRenderDrawable nickNameDrawable = TextRenderDrawable.getEditTagImage(getContext(), customTypeface, s, false);
                // The span ends at ePos + 2 exclusive, so the closing * and its space are hidden
                // under the chip.
                builder.setSpan(new ImageSpan(nickNameDrawable, ImageSpan.ALIGN_BOTTOM), sPos, ePos+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cPos = ePos + 2;
                isSetBuild = true;
                tagCount++;
            }while(cPos < str.length());

            if(isSetBuild == true) {
                if(tags.length() > 0 && tags.substring((tags.length() - 1), tags.length()).equals(",")) {
                    tags = tags.substring(0, tags.length() - 1);
                }
                setText(builder.subSequence(0, builder.length()));
                setSelection(getText().toString().length());
                if(onChangedTagString != null)
                    onChangedTagString.onChanged(tags);
            }
            // At ten or more tags the filter is pinned to the current length so nothing more can
            // be typed; onTextChanged restores 130 once the count falls below ten.
            if(tagCount >= MAX_TAG_COUNT) {
                setEditTextMaxLength(getText().toString().length());
            } 

        }

    }

    public void setEditTextMaxLength(int length) {
        InputFilter[] fa = new InputFilter[1];
        fa[0] = new InputFilter.LengthFilter(length);
        setFilters(fa);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public boolean isSpannableToken(String c) {
        boolean ret = false;

        if(c.equals(",") || c.equals(" ") || c.equalsIgnoreCase("\n")) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int startCheck, int afterCheck) {
        int cursorPos = getSelectionStart();

        mCurrentTagCount = getTagCount(getText().toString());

        if(mCurrentTagCount < MAX_TAG_COUNT) setEditTextMaxLength(130);

        // Acts only on insertions with the cursor inside the text; chk is the character just
        // before the cursor.
        if( afterCheck > 0 && cursorPos > 0 && cursorPos <= s.length() ) {
            String chk = s.toString().substring(cursorPos - 1, cursorPos);

            int sPos = getText().toString().substring(0, cursorPos - 1).lastIndexOf("#");
            int ePos = getText().toString().substring(0, cursorPos - 1).lastIndexOf(" ");
            int max = Math.max(sPos, ePos);

            // A tag runs from the last # or space. E.g. with # at 0 and the cursor at 15, indices
            // 13 to 14 are deleted, leaving 12 letters.
            if( !isSpannableToken(chk) && cursorPos - ( max + 1 ) > MAX_TAG_LENGTH ) {
                getText().replace(max + MAX_TAG_LENGTH + 1, cursorPos, "");
                setSelection(max + MAX_TAG_LENGTH + 1);
            }
            if(isSpannableToken(chk) == true) {
                setSpannableString(s.toString(), cursorPos, true);
            } 
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int currentCount = getTagCount(getText().toString());
        // A drop in the count means a chip was deleted, so the spans are rebuilt. The count is
        // stored first because buildSpanTag's setText runs this watcher again.
        if(mBeforeTagCount != 0 && currentCount < mBeforeTagCount) {
            mBeforeTagCount = currentCount;
            buildSpanTag(getText().toString());
        }
        mBeforeTagCount = currentCount;
    }

    public interface OnChangedTagString {
        public void onChanged(String tagString);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        setCursorVisible(true);
        // Same seeding as the focus listener, covering taps on a field that already has focus.
        if(getText().toString() == null || getText().toString().length() <= 0) {
            setText("#");
            setSelection(1);
        }
        requestFocus();
    }
}
