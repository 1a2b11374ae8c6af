/*
 * Lazily created shared holder for the most recent GSWeb and for the one callback waiting on an
 * activity or permission result. GSWebUtils reads that callback when results arrive, and setting a
 * new one drops the previous callback without notifying it.
 */
package com.fenletix.web;

import android.content.Intent;

import com.fenletix.web.kit.GSWeb;

/**
 * GSWeb 模块：保存最近一次创建的 GSWeb，以及等待 Activity 结果的回调（同一时间只保留一个）。
 * GSWebUtils 把 Activity 收到的结果交给这里保存的回调。
 */
public class GSWebModule {

    private static GSWebModule instance;

    private GSWeb mGSWeb;

    private RequestPermissionCallback mRequestPermissionCallback;

    private GSWebModule() {
    }

    public static GSWebModule getInstance() {
        // Created on first use; every later call returns the same instance.
        if (instance == null) {
            instance = new GSWebModule();
        }
        return instance;
    }

    /**
     * 保存最近一次创建的 GSWeb，替换之前的。
     */
    public void setGSWeb(GSWeb gsWeb) {
        this.mGSWeb = gsWeb;
    }

    public GSWeb getGSWeb() {
        return mGSWeb;
    }

    public RequestPermissionCallback getRequestPermissionCallback() {
        return mRequestPermissionCallback;
    }

    /**
     * 保存等待结果的回调，替换之前的；null 表示没有等待中的请求。
     */
    public void setRequestPermissionCallback(RequestPermissionCallback callback) {
        mRequestPermissionCallback = callback;
    }

    /**
     * 等待 Activity 结果或权限申请结果的回调。
     */
    public interface RequestPermissionCallback {

        /**
         * Receives every result that GSWebUtils.activityResult passes on, with no filtering by
         * requestCode.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * 页面销毁时调用：取消仍在等待的请求。
         */
        void onDestory();
    }
}
