/*
 * Thin debug-logging wrappers; d forwards to logDebugMsg.
 */
package com.pritatix.sdk.util;

import android.util.Log;

/**
 * 日志输出
 */
public class BaseUtil {

    public static void logDebugMsg(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        logDebugMsg(tag, msg);
    }
}
