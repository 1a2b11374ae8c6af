/*
 * Singleton that handles the outcome of sending core events: success and failure both wake the
 * remote core task through AnalyticsCollection, and success also logs the code and response. The
 * holder class builds the instance on the first getInstance call.
 */
package com.fenletix.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 发送信息网络请求结果管理
 */

public class EventCoreResultManager {
    private static final String TAG = "AnalyticsSdk-" + "EventCoreResultManager";

    private EventCoreResultManager() {
    }

    public static EventCoreResultManager getInstance() {
        return EventCoreResultManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final EventCoreResultManager INSTANCE = new EventCoreResultManager();
    }


    public void reportSuccess(Context context, int code, String response) {
        Log.d(TAG, "reportSuccess code: " + code + "  result:" + response);
        AnalyticsCollection.awakeRemoteCoreTask();
    }


    public void reportFailed(int code, String info) {
        AnalyticsCollection.awakeRemoteCoreTask();
    }

}
