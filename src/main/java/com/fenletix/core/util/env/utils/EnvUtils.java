/*
 * Singleton read-only front for EnvPool: every lookup goes straight to EnvPool.getInstance(),
 * where a missing or empty value yields the caller's default.
 */
package com.fenletix.core.util.env.utils;

import com.fenletix.core.util.env.pool.EnvPool;

/**
 * 读取 EnvPool 中的环境信息。
 */
public class EnvUtils {

    private EnvUtils() { }

    private static class SingletonHolder {
        private static final EnvUtils instance = new EnvUtils();
    }

    public static EnvUtils getInstance() {
        return SingletonHolder.instance;
    }

    public String getStringFromEnv(String key, String defValue) {
        return EnvPool.getInstance().getStringEnv(key, defValue);
    }
}
