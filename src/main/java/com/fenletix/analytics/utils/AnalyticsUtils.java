/*
 * Static helpers for the analytics module: debug logging gated by the manager's env flag, a
 * connectivity check, and a byte-size limit on event payloads.
 */
package com.fenletix.analytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenletix.analytics.AnalyticsManager;

import java.nio.charset.StandardCharsets;

/**
 * 统计工具类: 日志、网络状态、数据大小检查
 */
public class AnalyticsUtils {

    private static final String TAG = "AnalyticsSdk";

    /**
     * Largest event payload accepted by isTooLarge: 10 KB (10240 bytes) of UTF-8 text.
     */
    private static final int MAX_EVENT_SIZE = 10 * 1024;

    private AnalyticsUtils() {
    }

    /**
     * Logs only while AnalyticsManager's test env flag (getEvn, true by default) is on.
     */
    public static void showDLog(String msg) {
        // The flag is read on every call, so switching it takes effect immediately.
        showDLog(AnalyticsManager.getInstance().getEvn(), msg);
    }

    /**
     * Logs at debug level when isShow is true.
     */
    public static void showDLog(boolean isShow, String msg) {
        if (isShow) {
            // String.valueOf keeps Log.d from getting a null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * True when the active network is connected. A null context, or no ConnectivityManager, reads
     * as offline. Needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean checkNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Any exception, such as a missing permission, is logged and read as offline.
            showDLog(true, "checkNetConnected exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * 数据是否超过上限: true when the UTF-8 form of data is longer than MAX_EVENT_SIZE bytes.
     * null is never too large.
     */
    public static boolean isTooLarge(String data) {
        if (data == null) {
            return false;
        }
        // Counts bytes, not characters: 4000 Chinese characters take 12000 UTF-8 bytes, above
        // 10240, while 4000 ASCII characters pass.
        boolean tooLarge = data.getBytes(StandardCharsets.UTF_8).length > MAX_EVENT_SIZE;
        if (tooLarge) {
            // Logged whatever the env flag is, since isShow is passed as true.
            showDLog(true, "event data is too large, limit " + MAX_EVENT_SIZE + " bytes");
        }
        return tooLarge;
    }
}
