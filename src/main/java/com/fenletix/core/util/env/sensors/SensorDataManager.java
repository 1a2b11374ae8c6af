/*
 * Keeps the latest reading text for each of nine sensor types in one process-wide instance. Each
 * setter replaces one field, and getSensorInfo serialises every field that is set. All of them are
 * synchronized on the instance, so a snapshot sees each setter either before or after it runs,
 * though readings from different sensors may come from different moments.
 */
package com.fenletix.core.util.env.sensors;

import com.alibaba.fastjson.JSONObject;

/**
 * 保存 MultipleSensorInfoGetter 采集到的最新传感器读数，GSUtils 以 sensor_info 读出。
 */
public class SensorDataManager {

    /**
     * Each field holds one sensor's last reading as text; null means no reading has arrived and
     * keeps that sensor out of the JSON.
     */
    private String acceleration_sensor;
    private String gyroscope_sensor;
    private String light_sensor;
    private String magnetic_sensor;
    private String temperature_sens;
    private String gravity_sensor;
    private String linear_acceleration_sensor;
    private String distance_sensor;
    private String rotation_vector_sensor;

    private SensorDataManager() { }

    private static class SingletonHolder {
        private static final SensorDataManager instance = new SensorDataManager();
    }

    public static SensorDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Passing null clears this sensor again, so it drops out of getSensorInfo.
     */
    public synchronized void setAcceleration_sensor(String acceleration_sensor) {
        this.acceleration_sensor = acceleration_sensor;
    }

    public synchronized void setGyroscope_sensor(String gyroscope_sensor) {
        this.gyroscope_sensor = gyroscope_sensor;
    }

    public synchronized void setLight_sensor(String light_sensor) {
        this.light_sensor = light_sensor;
    }

    public synchronized void setMagnetic_sensor(String magnetic_sensor) {
        this.magnetic_sensor = magnetic_sensor;
    }

    public synchronized void setTemperature_sens(String temperature_sens) {
        this.temperature_sens = temperature_sens;
    }

    public synchronized void setGravity_sensor(String gravity_sensor) {
        this.gravity_sensor = gravity_sensor;
    }

    public synchronized void setLinear_acceleration_sensor(String linear_acceleration_sensor) {
        this.linear_acceleration_sensor = linear_acceleration_sensor;
    }

    public synchronized void setDistance_sensor(String distance_sensor) {
        this.distance_sensor = distance_sensor;
    }

    public synchronized void setRotation_vector_sensor(String rotation_vector_sensor) {
        this.rotation_vector_sensor = rotation_vector_sensor;
    }

    /**
     * The readings as one JSON object keyed by field name; sensors with no reading are left out,
     * so no reading at all gives "".
     */
    public synchronized String getSensorInfo() {
        // The true argument makes fastjson keep insertion order, so keys come out in the order of
        // the calls below rather than in hash order.
        JSONObject json = new JSONObject(true);
        putIfSet(json, "acceleration_sensor", acceleration_sensor);
        putIfSet(json, "gyroscope_sensor", gyroscope_sensor);
        putIfSet(json, "light_sensor", light_sensor);
        putIfSet(json, "magnetic_sensor", magnetic_sensor);
        putIfSet(json, "temperature_sens", temperature_sens);
        putIfSet(json, "gravity_sensor", gravity_sensor);
        putIfSet(json, "linear_acceleration_sensor", linear_acceleration_sensor);
        putIfSet(json, "distance_sensor", distance_sensor);
        putIfSet(json, "rotation_vector_sensor", rotation_vector_sensor);
        // For example, with only light set to "12" this returns {"light_sensor":"12"}; an
        // empty-string reading still counts as set and is included.
        return json.isEmpty() ? "" : json.toJSONString();
    }

    private static void putIfSet(JSONObject json, String key, String value) {
        if (value != null) {
            // The value is a String, so it is written as a JSON string even when it holds a number
            // or JSON text.
            json.put(key, value);
        }
    }
}
