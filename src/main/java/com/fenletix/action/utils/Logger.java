/*
 * Debug and error logging under the fixed tag GSAction; a null message is written as the text
 * null.
 */
package com.fenletix.action.utils;

import android.util.Log;

/**
 * Action 模块日志
 */
public class Logger {
    private static final String TAG = "GSAction";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
