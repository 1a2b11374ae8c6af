/*
 * Thin static wrappers over android.util.Log that write every SDK message under one shared tag.
 * String.valueOf turns a null message or throwable into the text "null" before it is logged.
 */
package com.gs.sdk.utils;

import android.util.Log;

/**
 * SDK 日志，统一 tag "GSSDK"
 */
public class LogUtils {
    private static final String TAG = "GSSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String title, String msg) {
        Log.d(TAG, title + msg);
    }

    public static void d(Throwable e) {
        // Logs the throwable's toString as the message and passes the throwable as well, so its
        // stack trace is printed too.
        Log.d(TAG, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
