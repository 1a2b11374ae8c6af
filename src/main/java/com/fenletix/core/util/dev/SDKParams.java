/*
 * Holds a private copy of client configuration key-value pairs and answers typed lookups that fall
 * back to a default the caller supplies. The constructor copies the given map, so later changes to
 * the caller's map do not show up here.
 */
package com.fenletix.core.util.dev;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SDK 客户端参数（sdk_config.properties 的键值）。
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // A null map gives an empty set of parameters rather than a failure.
        this.configs = configs == null ? new HashMap<String, String>() : new HashMap<>(configs);
    }

    public String getString(String key, String defaultValue) {
        String value = configs.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * "true" in any case gives true, any other non-empty value false; absent or empty gives the
     * default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = configs.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // The trim lets " TRUE " count as true, but a value of only spaces is not empty, so it
        // trims to "" and gives false rather than the default.
        return Boolean.parseBoolean(value.trim());
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public Set<String> keyset() {
        // HashMap.keySet is a live view of the internal copy, so removing a key from the returned
        // set also removes that entry.
        return configs.keySet();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }
}
