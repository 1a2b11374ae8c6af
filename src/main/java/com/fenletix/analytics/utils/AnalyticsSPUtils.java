/*
 * Lazily created single wrapper over one private SharedPreferences file, offering only boolean
 * reads and writes.
 */
package com.fenletix.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计 SharedPreferences 工具, kept in the "gs_analytics" file. One instance for the process; the
 * application context of the first caller is kept.
 */
public class AnalyticsSPUtils {

    private static final String SP_NAME = "gs_analytics";

    private static AnalyticsSPUtils mInstance;

    private final SharedPreferences mSharedPreferences;

    private AnalyticsSPUtils(Context context) {
        // When the application context is null, the given context is used instead.
        Context appContext = context.getApplicationContext();
        mSharedPreferences = (appContext != null ? appContext : context)
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static AnalyticsSPUtils getInstance(Context context) {
        // Double-checked creation: the context passed on later calls is ignored.
        if (mInstance == null) {
            synchronized (AnalyticsSPUtils.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsSPUtils(context);
                }
            }
        }
        return mInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply queues the disk write; the new value is readable through getBoolean at once.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
