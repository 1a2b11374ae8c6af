/*
 * Reports a base channel event through the action proxy the first time each plugin type is
 * activated in the process. One shared instance keeps the set of types already reported. Later
 * calls for the same type return before logging or building any event.
 */
package com.gs.sdk.net;

import com.fenletix.action.Constants;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 插件激活上报：每种插件在一次运行中第一次被使用时上报一条 base 行为事件
 */
public class GSPluginActivateUtils {
    private static GSPluginActivateUtils instance;
    /**
     * Holds the type numbers already reported. It is guarded by its own monitor, so two concurrent
     * first calls for one type report only once.
     */
    private final Set<Integer> activated = new HashSet<>();

    public static GSPluginActivateUtils getInstance() {
        if (instance == null) {
            instance = new GSPluginActivateUtils();
        }
        return instance;
    }

    /**
     * @param pluginType 插件类型，与 PluginFactory.initPlugin 的编号一致（2 支付，6 广告 ...）
     * @param pluginName 插件名称
     */
    public void activate(int pluginType, String pluginName) {
        synchronized (activated) {
            // add returns false when the type is already present, so a second activate(2, ...)
            // returns here. The event is built and sent outside the lock.
            if (!activated.add(pluginType)) {
                return;
            }
        }
        LogUtils.d("plugin activate: " + pluginType + " , " + pluginName);
        Map<String, Object> params = new HashMap<>();
        params.put("$event_status", "0");
        params.put("$event_message", pluginName + "激活");
        params.put("plugin_type", String.valueOf(pluginType));
        params.put("plugin_name", pluginName);
        GSAction.getInstance().channelEvent(Constants.ACTION_BASE, "event_plugin_activate", params);
    }
}
