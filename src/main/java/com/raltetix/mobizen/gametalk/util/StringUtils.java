package com.raltetix.mobizen.gametalk.util;

import android.util.Patterns;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostContentHolder;
import com.raltetix.mobizen.gametalk.model.BaseModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Text rules shared by the screens: number and time formats, and checks of user input. Times are
 * epoch milliseconds.
 */
public class StringUtils {
    /**
     * 댓글의 사용자 호출 표시: TOKEN + "(" + user key + ") "
     */
    public static final String AT_USER_TOKEN = "\u00b6\u2549";

    /** A channel counts as new for this long after it is created. */
    public static final long NEW_CHANNEL_PERIOD = TimeUnit.DAYS.toMillis(7);

    private static final Pattern PASSWORD_LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern PASSWORD_DIGIT = Pattern.compile("[0-9]");
    public static final int PASSWORD_MIN_LENGTH = 8;
    public static final int PASSWORD_MAX_LENGTH = 20;

    ///////////////////////////////////////////////////////////////////////////
    // NUMBER
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 1234567 -> "1,234,567"
     */
    public static String getCommaFormatedNumber(long number) {
        return new DecimalFormat("#,##0").format(number);
    }

    /**
     * Counts shortened for the cards, one decimal cut (not rounded) and dropped when zero: 999 ->
     * "999", 1000 -> "1K", 1560 -> "1.5K", 2345678 -> "2.3M".
     */
    public static String getShortedNumber(int number) {
        if (Math.abs(number) < 1000) {
            return String.valueOf(number);
        }
        String unit;
        long base;
        if (Math.abs((long) number) < 1000000L) {
            unit = "K";
            base = 1000L;
        } else {
            unit = "M";
            base = 1000000L;
        }
        long tenths = (long) number * 10L / base;
        String text = (tenths % 10 == 0) ? String.valueOf(tenths / 10) : String.valueOf(tenths / 10) + "." + Math.abs(tenths % 10);
        return text + unit;
    }

    ///////////////////////////////////////////////////////////////////////////
    // CHECK
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Y/N 문자열 값을 boolean로 바꾸어줌 (the models' rule)
     */
    public static boolean getStringToBoolean(String stringBoolean) {
        return BaseModel.getStringToBoolean(stringBoolean);
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The content holder's rule: the name ends in "gif", case ignored.
     */
    public static boolean isGIF(String url) {
        return PostContentHolder.isGIF(url);
    }

    /**
     * 8 to 20 characters with at least one letter and one digit.
     */
    public static boolean passwordValidate(String password) {
        return password != null
                && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH
                && PASSWORD_LETTER.matcher(password).find()
                && PASSWORD_DIGIT.matcher(password).find();
    }

    public static boolean isNewChannel(long createDate) {
        long age = System.currentTimeMillis() - createDate;
        return age >= 0 && age < NEW_CHANNEL_PERIOD;
    }

    /**
     * Every user call in a comment is whole: the token, then "(", a non-empty user key and ") ".
     */
    public static boolean checkAtUserString(String text) {
        if (text == null) {
            return false;
        }
        int index = text.indexOf(AT_USER_TOKEN);
        while (index >= 0) {
            int open = index + AT_USER_TOKEN.length();
            if (open >= text.length() || text.charAt(open) != '(') {
                return false;
            }
            int close = text.indexOf(") ", open);
            if (close < 0 || close == open + 1 || text.substring(open + 1, close).contains(AT_USER_TOKEN)) {
                return false;
            }
            index = text.indexOf(AT_USER_TOKEN, close);
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // TIME
    ///////////////////////////////////////////////////////////////////////////

    /**
     * How long ago: under a minute "just now", then minutes, hours and days; a week or more (or a
     * time in the future) the date itself.
     */
    public static String timeAgoFormat(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 0 || diff >= TimeUnit.DAYS.toMillis(7)) {
            return timeStringForBoard(time);
        }
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            return GameDuckApp.resources.getString(R.string.time_ago_just_now);
        }
        if (diff < TimeUnit.HOURS.toMillis(1)) {
            return GameDuckApp.resources.getString(R.string.time_ago_minutes, (int) TimeUnit.MILLISECONDS.toMinutes(diff));
        }
        if (diff < TimeUnit.DAYS.toMillis(1)) {
            return GameDuckApp.resources.getString(R.string.time_ago_hours, (int) TimeUnit.MILLISECONDS.toHours(diff));
        }
        return GameDuckApp.resources.getString(R.string.time_ago_days, (int) TimeUnit.MILLISECONDS.toDays(diff));
    }

    /** "2016.05.03" */
    public static String timeStringForBoard(long time) {
        return format("yyyy.MM.dd", time);
    }

    /** "2016.05.03 14:05" */
    public static String timeStringForMission(long time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    /** "2016.05.03 14:05" */
    public static String toTimeString(long time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    /** "2016.05.03 14:05" */
    public static String toTimeStringNotice(long time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    /** "16.05.03" */
    public static String toTimeStringShortNotice(long time) {
        return format("yy.MM.dd", time);
    }

    /**
     * The chat's day header, in the user's language: "Tuesday, May 3, 2016".
     */
    public static String timeToFullDateFormat(long time) {
        return DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The chat's message time, in the user's language: "2:05 PM".
     */
    public static String timeToShortTimeFormat(long time) {
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in milliseconds as "m:ss", or "h:mm:ss" from an hour: 90000 -> "1:30".
     */
    public static String secToTime(long millis) {
        long sec = Math.max(0L, millis) / 1000L;
        long hour = sec / 3600;
        long min = (sec % 3600) / 60;
        long s = sec % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, min, s);
        }
        return String.format(Locale.US, "%d:%02d", min, s);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
