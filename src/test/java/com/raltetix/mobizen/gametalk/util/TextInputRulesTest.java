/*
 * Runs under Robolectric on views made from the application context. It checks the URL spans
 * RsLinkify.addLinks leaves on a TextView, and the text an EditText keeps once an
 * EditTextLinesLimiter is listening and setText runs.
 */
package com.raltetix.mobizen.gametalk.util;

import static org.junit.Assert.assertEquals;

import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Link finding in posts and comments, and the line and length limits of the title fields.
 */
@RunWith(RobolectricTestRunner.class)
public class TextInputRulesTest {

    @Test
    public void webAddressesBecomeLinksAndStopAtTextAndMarks() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // There are two addresses. The first has no scheme and runs straight into Hangul text. The
        // second sits in parentheses with a period after it. The expected spans end before the
        // Hangul and before the closing parenthesis.
        view.setText("보기 www.example.com/a다음 글, (https://game.duck/p?id=1). 끝");
        RsLinkify.addLinks(view);
        URLSpan[] spans = view.getUrls();
        assertEquals(2, spans.length);
        assertEquals("http://www.example.com/a", spans[0].getURL());
        assertEquals("https://game.duck/p?id=1", spans[1].getURL());
    }

    @Test
    public void textWithoutAddressGetsNoLink() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The bare words www and http are not enough to make a link.
        view.setText("no link here. www or http alone");
        RsLinkify.addLinks(view);
        assertEquals(0, view.getUrls().length);
    }

    @Test
    public void limiterCutsExtraLinesAndCharacters() {
        EditText lines = new EditText(RuntimeEnvironment.getApplication());
        // The limiter trims during setText, so five lines against a limit of 3 keep only a, b and
        // c.
        lines.addTextChangedListener(new EditTextLinesLimiter(lines, 3));
        lines.setText("a\nb\nc\nd\ne");
        assertEquals("a\nb\nc", lines.getText().toString());

        EditText length = new EditText(RuntimeEnvironment.getApplication());
        // Integer.MAX_VALUE leaves the line count open, so only the 5-character cap acts:
        // "abcdefg" keeps "abcde".
        length.addTextChangedListener(new EditTextLinesLimiter(length, Integer.MAX_VALUE, 5));
        length.setText("abcdefg");
        assertEquals("abcde", length.getText().toString());
    }
}
