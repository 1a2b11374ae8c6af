/*
 * Two-outcome result: success carries a result object, failure a code plus error text.
 */
package com.gs.sdk.base;

/**
 * 网络/下单等异步操作的结果回调（onFaile 拼写如此，调用处都这样写）
 */
public interface ISDKListener {
    void onSuccess(int code, String msg, Object result);

    void onFaile(int code, String msg, String errorMsg);
}
