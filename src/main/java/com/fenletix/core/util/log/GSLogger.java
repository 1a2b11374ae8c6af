/*
 * Static log helpers that pass tag and message to android.util.Log; String.valueOf turns a null
 * message into "null" instead of failing.
 */
package com.fenletix.core.util.log;

import android.util.Log;

/**
 * 统一日志输出，tag + msg 交给 android.util.Log。
 */
public class GSLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
