/*
 * Receives every asynchronous result; FENLETIX posts each call to the main thread.
 */
package com.gs.sdk.base;

/**
 * FENLETIX 把每个模块/方法的结果（JSON 文本）交给宿主
 */
public interface OnGSListener {
    void callback(String moduleName, String funcName, String result);
}
