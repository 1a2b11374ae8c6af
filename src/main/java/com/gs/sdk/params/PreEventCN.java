/*
 * Resolves step ids to display names. A name the game registered takes precedence over the fixed
 * SDK event names seeded in the constructor, and an id known to neither gives an empty string.
 * Step names are read and written under the shared instance's lock.
 */
package com.gs.sdk.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 前置事件的名称。eventNames 是 SDK 内部事件（GSEvent）的固定名称，stepNames 是游戏通过
 * analytics/track（type "1"）设置的步骤名称。
 */
public class PreEventCN {
    private static PreEventCN instance;
    private final Map<String, String> eventNames = new HashMap<>();
    private final Map<String, String> stepNames = new HashMap<>();

    public static PreEventCN getInstance() {
        if (instance == null) {
            instance = new PreEventCN();
        }
        return instance;
    }

    private PreEventCN() {
        // GSPay.pay 中各 GSEvent 调用处的说明
        eventNames.put("90001", "支付方法触发");
        eventNames.put("90002", "代理CP调用创建订单");
        eventNames.put("90003", "创建订单成功");
        eventNames.put("90005", "创建订单失败");
    }

    public synchronized void setStepName(String stepId, String stepName) {
        stepNames.put(stepId, stepName);
    }

    /**
     * 游戏设置的步骤名称优先，其次是 SDK 内部事件名称，都没有时为空字符串
     */
    public synchronized String getStepName(String stepId) {
        // containsKey is used rather than a null check, so an id registered with a null name
        // returns null instead of the SDK event name.
        if (stepNames.containsKey(stepId)) {
            return stepNames.get(stepId);
        }
        return getEventName(stepId);
    }

    /**
     * SDK 内部事件名称，未知编号为空字符串
     */
    public String getEventName(String eventId) {
        String name = eventNames.get(eventId);
        return name == null ? "" : name;
    }
}
