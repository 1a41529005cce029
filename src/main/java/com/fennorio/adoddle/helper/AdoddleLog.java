/*
 * Wraps android.util.Log so that messages reach logcat only while isDebuggable is true. Each level
 * method replaces a null message with an empty string before logging it.
 */
package com.fennorio.adoddle.helper;

import android.util.Log;

public class AdoddleLog {
    /**
     * Defaults to false, so nothing is logged until some caller sets it to true.
     */
    public static boolean isDebuggable;
    public static String Exception = "Exception";

    public static void d(String tag, String message) {
        if (isDebuggable) {
            if (message == null) message = "";
            Log.d(tag, message);
        }
    }
    public static void e(String tag, String message) {
        if (isDebuggable) {
            if (message == null) message = "";
            Log.e(tag, message);
        }
    }
    public static void v(String tag, String message) {
        if (isDebuggable) {
            if (message == null) message = "";
            Log.v(tag, message);
        }
    }
    public static void w(String tag, String message) {
        if (isDebuggable) {
            if (message == null) message = "";
            Log.w(tag, message);
        }
    }
    public static void i(String tag, String message) {
        if (isDebuggable) {
            if (message == null) message = "";
            Log.i(tag, message);
        }
    }
}
