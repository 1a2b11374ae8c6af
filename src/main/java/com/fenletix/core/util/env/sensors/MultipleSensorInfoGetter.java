/*
 * Samples ten kinds of motion and environment sensors for a short burst and stores the readings as
 * text in the shared SensorDataManager singleton. The constructor looks up the default sensor of
 * each type once. startListening registers this one object for every sensor the device has, and
 * onSensorChanged routes each event by sensor type to the matching setter. stopListening drops all
 * registrations at once. initSensor runs these steps in order on a background thread: it listens
 * for 500 ms, unregisters, then fires the callback, so values read after the callback hold only
 * what arrived in that window.
 */
package com.fenletix.core.util.env.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.fenletix.core.util.env.utils.callback.AsynchronousCallback;
import com.fenletix.core.util.log.GSLogger;

public class MultipleSensorInfoGetter implements SensorEventListener {
    public static final String TAG = MultipleSensorInfoGetter.class.getSimpleName();
    /**
     * Obtained once in the constructor and shared by the register and unregister calls, so both
     * act on the same service.
     */
    private SensorManager sensorManager;
    /**
     * Each sensor field stays null when the device has no default sensor of that type;
     * startListening checks for null before registering.
     */
    private Sensor accelerometerSensor;
    private Sensor gyroscopeSensor;
    private Sensor lightSensor;
    private Sensor magneticFieldSensor;

    private Sensor pressureSensor;
    private Sensor temperatureSensor;

    private Sensor gravitySensor;
    private Sensor linearAccelerationSensor;
    private Sensor distanceSensor;
    private Sensor rotationVectorSensor;


    /**
     * getDefaultSensor returns null for absent sensor types, so construction never fails on a
     * device that lacks some sensors; it only leaves those fields null.
     */
    public MultipleSensorInfoGetter(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        distanceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }
    /**
     * The same listener object is registered for every present sensor at the normal rate, and a
     * missing sensor is only logged. No Handler is passed, so events are delivered on the main
     * looper thread, not the thread that calls this.
     */
    public void startListening() {
        if (accelerometerSensor != null) {
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持加速度传感器");
        }
        if (gyroscopeSensor != null) {
            sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持陀螺仪传感器");
        }
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持光线传感器");
        }

        if (magneticFieldSensor != null) {
            sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持磁场传感器");
        }

        if (pressureSensor != null) {
            sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持压力传感器");
        }
        if (temperatureSensor != null) {
            sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持温度传感器");
        }

        if (gravitySensor != null) {
            sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持重力传感器");
        }

        if (linearAccelerationSensor != null) {
            sensorManager.registerListener(this, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持线性加速度传感器");
        }
        if (distanceSensor != null) {
            sensorManager.registerListener(this, distanceSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持距离传感器");
        }
        if (rotationVectorSensor != null) {
            sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            GSLogger.d(TAG,"设备不支持旋转矢量传感器");
        }

    }

    /**
     * The one-argument unregister removes this listener from every sensor it was registered for,
     * so no per-sensor bookkeeping is needed.
     */
    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The switch dispatches on the type of the reporting sensor. Each event overwrites the
        // previous string for its sensor, so after the listening window the manager holds only the
        // latest sample of each.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                float accX = event.values[0];
                float accY = event.values[1];
                float accZ = event.values[2];
                SensorDataManager.getInstance().setAcceleration_sensor("加速度传感器: X = " + accX + ", Y = " + accY + ", Z = " + accZ);
                break;
            case Sensor.TYPE_GYROSCOPE:
                float gyroX = event.values[0];
                float gyroY = event.values[1];
                float gyroZ = event.values[2];
                SensorDataManager.getInstance().setGyroscope_sensor("陀螺仪传感器: X = " + gyroX + ", Y = " + gyroY + ", Z = " + gyroZ);
                break;
            case Sensor.TYPE_LIGHT:
                float lightValue = event.values[0];
                // Unlike the other sensors, the light value is stored as the bare number, so a
                // reading of 12.5 lux becomes "12.5".
                SensorDataManager.getInstance().setLight_sensor(String.valueOf(lightValue));
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                float magX = event.values[0];
                float magY = event.values[1];
                float magZ = event.values[2];
                SensorDataManager.getInstance().setMagnetic_sensor("磁场传感器: X = " + magX + ", Y = " + magY + ", Z = " + magZ);
                break;

            case Sensor.TYPE_PRESSURE:
                float pressureValue = event.values[0];
                break;

            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                float temperatureValue = event.values[0];
                SensorDataManager.getInstance().setTemperature_sens("温度传感器: 值 = " + temperatureValue);
                break;

            case Sensor.TYPE_GRAVITY:
                float gravityX = event.values[0];
                float gravityY = event.values[1];
                float gravityZ = event.values[2];
                 SensorDataManager.getInstance().setGravity_sensor("重力传感器: X = " + gravityX + ", Y = " + gravityY + ", Z = " + gravityZ);
                break;

            case Sensor.TYPE_LINEAR_ACCELERATION:
                float linearAccX = event.values[0];
                float linearAccY = event.values[1];
                float linearAccZ = event.values[2];
                SensorDataManager.getInstance().setLinear_acceleration_sensor("线性加速度传感器: X = " + linearAccX + ", Y = " + linearAccY + ", Z = " + linearAccZ);
                break;

            case Sensor.TYPE_PROXIMITY:
                float proximityValue = event.values[0];
                SensorDataManager.getInstance().setDistance_sensor("距离传感器: 值 = " + proximityValue);
                break;

            case Sensor.TYPE_ROTATION_VECTOR:
                // Only the first three components are read, even though rotation-vector events can
                // carry more values.
                float rotationVectorX = event.values[0];
                float rotationVectorY = event.values[1];
                float rotationVectorZ = event.values[2];
                SensorDataManager.getInstance().setRotation_vector_sensor("旋转矢量传感器: X = " + rotationVectorX + ", Y = " + rotationVectorY + ", Z = " + rotationVectorZ);
                break;
        }
    }

    /**
     * Accuracy changes are ignored, so readings are stored whatever their reported accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Starts a one-shot sampling run and returns at once; the callback fires later on the new
     * thread, not on the caller's thread.
     */
    public static void initSensor(Context context, final AsynchronousCallback callback){
           // A new instance is made for each call, and only the worker thread holds it, so
           // separate calls never share registrations.
           final MultipleSensorInfoGetter sensorInfoGetter = new MultipleSensorInfoGetter(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                sensorInfoGetter.startListening();// 开始监听传感器
                try {
                    // Events arrive on the main looper during this sleep, so the main thread must
                    // be free for the window to collect anything.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // If the thread is interrupted, it ends with an unchecked exception before
                    // stopListening and onSuccess run, so neither of them is reached.
                    throw new RuntimeException(e);
                }
                sensorInfoGetter.stopListening();// 停止监听传感器
                callback.onSuccess();
            }
        }).start();
    }

}
