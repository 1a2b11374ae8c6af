/*
 * Creates plugin objects by reflection from the class names in the SDK params' "plugins" entry,
 * keyed by type number as text. Each call builds a new instance through the public no-argument
 * constructor. Callers must keep the object they get, since nothing is cached here.
 */
package com.gs.sdk.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenletix.core.util.pack.ParamsUtils;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

/**
 * 按 sdk_params.json 的 "plugins"（插件类型 -> 类名）创建插件：1 用户，2 支付，3 统计，4 行为，6 广告，10 网络
 */
public class PluginFactory {
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 没有配置该类型或创建失败时返回 null
     */
    public Object initPlugin(int type) {
        String className = getPluginName(type);
        if (TextUtils.isEmpty(className)) {
            LogUtils.d("plugin not configured, type: " + type);
            return null;
        }
        try {
            // Catching Throwable turns a missing class, a missing or non-public constructor, or an
            // error in the constructor into a null result rather than a crash.
            Object plugin = Class.forName(className).newInstance();
            LogUtils.d("plugin inited, type: " + type + " , " + className);
            return plugin;
        } catch (Throwable e) {
            LogUtils.e("plugin init failed, type: " + type + " , " + className);
            LogUtils.e(e);
            return null;
        }
    }

    private String getPluginName(int type) {
        Map<String, Object> sdkParams = ParamsUtils.getInstance().getSDKParams();
        Object plugins = sdkParams == null ? null : sdkParams.get("plugins");
        if (plugins == null) {
            return null;
        }
        // "plugins" may already be a map or may be JSON text such as {"4":"some.ActionClass"}.
        // Either way, type 4 is looked up under the key "4".
        Map<?, ?> pluginMap = plugins instanceof Map ? (Map<?, ?>) plugins : JSON.parseObject(String.valueOf(plugins));
        Object className = pluginMap.get(String.valueOf(type));
        return className == null ? null : String.valueOf(className);
    }
}
