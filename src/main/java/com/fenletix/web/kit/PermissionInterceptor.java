package com.fenletix.web.kit;

/**
 * 网页申请权限前的拦截器。本 kit 不处理网页的权限申请，GSWeb 只接受这一类型。
 */
public interface PermissionInterceptor {
}
