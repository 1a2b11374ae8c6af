/*
 * Process-wide holder of the Application and the starter of device environment collection.
 * initWithApplication or initWithActivity must run before other code asks for the application.
 * initWithActivity fills EnvPool on a background thread in a fixed order, then adds the sensor
 * data and reports to the caller on the main thread; the network type keeps being updated after
 * that.
 */
package com.fenletix.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.sensors.MultipleSensorInfoGetter;
import com.fenletix.core.util.env.sensors.SensorDataManager;
import com.fenletix.core.util.env.utils.BaseDeviceUtils;
import com.fenletix.core.util.env.utils.callback.AsynchronousCallback;
import com.fenletix.core.util.env.utils.callback.EnvCallback;
import com.fenletix.core.util.log.GSLogger;

/**
 * 持有 Application，并在 initWithActivity 时把设备环境信息采集进 EnvPool。
 */
public class GSUtils {
    private static final String TAG = "GSUtils";

    /**
     * Stays null until an init method supplies an application; readers such as the cookie jar then
     * do nothing.
     */
    private Application mApplication;

    private GSUtils() { }

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance, and the JVM's class
         * initialisation ensures there is only one.
         */
        private static final GSUtils instance = new GSUtils();
    }

    public static GSUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null application is ignored; a later non-null one replaces the earlier one.
     */
    public void initWithApplication(Application application) {
        if (application != null) {
            mApplication = application;
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Collects on a worker thread (the gaid lookup blocks and may not run on the main thread),
     * then samples the sensors for their 500 ms window; callback.onSuccess() is posted once to the
     * main thread after that. net_type is re-written whenever the default network changes.
     */
    public void initWithActivity(final Activity activity, final EnvCallback callback) {
        // An application given earlier through initWithApplication wins over the activity's.
        if (mApplication == null && activity != null) {
            mApplication = activity.getApplication();
        }
        // activity is required here: only the application check above tolerates null.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before sensor sampling, so every key it writes is in the pool before the
                // callback fires.
                collectEnv(context);
                MultipleSensorInfoGetter.initSensor(context, new AsynchronousCallback() {
                    @Override
                    public void onSuccess() {
                        // Sensor data is stored only once sampling finishes, after all the other
                        // keys.
                        EnvPool.getInstance().setEnvInfo("sensor_info", SensorDataManager.getInstance().getSensorInfo());
                        GSLogger.d(TAG, "env collected");
                        if (callback != null) {
                            // A fresh main-thread handler lets the caller's onSuccess touch UI; if
                            // sensor init never calls back, onSuccess never runs.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    }
                });
            }
        }, "gs-env").start();
    }

    private void collectEnv(Context context) {
        EnvPool pool = EnvPool.getInstance();
        // One try covers all keys: a throw from any getter leaves every later key unset, device_id
        // included.
        try {
            pool.setEnvInfo("android_id", BaseDeviceUtils.getAndroidId(context));
            pool.setEnvInfo("sdk_uuid", BaseDeviceUtils.getUuid(context));
            pool.setEnvInfo("device_model", BaseDeviceUtils.getDeviceModel());
            pool.setEnvInfo("build_brand", BaseDeviceUtils.getDeviceBrand());
            pool.setEnvInfo("os_version", BaseDeviceUtils.getDeviceVersionRelease());
            pool.setEnvInfo("app_version", BaseDeviceUtils.getAppVersionName(context));
            pool.setEnvInfo("app_version_code", BaseDeviceUtils.getAppVersionCode(context));
            pool.setEnvInfo("app_package_name", BaseDeviceUtils.getPackageName(context));
            pool.setEnvInfo("kern_boot_time", BaseDeviceUtils.getBootTime());
            pool.setEnvInfo("kern_update_time", BaseDeviceUtils.getBuildTime());
            pool.setEnvInfo("installation_time", BaseDeviceUtils.getInstallTime(context));
            pool.setEnvInfo("timezone", BaseDeviceUtils.getCurrentTimezone(context));
            pool.setEnvInfo("country", BaseDeviceUtils.getSysCountry(context));
            pool.setEnvInfo("memory_free", BaseDeviceUtils.getAvailMemory(context));
            pool.setEnvInfo("memory_total", BaseDeviceUtils.getTotalMemory(context));
            String[] storage = BaseDeviceUtils.getSDCardMemory();
            // Index 0 is stored as total and index 1 as free.
            pool.setEnvInfo("mobile_storage_total", storage[0]);
            pool.setEnvInfo("mobile_storage_free", storage[1]);
            pool.setEnvInfo("pixel_metric", BaseDeviceUtils.getDisplay(context));
            pool.setEnvInfo("carrier", BaseDeviceUtils.getOperatorAlpha());
            pool.setEnvInfo("language", BaseDeviceUtils.getLanguage());
            pool.setEnvInfo("is_emulator", BaseDeviceUtils.isEmulator(context));
            // Only the first element of the battery array is kept.
            pool.setEnvInfo("battery_capacity", BaseDeviceUtils.getBatteryCapacity(context)[0]);
            // AnalyticsBaseModel reads the gaid as "advertis", DeviceModel as "gaid".
            String gaid = BaseDeviceUtils.getGaid(context);
            pool.setEnvInfo("gaid", gaid);
            pool.setEnvInfo("advertis", gaid);
            // Last: its fallback chain reads android_id, gaid and sdk_uuid from the pool.
            pool.setEnvInfo("device_id", BaseDeviceUtils.getDeviceId(context));
        } catch (Throwable e) {
            GSLogger.e(TAG, "collect env error: " + e.getMessage());
        }
        // A separate try, so the network type is still tracked when the env keys above failed.
        try {
            AsynchronousCallback netListener = new AsynchronousCallback() {
                @Override
                public void onSuccess(String netType) {
                    EnvPool.getInstance().setEnvInfo("net_type", netType);
                }
            };
            // The current type at once, then the callback keeps it up to date.
            BaseDeviceUtils.getNetworkTypeWithLowSDK(context, netListener);
            // Both calls share one listener, so net_type always holds the latest report from
            // either.
            BaseDeviceUtils.getNetworkType(context, netListener);
        } catch (Throwable e) {
            // Errors are only logged; net_type may then stay unset.
            GSLogger.e(TAG, "net type error: " + e.getMessage());
        }
    }
}
