package com.tencent.ysdk.shell;

import android.util.Log;

/**
 * Stand-in for the YSDK shell's logger (outside code, com.tencent.ysdk.shell.YLog).
 */
public class YLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
