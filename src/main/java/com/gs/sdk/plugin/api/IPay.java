/*
 * Pay plugin contract: starts a payment from prepared PayParams and answers capability queries by
 * method name.
 */
package com.gs.sdk.plugin.api;

import com.gs.sdk.params.PayParams;

/**
 * 支付插件接口
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams payParams);

    void delayInitSDK();

    void setExtension(String extension);
}
