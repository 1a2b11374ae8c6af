/*
 * Forwards action reports to the plugin configured as type 4. init must run first to create it
 * through PluginFactory. Until then, or when the type is not configured or fails to load, every
 * call only logs a debug line and returns, so callers need no checks. Calling init again replaces
 * the plugin, and a configured class that is not an IAction makes the cast in init throw.
 */
package com.gs.sdk.plugin;

import com.gs.sdk.params.ActionParams;
import com.gs.sdk.plugin.api.IAction;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

/**
 * 代理行为上报插件（类型 4）相关功能
 */
public class GSAction {
    private static GSAction instance;
    /**
     * Stays null until init gets an object. Every forwarding method reads it only after
     * isPluginInited.
     */
    private IAction actionPlugin;

    public static GSAction getInstance() {
        if (instance == null) {
            instance = new GSAction();
        }
        return instance;
    }

    public void init() {
        actionPlugin = (IAction) PluginFactory.getInstance().initPlugin(4);
    }

    public void register(boolean isSuccess, ActionParams.User user) {
        if (isPluginInited()) {
            actionPlugin.register(isSuccess, user);
        }
    }

    public void login(boolean isSuccess, ActionParams.User user) {
        if (isPluginInited()) {
            actionPlugin.login(isSuccess, user);
        }
    }

    public void createRole(boolean isSuccess, ActionParams.Role role) {
        if (isPluginInited()) {
            actionPlugin.createRole(isSuccess, role);
        }
    }

    public void enterGame(boolean isSuccess, ActionParams.Role role) {
        if (isPluginInited()) {
            actionPlugin.enterGame(isSuccess, role);
        }
    }

    public void levelUp(boolean isSuccess, ActionParams.Role role) {
        if (isPluginInited()) {
            actionPlugin.levelUp(isSuccess, role);
        }
    }

    public void purchase(boolean isSuccess, ActionParams.Role role, ActionParams.Product product) {
        if (isPluginInited()) {
            actionPlugin.purchase(isSuccess, role, product);
        }
    }

    public void buy(boolean isSuccess, ActionParams.Role role, ActionParams.Buy buy) {
        if (isPluginInited()) {
            actionPlugin.buy(isSuccess, role, buy);
        }
    }

    public void eventCustomer(boolean isSuccess, ActionParams actionParams) {
        if (isPluginInited()) {
            actionPlugin.eventCustomer(isSuccess, actionParams);
        }
    }

    /**
     * Crash reports pass the same check, so crashes raised before init are dropped, not queued.
     */
    public void eventCrash(int category, String name, String errorMessage, String stackTrace) {
        if (isPluginInited()) {
            actionPlugin.eventCrash(category, name, errorMessage, stackTrace);
        }
    }

    /**
     * Carries SDK-side events such as the plugin activation report. This class passes the params
     * map to the plugin unchanged.
     */
    public void channelEvent(String eventType, String eventName, Map<String, Object> params) {
        if (isPluginInited()) {
            actionPlugin.channelEvent(eventType, eventName, params);
        }
    }

    /**
     * Logs on every dropped call, so a missing configuration shows up once per attempted report.
     */
    private boolean isPluginInited() {
        if (actionPlugin == null) {
            LogUtils.d("行为上报组件没有实现，请检查【SDK平台】配置");
            return false;
        }
        return true;
    }
}
