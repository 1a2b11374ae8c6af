/*
 * Forwards statistics calls to the plugin configured as type 3. Calls made before init, or with
 * nothing configured, log and return. The map form of event serializes its map with fastjson and
 * calls the string form, so both reach the same plugin method.
 */
package com.gs.sdk.plugin;

import com.alibaba.fastjson.JSON;
import com.gs.sdk.GSAnalyticsAdapter;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

/**
 * 代理统计插件（类型 3）相关功能
 */
public class GSAnalytics {
    private static GSAnalytics instance;
    private GSAnalyticsAdapter analyticsPlugin;

    public static GSAnalytics getInstance() {
        if (instance == null) {
            instance = new GSAnalytics();
        }
        return instance;
    }

    public void init() {
        // The configured class must extend GSAnalyticsAdapter, or this cast throws a
        // ClassCastException. PluginFactory catches only failures while creating the object.
        analyticsPlugin = (GSAnalyticsAdapter) PluginFactory.getInstance().initPlugin(3);
    }

    /**
     * 角色登录（进入游戏）
     */
    public void login() {
        if (isPluginInited()) {
            analyticsPlugin.login();
        }
    }

    /**
     * 账号登录时 value 为 {"sdk_login":"1"}
     */
    public void login(String value) {
        if (isPluginInited()) {
            analyticsPlugin.login(value);
        }
    }

    public void create() {
        if (isPluginInited()) {
            analyticsPlugin.create();
        }
    }

    public void logout() {
        if (isPluginInited()) {
            analyticsPlugin.logout();
        }
    }

    public void levelUp(String value) {
        if (isPluginInited()) {
            analyticsPlugin.levelUp(value);
        }
    }

    public void event(String event, String content) {
        if (isPluginInited()) {
            analyticsPlugin.event(event, content);
        }
    }

    public void event(String event, Map<String, String> params) {
        // For example, a map {"a":"1"} arrives as the content text {"a":"1"}, and a null map
        // arrives as the text null.
        event(event, JSON.toJSONString(params));
    }

    public void preEvent(String preId) {
        if (isPluginInited()) {
            analyticsPlugin.preEvent(preId);
        }
    }

    public void payComplete(String orderId, String productId, String price, String currency) {
        if (isPluginInited()) {
            analyticsPlugin.payComplete(orderId, productId, price, currency);
        }
    }

    public void payFailed(String orderId, String productId, String price, String currency) {
        if (isPluginInited()) {
            analyticsPlugin.payFailed(orderId, productId, price, currency);
        }
    }

    /**
     * Logs on every dropped call while no plugin is present.
     */
    private boolean isPluginInited() {
        if (analyticsPlugin == null) {
            LogUtils.d("统计组件没有实现，请检查【SDK平台】配置");
            return false;
        }
        return true;
    }
}
