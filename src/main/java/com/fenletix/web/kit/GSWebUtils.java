/*
 * Static forwarders from an activity's result callbacks to the callback stored in GSWebModule;
 * when none is stored, the result is dropped. The activity argument is not used.
 */
package com.fenletix.web.kit;

import android.app.Activity;
import android.content.Intent;

import com.fenletix.web.GSWebModule;

/**
 * 把 Activity 收到的结果交给 GSWebModule 中等待的回调。
 */
public class GSWebUtils {

    private GSWebUtils() {
    }

    public static void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GSWebModule.RequestPermissionCallback callback = GSWebModule.getInstance().getRequestPermissionCallback();
        if (callback != null) {
            // The callback stays registered after delivery; clearing it is left to whoever set it.
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GSWebModule.RequestPermissionCallback callback = GSWebModule.getInstance().getRequestPermissionCallback();
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
