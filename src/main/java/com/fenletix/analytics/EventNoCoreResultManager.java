/*
 * Singleton that handles the outcome of sending non-core events and adjusts the request interval
 * held by AnalyticsManager. Success resets the interval to 15000 and then wakes the remote no-core
 * task, while failure wakes the task and then doubles the interval.
 */
package com.fenletix.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 发送信息网络请求结果管理
 */

public class EventNoCoreResultManager {
    private static final String TAG = "AnalyticsSdk-" + "EventNoCoreResultManager";

    private EventNoCoreResultManager() {
    }

    public static EventNoCoreResultManager getInstance() {
        return EventNoCoreResultManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final EventNoCoreResultManager INSTANCE = new EventNoCoreResultManager();
    }


    public void reportSuccess(Context context, int code, String response) {
        Log.d(TAG, "reportSuccess code: " + code + "  result:" + response);
        AnalyticsManager.getInstance().setCurrentTime(15000);
        AnalyticsCollection.awakeRemoteNoCoreTask();
    }


    public void reportFailed(int code, String info) {
        AnalyticsCollection.awakeRemoteNoCoreTask();
        // Read after the wake call. From 15000, failures take it to 30000, 60000 and then 120000,
        // where the check below stops further doubling.
        int currentTime = AnalyticsManager.getInstance().getCurrentTime();
        //最大接口间隔两分钟
        if (currentTime < 120000) {
            //如果接口请求失败现在的时间间隔*2
            AnalyticsManager.getInstance().setCurrentTime(currentTime * 2);
        }
    }

}
