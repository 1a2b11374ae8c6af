/*
 * Holds user state for the process: the login plugin of type 1, the current role, and the channel
 * name and version. Order creation reads the channel name here to pick the server address, and the
 * role to fill the order's role fields. Those values must therefore be set before paying.
 */
package com.gs.sdk.plugin;

import com.gs.sdk.GSUserAdapter;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.utils.LogUtils;

/**
 * 用户相关功能：登录插件（类型 1）代理，并保存当前角色信息与渠道名称/版本
 */
public class GSUser {
    private static GSUser instance;
    private GSUserAdapter userPlugin;
    /**
     * This is never null. It starts as an empty role, and setRoleParams swaps null for a new empty
     * one, so readers call its getters without checks.
     */
    private RoleParams roleParams = new RoleParams();
    private String channelName = "";
    private String channelVersion = "";

    public static GSUser getInstance() {
        if (instance == null) {
            instance = new GSUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (GSUserAdapter) PluginFactory.getInstance().initPlugin(1);
    }

    public boolean isPluginInited() {
        return userPlugin != null;
    }

    /**
     * Unlike isPluginInited, this logs when no plugin is present. Without a plugin, every method
     * counts as unsupported.
     */
    public boolean isSupport(String method) {
        if (userPlugin == null) {
            LogUtils.d("用户功能没有实现，请检查【SDK平台】配置");
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isPluginInited()) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (isPluginInited()) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (isPluginInited()) {
            userPlugin.exit();
        }
    }

    public void authSuccess() {
        if (isPluginInited()) {
            userPlugin.authSuccess();
        }
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams == null ? new RoleParams() : roleParams;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }
}
