/*
 * Finds the foreground activity by reading the framework's ActivityThread activity records through
 * reflection on non-public fields.
 */
package com.gs.sdk.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class GSActivityUtils {

    /**
     * 从 ActivityThread 的 mActivities 中找到正在运行（未 paused）的 Activity；都已 paused 时取最后一个，
     * 没有任何 Activity 时为 null
     */
    public static Activity getTopActivity() {
        Activity last = null;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            if (activities == null) {
                return null;
            }
            // Records are visited in map iteration order. The first unpaused one wins, and when
            // all are paused, the last one visited is returned; that order has nothing to do with
            // when each activity paused.
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null) {
                    continue;
                }
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    return activity;
                }
                last = activity;
            }
        } catch (Throwable e) {
            // Any reflection failure, such as a missing field, is logged. The activity found so
            // far is then returned, which may be null.
            LogUtils.e(e);
        }
        return last;
    }
}
