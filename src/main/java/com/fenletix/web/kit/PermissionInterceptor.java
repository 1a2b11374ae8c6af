package com.fenletix.web.kit;

/**
 * 网页申请权限前的拦截器。
 */
public interface PermissionInterceptor {

    /**
     * @param url         申请权限的网页
     * @param permissions 需要的 Android 权限
     * @param action      申请来源，例如 "onPermissionRequest"
     * @return true：拦截（拒绝网页的申请）；false：继续申请
     */
    boolean intercept(String url, String[] permissions, String action);
}
