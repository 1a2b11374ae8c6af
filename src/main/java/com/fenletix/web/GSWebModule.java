package com.fenletix.web;

import android.content.Intent;

import com.fenletix.web.kit.GSWeb;

/**
 * GSWeb 模块：保存最近一次创建的 GSWeb，以及等待结果的权限/文件选择回调（同一时间只保留一个）。
 * GSWebUtils 把 Activity 收到的结果交给这里保存的回调。
 */
public class GSWebModule {

    private static GSWebModule instance;

    private GSWeb mGSWeb;

    private RequestPermissionCallback mRequestPermissionCallback;

    private GSWebModule() {
    }

    public static GSWebModule getInstance() {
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
     * 保存等待结果的回调。之前还在等待的回调会被取消（onDestory）。
     */
    public void setRequestPermissionCallback(RequestPermissionCallback callback) {
        RequestPermissionCallback old = mRequestPermissionCallback;
        mRequestPermissionCallback = callback;
        if (old != null && old != callback) {
            old.onDestory();
        }
    }

    /**
     * 回调完成后移除自己；若保存的已是别的回调则不动。
     */
    public void removeRequestPermissionCallback(RequestPermissionCallback callback) {
        if (mRequestPermissionCallback == callback) {
            mRequestPermissionCallback = null;
        }
    }

    /**
     * 等待 Activity 结果（文件选择）或权限申请结果的回调。
     */
    public interface RequestPermissionCallback {

        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        /**
         * 页面销毁或被新的请求替换时调用：取消仍在等待的请求。
         */
        void onDestory();
    }
}
