/*
 * Singleton for SDK-internal steps: event logs the id with the triggering method name, then
 * forwards the id as its decimal text to GSAnalytics.preEvent.
 */
package com.gs.sdk;

import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.utils.LogUtils;

/**
 * SDK 内部打点：把事件编号作为前置事件（pre event）上报，名称见 PreEventCN
 */
public class GSEvent {
    private static GSEvent instance;

    public static GSEvent getInstance() {
        if (instance == null) {
            instance = new GSEvent();
        }
        return instance;
    }

    /**
     * @param id     事件编号，如 90001
     * @param method 触发事件的方法名，只用于日志
     */
    public void event(int id, String method) {
        LogUtils.d("GSEvent: " + id + " , method: " + method);
        GSAnalytics.getInstance().preEvent(String.valueOf(id));
    }
}
