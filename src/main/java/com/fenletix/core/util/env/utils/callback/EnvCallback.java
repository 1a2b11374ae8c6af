/*
 * Has a single abstract method, so a lambda can implement it.
 */
package com.fenletix.core.util.env.utils.callback;

/**
 * 环境信息采集完成回调
 */
public interface EnvCallback {
    void onSuccess();
}
