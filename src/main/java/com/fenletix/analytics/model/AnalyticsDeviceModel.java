/*
 * Holds the extended device snapshot sent as extra_info next to the common header. The constructor
 * calls init, which copies values from the EnvPool singleton with "" as the default for any
 * missing key. init is public, so calling it again refreshes those fields from the pool's current
 * contents. Some keys are shared with AnalyticsBaseModel, so boot_time, dev_model, is_simulator
 * and country carry the same values as the header's kern_boot_time, device_model, is_emulator and
 * sys_country. init and check together assign each field exactly once; the fields that only check
 * assigns stay null after construction.
 */
package com.fenletix.analytics.model;

import com.fenletix.core.util.env.pool.EnvPool;

public class AnalyticsDeviceModel {

    /**
     * Every field is a String, so counts, sizes, flags and times are kept as the text the pool
     * returns.
     */
    public String collect_start_time;
    public String factory;

    public String app_name;
    public String app_install_time;
    public String battery;
    public String battery_state;
    public String battery_use_times;
    public String boot_time;
    public String bright_ness;
    public String country;
    public String vpn;
    public String language;
    public String scale;
    public String cpu_count;
    public String cpu_type;
    public String kern_version;
    public String debugger_running;
    public String dev_name;
    public String dev_model;
    public String system_name;
    public String system_version;
    public String xposed;
    public String radio_version;
    public String cpu_freq;
    public String input_list;
    public String mock_position;
    public String permission;
    public String process_id;
    public String process_name;
    public String opengl_version;
    public String sensor_info;
    public String prop_usb_state;
    public String prop_sim_state;
    public String is_simulator;
    public String cpu_model;
    public String cpu_vendor;
    public String gpu_type;
    public String gpu_name;
    public String virtual_check;
    public String physical_width;
    public String physical_height;
    public String ie;
    public String use_times;
    public String cost_time;
    public String ie_version;
    public String sim_number;
    public String gps_sensor;
    public String gravity_sensor;
    public String acceleration_sensor;
    public String gyroscope_sensor;
    public String fingerprint_sensor;
    public String light_sensor;
    public String magnetic_sensor;
    public String distance_sensor ;
    public String linear_acceleration_sensor;
    public String rotation_vector_sensor ;
    public String temperature_sens;
    public String dns;
    public String ssid;
    public String bssid ;
    public String cell_info;
    public String imsi;
    public String wifi_mac;
    public String wifi_ip;
    public String apps ;

    public String astc_support;

    public AnalyticsDeviceModel() {
        init();

    }

    /**
     * Each line is an independent pool read, so the order does not matter, and a missing key
     * yields "" rather than null.
     */
    public void init() {
        collect_start_time =EnvPool.getInstance().getStringEnv("collect_start_time", "");
        factory =EnvPool.getInstance().getStringEnv("factory", "");
        app_name =EnvPool.getInstance().getStringEnv("app_name", "");
        app_install_time =EnvPool.getInstance().getStringEnv("app_install_time", "");
        battery =EnvPool.getInstance().getStringEnv("battery", "");

        battery_state =EnvPool.getInstance().getStringEnv("battery_state", "");
        battery_use_times =EnvPool.getInstance().getStringEnv("battery_use_times", "");
        // The field name differs from its key: boot_time reads kern_boot_time, the key
        // AnalyticsBaseModel also uses, so both models hold the same value while the pool entry is
        // unchanged.
        boot_time =EnvPool.getInstance().getStringEnv("kern_boot_time", "");
        bright_ness =EnvPool.getInstance().getStringEnv("bright_ness", "");
        country =EnvPool.getInstance().getStringEnv("country", "");

        vpn =EnvPool.getInstance().getStringEnv("vpn", "");
        language =EnvPool.getInstance().getStringEnv("language", "");
        scale =EnvPool.getInstance().getStringEnv("scale", "");
        cpu_count =EnvPool.getInstance().getStringEnv("cpu_count", "");
        cpu_type =EnvPool.getInstance().getStringEnv("cpu_type", "");

        kern_version =EnvPool.getInstance().getStringEnv("kern_version", "");
        debugger_running =EnvPool.getInstance().getStringEnv("debugger_running", "");
        dev_name =EnvPool.getInstance().getStringEnv("dev_name", "");
        // dev_model reads the device_model key, the same one behind
        // AnalyticsBaseModel.device_model.
        dev_model =EnvPool.getInstance().getStringEnv("device_model", "");
        system_name =EnvPool.getInstance().getStringEnv("system_name", "");

        system_version =EnvPool.getInstance().getStringEnv("system_version", "");
        xposed =EnvPool.getInstance().getStringEnv("xposed", "");
        radio_version =EnvPool.getInstance().getStringEnv("radio_version", "");
        cpu_freq =EnvPool.getInstance().getStringEnv("cpu_freq", "");
        input_list =EnvPool.getInstance().getStringEnv("input_list", "");

        mock_position =EnvPool.getInstance().getStringEnv("mock_position", "");
        permission =EnvPool.getInstance().getStringEnv("permission", "");
        process_id =EnvPool.getInstance().getStringEnv("process_id", "");
        process_name =EnvPool.getInstance().getStringEnv("process_name", "");
        opengl_version =EnvPool.getInstance().getStringEnv("opengl_version", "");

        sensor_info =EnvPool.getInstance().getStringEnv("sensor_info", "");
        // Only the SIM property is read here; prop_usb_state is among the fields assigned by check
        // instead.
        prop_sim_state =EnvPool.getInstance().getStringEnv("prop_sim_state","");
        // is_simulator comes from the is_emulator key, matching AnalyticsBaseModel.is_emulator.
        is_simulator =EnvPool.getInstance().getStringEnv("is_emulator", "");
        cpu_model =EnvPool.getInstance().getStringEnv("cpu_model", "");
        cpu_vendor =EnvPool.getInstance().getStringEnv("cpu_vendor", "");

        // ie is read from the pool, while ie_version is left to check.
        ie =EnvPool.getInstance().getStringEnv("ie", "");
        use_times =EnvPool.getInstance().getStringEnv("use_times", "");
        cost_time =EnvPool.getInstance().getStringEnv("cost_time", "");
        astc_support =EnvPool.getInstance().getStringEnv("astc_support", "");

    }

    /**
     * Sets to "" exactly the fields that init leaves unassigned: the USB property, GPU, virtual
     * check, physical size, IE version, SIM number, each sensor, DNS, Wi-Fi, cell, IMSI and
     * app-list fields. These fields are therefore empty rather than null after check.
     */
    private void check() {
        prop_usb_state = "";
        gpu_type = "";
        gpu_name = "";
        virtual_check = "";
        physical_width = "";
        physical_height = "";
        ie_version = "";
        sim_number = "";
        gps_sensor = "";
        gravity_sensor = "";
        acceleration_sensor = "";
        gyroscope_sensor = "";
        fingerprint_sensor = "";
        light_sensor = "";
        magnetic_sensor = "";
        distance_sensor = "";
        linear_acceleration_sensor = "";
        rotation_vector_sensor = "";
        temperature_sens = "";
        dns = "";
        ssid = "";
        bssid = "";
        cell_info = "";
        imsi = "";
        wifi_mac = "";
        wifi_ip = "";
        apps = "";
    }
}
