/*
 * Contract for the type 4 action plugin. Each report takes a success flag and its ActionParams
 * type. It also takes crash reports and free-form channel events, and it has a hook for deferred
 * start. isSupportMethod lets callers ask about a capability by method name.
 */
package com.gs.sdk.plugin.api;

import com.gs.sdk.params.ActionParams;

import java.util.Map;

/**
 * 行为上报插件（插件类型 4）
 */
public interface IAction {
    void register(boolean isSuccess, ActionParams.User user);

    void login(boolean isSuccess, ActionParams.User user);

    void createRole(boolean isSuccess, ActionParams.Role role);

    void enterGame(boolean isSuccess, ActionParams.Role role);

    void levelUp(boolean isSuccess, ActionParams.Role role);

    void purchase(boolean isSuccess, ActionParams.Role role, ActionParams.Product product);

    void task(boolean isSuccess, ActionParams.Role role, ActionParams.Task task);

    void buy(boolean isSuccess, ActionParams.Role role, ActionParams.Buy buy);

    void eventCustomer(boolean isSuccess, ActionParams actionParams);

    void eventCrash(int category, String name, String errorMessage, String stackTrace);

    void channelEvent(String eventType, String eventName, Map<String, Object> params);

    void delayInitSDK();

    /**
     * Takes a method name as text; the plugin decides which names count as supported.
     */
    boolean isSupportMethod(String methodName);
}
