/*
 * Reads the "mainBody" object from the SDK asset parameters once, at construction, and hands out
 * per-service entries from its "services" object by key.
 */
package com.fenletix.action.network;

import com.alibaba.fastjson.JSONObject;

public class HostUtil extends ParamsUtil{

    public static final String _HOST_SERVERS = "services";

    private JSONObject hostParams = new JSONObject();
    private JSONObject servers = new JSONObject();
    private JSONObject params = new JSONObject();

    private static class SingletonHolder {
        private static final HostUtil instance = new HostUtil();
    }

    public static HostUtil getInstance() {
        return SingletonHolder.instance;
    }

    public HostUtil() {
        hostParams = getAssetObject("mainBody");
    }

    /**
     * When "services" or the key is absent, params is left unchanged, so the entry from the
     * previous successful lookup is returned, or an empty object if there was none.
     */
    public JSONObject getHostParams(String key) {
        if (hostParams.containsKey(_HOST_SERVERS)) {
            servers = hostParams.getJSONObject(_HOST_SERVERS);
            if (servers != null && servers.containsKey(key)) {
                params = servers.getJSONObject(key);
                if (params == null) {
                    params = new JSONObject();
                }
            }
        }
        return params;
    }
}
