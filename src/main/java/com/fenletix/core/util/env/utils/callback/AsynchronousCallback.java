/*
 * Callback for results that arrive later; no method is abstract, so a lambda cannot implement it.
 */
package com.fenletix.core.util.env.utils.callback;

/**
 * 异步结果回调：传感器采集结束时调用 onSuccess()，网络类型回调调用 onSuccess(String)。
 * Both default to doing nothing, so an implementer overrides the one it receives.
 */
public interface AsynchronousCallback {

    default void onSuccess() {
    }

    default void onSuccess(String result) {
    }
}
