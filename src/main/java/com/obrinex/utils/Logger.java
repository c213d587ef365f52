/*
 * Thin pass-throughs to android.util.Log under the caller's tag. The e method logs the throwable's
 * message together with its stack trace.
 */
package com.obrinex.utils;

import android.util.Log;

public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, throwable.getMessage(), throwable);
    }
}
