/*
 * Builds a new fastjson object describing the device each time getDeviceJson is called. Nearly
 * every value is read from EnvUtils string lookups, plus the SDK version constant. Text fields
 * default to empty strings and the three flags default to "0", all kept as strings. The boot,
 * kernel update and installation times are the only values parsed to long, with "0" as their
 * default.
 */
package com.fenletix.action.model;

import com.fenletix.action.Constants;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.alibaba.fastjson.JSONObject;

public class DeviceModel {
    public JSONObject getDeviceJson() {
        JSONObject deviceJson = new JSONObject();
        deviceJson.put("device_model",EnvUtils.getInstance().getStringFromEnv("device_model", ""));
        deviceJson.put("pixel_metric",EnvUtils.getInstance().getStringFromEnv("pixel_metric", ""));
        deviceJson.put("net_type", EnvUtils.getInstance().getStringFromEnv("net_type", ""));
        deviceJson.put("carrier", EnvUtils.getInstance().getStringFromEnv("carrier", ""));
        deviceJson.put("os_version", EnvUtils.getInstance().getStringFromEnv("os_version", ""));
        deviceJson.put("sdk_version", Constants.SDK_VERSION);
        // If EnvUtils yields a string that is not a plain integer, such as an empty one,
        // Long.parseLong throws NumberFormatException, which is not caught here and ends the whole
        // build.
        deviceJson.put("kern_boot_time", Long.parseLong(EnvUtils.getInstance().getStringFromEnv("kern_boot_time", "0")));
        deviceJson.put("kern_update_time", Long.parseLong(EnvUtils.getInstance().getStringFromEnv("kern_update_time", "0")));
        deviceJson.put("installation_time", Long.parseLong(EnvUtils.getInstance().getStringFromEnv("installation_time", "0")));
        // From here on, several output keys differ from the env keys they read: brand reads
        // build_brand and sys_country reads country.
        deviceJson.put("brand", EnvUtils.getInstance().getStringFromEnv("build_brand", ""));
        deviceJson.put("language", EnvUtils.getInstance().getStringFromEnv("language", ""));
        deviceJson.put("timezone", EnvUtils.getInstance().getStringFromEnv("timezone", ""));
        deviceJson.put("sys_country", EnvUtils.getInstance().getStringFromEnv("country", ""));
        // Memory, storage and battery values stay strings, unlike the three time fields above.
        deviceJson.put("memory_total", EnvUtils.getInstance().getStringFromEnv("memory_total", ""));
        deviceJson.put("memory_free", EnvUtils.getInstance().getStringFromEnv("memory_free", ""));
        deviceJson.put("mobile_storage_total", EnvUtils.getInstance().getStringFromEnv("mobile_storage_total", ""));
        deviceJson.put("mobile_storage_free", EnvUtils.getInstance().getStringFromEnv("mobile_storage_free", ""));
        deviceJson.put("battery_capacity", EnvUtils.getInstance().getStringFromEnv("battery_capacity", ""));
        deviceJson.put("android_id", EnvUtils.getInstance().getStringFromEnv("android_id", ""));
        // The flag fields read is_emulator, vpn and root and stay the strings EnvUtils returns,
        // not booleans.
        deviceJson.put("is_simulator", EnvUtils.getInstance().getStringFromEnv("is_emulator", "0"));
        deviceJson.put("is_vpn", EnvUtils.getInstance().getStringFromEnv("vpn", "0"));
        deviceJson.put("is_root", EnvUtils.getInstance().getStringFromEnv("root", "0"));
        deviceJson.put("oaid", EnvUtils.getInstance().getStringFromEnv("oaid", ""));
        // advertis reads gaid, while s_oneid and c_oneid read soneid and coneid.
        deviceJson.put("advertis", EnvUtils.getInstance().getStringFromEnv("gaid", ""));
        deviceJson.put("s_oneid", EnvUtils.getInstance().getStringFromEnv("soneid", ""));
        deviceJson.put("c_oneid", EnvUtils.getInstance().getStringFromEnv("coneid", ""));
        deviceJson.put("device_id", EnvUtils.getInstance().getStringFromEnv("device_id", ""));
        // Nothing is cached, so each call reflects the env values at that moment.
        return deviceJson;
    }

}
