/*
 * Shows a message from the server in a one-button alert on the current activity. An empty message,
 * or no activity, does nothing.
 */
package com.gs.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.utils.LogUtils;

/**
 * 支付防沉迷：把服务器下单失败时返回的提示展示给玩家
 */
public class GSAntiAddiction {
    private static GSAntiAddiction instance;

    public static GSAntiAddiction getInstance() {
        if (instance == null) {
            instance = new GSAntiAddiction();
        }
        return instance;
    }

    /**
     * @param msg 服务器的提示（GSCheckResult 下单失败时给出）
     */
    public void callPayAddiction(final String msg) {
        final Activity activity = FENLETIX.getInstance().getContext();
        if (TextUtils.isEmpty(msg) || activity == null) {
            return;
        }
        LogUtils.d("callPayAddiction: " + msg);
        // runOnUiThread runs the code at once when already on the UI thread and posts it
        // otherwise. The finishing check is repeated inside because the activity may start
        // finishing before the posted code runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
