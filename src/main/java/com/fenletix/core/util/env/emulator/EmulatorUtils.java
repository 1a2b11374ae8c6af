/*
 * Reports whether the device looks like an emulator by matching Build fields against values common
 * in emulator images. Any single match gives true, and the context argument is not read.
 */
package com.fenletix.core.util.env.emulator;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：只看 Build 里模拟器镜像常见的取值。
 */
public class EmulatorUtils {

    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null Build field into "null", so the string checks below never
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86");
    }
}
