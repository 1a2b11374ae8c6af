/*
 * Used when no pay plugin is configured. Every method check fails and the init and extension hooks
 * do nothing. pay routes a 99999 failure through FENLETIX, which sends the host a pay failure and
 * reports payFailed to analytics when GSPay holds current pay parameters.
 */
package com.gs.sdk.impl;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.api.IPay;
import com.gs.sdk.utils.LogUtils;

/**
 * 没有配置支付插件时使用：不支持任何方法，支付直接回调失败（99999）
 */
public class SimpleDefaultPay implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams payParams) {
        LogUtils.e("支付功能没有实现，请检查【SDK平台】配置");
        FENLETIX.getInstance().onFailListenerResult(99999, "method_pay", "支付功能没有实现");
    }

    @Override
    public void delayInitSDK() {

    }

    @Override
    public void setExtension(String extension) {

    }
}
