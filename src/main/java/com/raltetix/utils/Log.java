/*
 * Static facade that sends every call to one shared RSLogger, which is fetched on first use and
 * given the default tag. Most methods simply forward; ij and il do work of their own,
 * pretty-printing JSON and splitting long text into 1000-character parts.
 */
package com.raltetix.utils;

import com.raltetix.utils.logger.Priority;
import com.raltetix.utils.logger.RSLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class Log {
	
	private static RSLogger logger;
    /**
     * Pushed onto the logger when it is first fetched; setTAG changes the logger's tag but leaves
     * this field as it is.
     */
    private static String TAG = "RSLog";

    /**
     * The default TAG is applied only once, when the instance is first fetched, so a later setTAG
     * call replaces it on the shared logger.
     */
    private static RSLogger getLogger() {
        if(logger == null) {
            logger = RSLogger.getInstance();
            logger.setTAG(TAG);
        }

        return logger;
    }

    public static void setTAG(String TAG) {
        getLogger().setTAG(TAG);
    }

    /**
     * Debug mode를 설정합니다.
     */
    public static void setDebug(boolean mode) {
        // Set on the shared logger, so the mode applies to every caller of this facade.
        getLogger().setDebug(mode);
    }

    public static void setLevel(@Priority.logLevel int level) {
        getLogger().setLevel(level);
    }

    @Priority.logLevel
    public static int getLevel() {
        return getLogger().getLevel();
    }

    public static void printTrace(String tag) {
        getLogger().printTrace(tag);
    }

    /**
     * The format arguments are passed to RSLogger unchanged, and the tagless overloads let
     * RSLogger choose the tag.
     */
    public static void v(String log, Object... format) {
        getLogger().v(log, format);
    }

    public static void d(String log, Object... format) {
        getLogger().d(log, format);
    }

    public static void i(String log, Object... format) {
        getLogger().i(log, format);
    }

    public static void w(String log, Object... format) {
        getLogger().w(log, format);
    }

    public static void e(String log, Object... format) {
        getLogger().e(log, format);
    }

    public static void v(String tag, String log, Object... format) {
        getLogger().v(tag, log, format);
    }

    public static void d(String tag, String log, Object... format) {
        getLogger().d(tag, log, format);
    }

    public static void i(String tag, String log, Object... format) {
        getLogger().i(tag, log, format);
    }

    public static void ij(String tag, String log, Object... format) {
        try {
            // Parses log as a JSON object and re-serialises it with an indent of 3; input that is
            // not a JSON object is never logged, and only the JSONException stack trace is
            // printed.
            JSONObject json = new JSONObject(log.toString());
            getLogger().i(tag, json.toString(3), format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void il(String tag, String log, Object... format) {
        // Size of each part in characters; each part is logged on its own with a "### part : "
        // prefix.
        int len = 1000;
        String msg = "";

        // For a 2500-character log, the passes log 0..1000, then 1000..2000, and then 2000..2500,
        // where i + len exceeds the length and the loop breaks.
        for (int i = 0; i - len < log.length(); i = i + len) {

            if ((i + len) > log.length()) {
                msg = log.substring(i, log.length());
                // The same format arguments are passed again with every part.
                getLogger().i(tag, "### part : " + msg, format);
                break;
            } else {
                msg = log.substring(i, i + len);
                getLogger().i(tag, "### part : " + msg, format);
            }
        }
    }

    public static void w(String tag, String log, Object... format) {
        getLogger().w(tag, log, format);
    }

    public static void e(String tag, String log, Object... format) {
        getLogger().e(tag, log, format);
    }

    /**
     * The d-prefixed variants map one-to-one onto RSLogger's dv through de; how these differ from
     * v through e is decided there.
     */
    public static void dv(String log, Object... format) {
        getLogger().dv(log, format);
    }

    public static void dd(String log, Object... format) {
        getLogger().dd(log, format);
    }

    public static void di(String log, Object... format) {
        getLogger().di(log, format);
    }

    public static void dw(String log, Object... format) {
        getLogger().dw(log, format);
    }

    public static void de(String log, Object... format) {
        getLogger().de(log, format);
    }

    public static void dv(String tag, String log, Object... format) {
        getLogger().dv(tag, log, format);
    }

    public static void dd(String tag, String log, Object... format) {
        getLogger().dd(tag, log, format);
    }

    public static void di(String tag, String log, Object... format) {
        getLogger().di(tag, log, format);
    }

    public static void dw(String tag, String log, Object... format) {
        getLogger().dw(tag, log, format);
    }

    public static void de(String tag, String log, Object... format) {
        getLogger().de(tag, log, format);
    }

    /**
     * The Exception overloads hand the exception object itself to RSLogger instead of a message
     * string.
     */
    public static void v(Exception e) {
        getLogger().v(e);
    }

    public static void d(Exception e) {
        getLogger().d(e);
    }

    public static void i(Exception e) {
        getLogger().i(e);
    }

    public static void w(Exception e) {
        getLogger().w(e);
    }

    public static void e(Exception e) {
        getLogger().e(e);
    }

    public static void v(String tag, Exception e) {
        getLogger().v(tag, e);
    }

    public static void d(String tag, Exception e) {
        getLogger().d(tag, e);
    }

    public static void i(String tag, Exception e) {
        getLogger().i(tag, e);
    }

    public static void w(String tag, Exception e) {
        getLogger().w(tag, e);
    }

    public static void e(String tag, Exception e) {
        getLogger().e(tag, e);
    }

    public static String getStackTraceString(Exception e) {
        return getLogger().getStackTraceString(e);
    }
}
