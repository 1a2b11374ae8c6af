/*
 * Singleton helper that opens SharedPreferences in private mode, using the given name as the file
 * name, and reads or writes single string values. Each call fetches the preferences from the
 * context again, so callers need not keep them.
 */
package com.fenletix.core.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，spName 即文件名。
 */
public class SpUtils {

    private SpUtils() { }

    private static class SingletonHolder {
        private static final SpUtils instance = new SpUtils();
    }

    public static SpUtils getInstance() {
        return SingletonHolder.instance;
    }

    public SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 异步写入磁盘
     */
    public void saveStringWithApply(Context context, String spName, String key, String value) {
        // apply returns at once, whereas commit below blocks until the write finishes; its boolean
        // result is ignored there.
        getSp(context, spName).edit().putString(key, value).apply();
    }

    /**
     * 同步写入磁盘
     */
    public void saveStringWithCommit(Context context, String spName, String key, String value) {
        getSp(context, spName).edit().putString(key, value).commit();
    }

    public String getString(Context context, String spName, String key, String defValue) {
        // defValue is returned only when the key is absent; a stored empty string comes back as
        // is.
        return getSp(context, spName).getString(key, defValue);
    }
}
