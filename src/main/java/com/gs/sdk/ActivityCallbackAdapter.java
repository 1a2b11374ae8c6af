/*
 * No-op lifecycle hooks: FENLETIX forwards host Activity events to the single registered adapter,
 * so a plugin overrides only the events it needs.
 */
package com.gs.sdk;

import android.content.Intent;

/**
 * 插件通过 FENLETIX.setActivityCallback 注册，接收宿主 Activity 转发的生命周期回调；按需覆盖
 */
public class ActivityCallbackAdapter {

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
