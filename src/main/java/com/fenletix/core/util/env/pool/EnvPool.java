/*
 * Process-wide store of string environment values keyed by name, created lazily through the holder
 * class. It is backed by a ConcurrentHashMap, so readers and writers on different threads need no
 * extra locking.
 */
package com.fenletix.core.util.env.pool;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备环境信息池：GSUtils.initWithActivity 采集后写入，各模块按 key 读取。
 */
public class EnvPool {

    private final ConcurrentHashMap<String, String> envMap = new ConcurrentHashMap<>();

    private EnvPool() { }

    private static class SingletonHolder {
        private static final EnvPool instance = new EnvPool();
    }

    public static EnvPool getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A key that was never set, or holds an empty value, gives defValue.
     */
    public String getStringEnv(String key, String defValue) {
        String value = envMap.get(key);
        // An empty string is stored by setEnvInfo but reads back as the default.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * A null value removes the key.
     */
    public void setEnvInfo(String key, String value) {
        // The null check is needed because ConcurrentHashMap rejects null values with a
        // NullPointerException.
        if (value == null) {
            envMap.remove(key);
        } else {
            envMap.put(key, value);
        }
    }
}
