/*
 * Builds the common header attached to each analytics report. The Activity constructor copies
 * device, app and install values from the EnvPool singleton, with "" for any missing key. It takes
 * the app id, channel and cps id from PackUtils and the link id from EnvUtils, and picks the SDK
 * version string from AnalyticsManager.isChina(). Every field is a String. Building a header also
 * writes its boot time into the AnalyticsManager singleton, so mKernBootTime there holds the value
 * from the most recent construction.
 */
package com.fenletix.analytics.model;

import android.app.Activity;

import com.fenletix.analytics.AnalyticsManager;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.pack.PackUtils;

public class AnalyticsBaseModel {
    public String msg_type; // 上报消息类型
    public String os_type; // 上报系统类型
    public String link_id; //链接id
    public String app_id; // app id
    public String channel; // 渠道
    public String device_id; //	明文设备id
    public String oaid;
    public String sdk_uuid; //	设备指纹
    public String app_version_code;
    public String app_version; // 版本号
    public String app_package_name; //系统包名
    public String kern_boot_time; // 开机时间
    public String kern_update_time; // 系统更新时间
    public String installation_time; // 设备首次安装时间
    public String brand; // 品牌
    public String is_emulator; //	是否模拟器
    public String timezone; // 时区
    public String sys_country; //国家
    public String memory_free;
    public String memory_total;
    public String mobile_storage_total;
    public String mobile_storage_free;
    public String battery_capacity;
    public String pixel_metric;
    public String os_version;
    public String sdk_version;
    public String net_type;
    public String carrier;
    public String advertis;

    //硬件型号
    public String device_model; //	设备型号
    public String android_id;// 	安卓id
    public String installation_time_rand;
    public String s_oneid;
    public String c_oneid;
    public String cpsid;

    /**
     * Sets only msg_type and reads nothing from the pool, so every other field stays null; use the
     * Activity constructor when a filled header is needed.
     */
    public AnalyticsBaseModel() {
        msg_type = "2";
    }

    public AnalyticsBaseModel(Activity context) {
        init(context);
    }

    private void init(Activity context) {
        os_type = "android";

        msg_type = "2";
        // The link id is read through EnvUtils under the key sdk_linkid, not through getEnvValue,
        // so it does not come from EnvPool like the fields below.
        link_id = EnvUtils.getInstance().getStringFromEnv("sdk_linkid","");
        sdk_uuid = getEnvValue(context, "sdk_uuid");
        app_id = PackUtils.getInstance().getAppId();
        device_model = getEnvValue(context, "device_model");
        // The two version strings differ only by the HW marker, chosen by the manager's isChina()
        // flag at construction time.
        sdk_version = AnalyticsManager.getInstance().isChina()? "Android_FENLETIX_V2.9.0": "Android_FENLETIX_HW_V2.9.0";
        advertis = getEnvValue(context, "advertis");
        android_id = getEnvValue(context, "android_id");
        channel = PackUtils.getInstance().getChannelId();
        device_id = getEnvValue(context, "device_id");

        oaid = getEnvValue(context, "oaid");
        app_version_code = getEnvValue(context, "app_version_code");
        app_version = getEnvValue(context, "app_version");
        app_package_name = getEnvValue(context, "app_package_name");
        kern_boot_time = getEnvValue(context, "kern_boot_time"); // 开机时间
        kern_update_time = getEnvValue(context, "kern_update_time"); // 系统更新时间
        installation_time = getEnvValue(context, "installation_time"); // 设备首次安装时间
        // Several fields use a pool key that differs from the field name: build_brand here,
        // country for sys_country, and soneid and coneid for the two one-id fields.
        brand = getEnvValue(context, "build_brand");
        is_emulator = getEnvValue(context, "is_emulator");
        timezone = getEnvValue(context, "timezone");
        sys_country = getEnvValue(context, "country");
        memory_free = getEnvValue(context, "memory_free");
        memory_total = getEnvValue(context, "memory_total");
        mobile_storage_total = getEnvValue(context, "mobile_storage_total");
        mobile_storage_free = getEnvValue(context, "mobile_storage_free");
        battery_capacity = getEnvValue(context, "battery_capacity");
        pixel_metric = getEnvValue(context, "pixel_metric");
        os_version = getEnvValue(context, "os_version");
        net_type = getEnvValue(context, "net_type");
        carrier = getEnvValue(context, "carrier");
        s_oneid = getEnvValue(context, "soneid");
        c_oneid = getEnvValue(context, "coneid");
        installation_time_rand = getEnvValue(context, "installation_time_rand");

        // Must stay after the kern_boot_time read above, because it copies the field's current
        // value; moved earlier, it would publish null to the shared manager.
        AnalyticsManager.getInstance().mKernBootTime = kern_boot_time;

        // The cps id is taken from the manager's stored Activity rather than from the one passed
        // to this constructor.
        cpsid = PackUtils.getInstance().getCpsId(AnalyticsManager.getInstance().getActivity());

    }

    /**
     * Looks up key in the EnvPool singleton and returns "" when the key is absent, so header
     * fields read this way are never null.
     */
    private String getEnvValue(Activity context, String key) {
        return EnvPool.getInstance().getStringEnv(key, "");
    }


}
