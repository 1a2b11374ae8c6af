package com.gs.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
     * @param msg 服务器的提示；是 JSON 时取其中的 "msg"
     */
    public void callPayAddiction(String msg) {
        String message = msg;
        if (!TextUtils.isEmpty(msg) && msg.trim().startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(msg);
                if (json != null && json.containsKey("msg")) {
                    message = json.getString("msg");
                }
            } catch (Exception e) {
                LogUtils.d("callPayAddiction: msg is not json");
            }
        }
        final Activity activity = FENLETIX.getInstance().getContext();
        if (TextUtils.isEmpty(message) || activity == null) {
            return;
        }
        final String showMsg = message;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(showMsg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
