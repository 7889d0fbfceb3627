/*
 * Checks the text helpers in StringUtils and TimeUtils with worked values: grouped and shortened
 * counts, clock-style durations, relative times that turn into a board date after a week, and the
 * password, user-call, email, GIF and new-channel checks. setUp fills GameDuckApp.resources first,
 * because the relative-time strings are read through it.
 */
package com.raltetix.mobizen.gametalk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text rules the cards, chats and sign-up screens show and check with.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Before
    public void setUp() {
        // What GameDuckApp.onCreate sets; the tests run on a plain Application.
        GameDuckApp.resources = RuntimeEnvironment.getApplication().getResources();
    }

    @Test
    public void numbersAreGroupedAndShortened() {
        assertEquals("1,234,567", StringUtils.getCommaFormatedNumber(1234567L));
        assertEquals("999", StringUtils.getShortedNumber(999));
        assertEquals("1K", StringUtils.getShortedNumber(1000));
        // 1599 gives 1.5K, so the decimal is cut, not rounded, which would give 1.6K.
        assertEquals("1.5K", StringUtils.getShortedNumber(1599));
        // 999999 stays in K as 999.9K instead of rounding up to 1M.
        assertEquals("999.9K", StringUtils.getShortedNumber(999999));
        assertEquals("2.3M", StringUtils.getShortedNumber(2345678));
    }

    @Test
    public void durationsAreClockTimes() {
        // secToTime takes milliseconds: 90000 ms is 90 s, shown as 1:30 with no hour field, and
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:30", StringUtils.secToTime(90000L));
        assertEquals("1:02:05", StringUtils.secToTime(3725000L));
        assertEquals("01:05", TimeUtils.getSecToTimeString(65, false));
        // Every field is padded to two digits; the flag forces the hour field, and 3725 s shows it
        // anyway, as 01:02:05.
        assertEquals("00:01:05", TimeUtils.getSecToTimeString(65, true));
        assertEquals("01:02:05", TimeUtils.getSecToTimeString(3725, false));
    }

    @Test
    public void timeAgoCountsUpToAWeekThenShowsTheDate() {
        long now = System.currentTimeMillis();
        assertEquals(GameDuckApp.resources.getString(R.string.time_ago_just_now),
                StringUtils.timeAgoFormat(now - TimeUnit.SECONDS.toMillis(30)));
        assertEquals(GameDuckApp.resources.getString(R.string.time_ago_minutes, 5),
                StringUtils.timeAgoFormat(now - TimeUnit.MINUTES.toMillis(5) - 1000));
        assertEquals(GameDuckApp.resources.getString(R.string.time_ago_hours, 3),
                StringUtils.timeAgoFormat(now - TimeUnit.HOURS.toMillis(3) - 1000));
        assertEquals(GameDuckApp.resources.getString(R.string.time_ago_days, 6),
                StringUtils.timeAgoFormat(now - TimeUnit.DAYS.toMillis(6) - 1000));
        // Eight days is past a week, so timeAgoFormat returns the board's date, shaped like
        // 2020.01.31 by the pattern below.
        long old = now - TimeUnit.DAYS.toMillis(8);
        assertEquals(StringUtils.timeStringForBoard(old), StringUtils.timeAgoFormat(old));
        assertTrue(StringUtils.timeStringForBoard(old).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
    }

    @Test
    public void passwordNeedsEightToTwentyWithLetterAndDigit() {
        // 8 characters with letters and digits pass. 7 characters is too short, letters or digits
        // alone fail, 21 characters is too long, and null gives false without throwing.
        assertTrue(StringUtils.passwordValidate("abcd1234"));
        assertFalse(StringUtils.passwordValidate("abc1234"));
        assertFalse(StringUtils.passwordValidate("abcdefgh"));
        assertFalse(StringUtils.passwordValidate("12345678"));
        assertFalse(StringUtils.passwordValidate("abcdefghij1234567890x"));
        assertFalse(StringUtils.passwordValidate(null));
    }

    @Test
    public void userCallsInACommentMustBeWhole() {
        String token = StringUtils.AT_USER_TOKEN;
        // A call is the token followed by "(id|name)", and several whole calls pass; missing
        // parentheses, empty ones or an unclosed one fail.
        assertTrue(StringUtils.checkAtUserString("hi " + token + "(12|duck) how are you"));
        assertTrue(StringUtils.checkAtUserString(token + "(1|a) " + token + "(2|b) "));
        assertFalse(StringUtils.checkAtUserString("hi " + token + "12|duck"));
        assertFalse(StringUtils.checkAtUserString("hi " + token + "() "));
        assertFalse(StringUtils.checkAtUserString("hi " + token + "(12|duck"));
    }

    @Test
    public void otherChecks() {
        assertTrue(StringUtils.isEmail("duck@example.com"));
        assertFalse(StringUtils.isEmail("duck@"));
        // The extension check ignores case.
        assertTrue(StringUtils.isGIF("http://a/b.GIF"));
        assertFalse(StringUtils.isGIF("http://a/b.png"));
        long now = System.currentTimeMillis();
        // A channel a day old counts as new; one eight days old doesn't.
        assertTrue(StringUtils.isNewChannel(now - TimeUnit.DAYS.toMillis(1)));
        assertFalse(StringUtils.isNewChannel(now - TimeUnit.DAYS.toMillis(8)));
    }
}
