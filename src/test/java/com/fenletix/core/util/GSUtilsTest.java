/*
 * Sets up a Robolectric device with known settings, memory, locale, time zone, package version and
 * a light sensor, then runs GSUtils.initWithActivity. It checks what DeviceModel,
 * AnalyticsBaseModel and EnvPool report from the collected environment. idleUntil pumps the main
 * looper in 50 ms steps of fake time until a condition holds or real time runs out, because
 * collection finishes asynchronously and signals through its callback. A second collection checks
 * that each call's callback runs once, that the android id is re-read while the stored device id
 * stays, and that only one network callback is registered. The remaining checks cover the
 * old-device network path, the channel id and the CPS id.
 */
package com.fenletix.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.fenletix.action.model.DeviceModel;
import com.fenletix.analytics.model.AnalyticsBaseModel;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.BaseDeviceUtils;
import com.fenletix.core.util.env.utils.callback.AsynchronousCallback;
import com.fenletix.core.util.pack.HostUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.gs.sdk.plugin.GSCps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GSUtilsTest {

    /**
     * Returns quietly on timeout. Callers assert afterwards, so a condition that is never met
     * shows up as a failed assertion, not here.
     */
    private static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks due within the next 50 ms of looper time, then sleeps 10 ms of real
            // time so other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** This device: its own android id, memory, locale, time zone, app version and a light sensor. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void collectsThisDeviceIntoEnvPool() throws Exception {
        // Asia/Shanghai is UTC+8, so the timezone field is expected as "+8".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // before the application is known no config can be read: empty settings, no crash
        assertTrue(new HostUtils().getHostParams("analyticsTalking").isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a7e21b04d68");
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4294967296 bytes and 1L << 30 is 1073741824. The expected memory_total
        // 4194304.00 and memory_free 1048576.00 are these values divided by 1024.
        mem.totalMem = 4L << 30;
        mem.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "3.1.4";
        // These are read back as app_version "3.1.4" and app_version_code "314" on the base model.
        info.setLongVersionCode(314);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // Registered before init so the collection finds a light sensor to sample.
        sensors.addSensor(light);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicInteger first = new AtomicInteger();
        // first counts callback runs, and it must still be exactly 1 after the second collection.
        GSUtils.getInstance().initWithActivity(activity, first::incrementAndGet);
        // a reading inside the 500 ms sampling window
        idleUntil(() -> !sensors.getListeners().isEmpty(), 20000);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{42f}).setTimestamp(1).build());
        idleUntil(() -> first.get() > 0, 20000);
        assertEquals(1, first.get());

        JSONObject device = new DeviceModel().getDeviceJson();
        assertEquals(Build.MODEL, device.getString("device_model"));
        assertEquals(Build.BRAND, device.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, device.getString("os_version"));
        assertEquals("5f3c9a7e21b04d68", device.getString("android_id"));
        assertEquals("5f3c9a7e21b04d68", device.getString("device_id"));
        // The zh-rCN qualifier on this test yields language zh-Hans and country CN.
        assertEquals("zh-Hans", device.getString("language"));
        assertEquals("CN", device.getString("sys_country"));
        assertEquals("+8", device.getString("timezone"));
        // The expected text is built with the same default-locale String.format, so it matches
        // whatever decimal separator is in effect.
        assertEquals(String.format("%.2f", 4194304.0), device.getString("memory_total"));
        assertEquals(String.format("%.2f", 1048576.0), device.getString("memory_free"));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, device.getString("pixel_metric"));
        assertEquals("4G", device.getString("net_type"));
        assertEquals("0", device.getString("is_simulator"));
        // no Google Play services here: the gaid falls back to the sdk uuid
        String uuid = EnvPool.getInstance().getStringEnv("sdk_uuid", "");
        assertTrue(uuid.startsWith("U-"));
        assertEquals(uuid, device.getString("advertis"));
        assertTrue(EnvPool.getInstance().getStringEnv("sensor_info", "").contains("\"light_sensor\":\"42.0\""));

        AnalyticsBaseModel base = new AnalyticsBaseModel(activity);
        assertEquals(app.getPackageName(), base.app_package_name);
        assertEquals("3.1.4", base.app_version);
        assertEquals("314", base.app_version_code);
        assertEquals("5f3c9a7e21b04d68", base.device_id);

        // A later collection reads the new android id but keeps the stored device id; each call
        // gets its own single callback.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789");
        AtomicInteger second = new AtomicInteger();
        GSUtils.getInstance().initWithActivity(activity, second::incrementAndGet);
        idleUntil(() -> second.get() > 0, 20000);
        // Pumps one more second with no exit condition, so a second, unwanted callback run would
        // show up in the counts below.
        idleUntil(() -> false, 1000);
        assertEquals(1, first.get());
        assertEquals(1, second.get());
        device = new DeviceModel().getDeviceJson();
        // The new android id is picked up, while device_id keeps the first value.
        assertEquals("0a1b2c3d4e5f6789", device.getString("android_id"));
        assertEquals("5f3c9a7e21b04d68", device.getString("device_id"));
        // one network callback however often the environment is collected
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        // no network on an old device still answers
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicReference<String> netType = new AtomicReference<>();
        BaseDeviceUtils.getNetworkTypeWithLowSDK(app, new AsynchronousCallback() {
            @Override
            public void onSuccess(String result) {
                netType.set(result);
            }
        });
        // The value is read right after the call without idling, so the callback must run
        // synchronously here.
        assertEquals("unknown", netType.get());

        assertEquals("1001", BaseDeviceUtils.getChannelId());
        // a CPS plug-in without an id yet is asked again later
        GSCps.cpsId = null;
        // While cpsId is null the answer is an empty string. Once it is set the next call returns
        // it, so the empty answer was not kept.
        assertEquals("", PackUtils.getInstance().getCpsId(app));
        GSCps.cpsId = "cps-7";
        assertEquals("cps-7", PackUtils.getInstance().getCpsId(app));
    }
}
