package com.gs.sdk.plugin;

import android.text.TextUtils;

import com.gs.sdk.GSEvent;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.impl.SimpleDefaultPay;
import com.gs.sdk.net.GSPluginActivateUtils;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.api.IPay;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.GSCheckResult;
import com.gs.sdk.utils.LogUtils;
import com.gs.sdk.utils.loading.GSDefaultLoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关功能
 */
public class GSPay {
    private static GSPay instance;
    private IPay payPlugin;
    /**
     * Set by startWaitting and cleared only by its 2-second timer, not by pay() or its callbacks.
     */
    private boolean isPaying = false;
    private volatile PayParams currPayParams = null;
    private String extension;

    public static GSPay getInstance() {
        if (instance == null) {
            instance = new GSPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            payPlugin = new SimpleDefaultPay();
        }
    }

    /**
     * The dialog is dismissed after 2000 ms even if the order request is still running. onSuccess
     * and onFaile may dismiss it earlier.
     */
    public void startWaitting() {
        isPaying = true;
        GSDefaultLoadingDialog.getInstance(GSActivityUtils.getTopActivity()).show();
        FENLETIX.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                isPaying = false;
                stopWaitting();
            }
        }, 2000);
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void stopWaitting() {
        GSDefaultLoadingDialog.getInstance(GSActivityUtils.getTopActivity()).dismiss();
    }

    /**
     * After init() payPlugin is never null because of the SimpleDefaultPay fallback, so false here
     * means init() has not run.
     */
    public boolean isSupport(String method) {
        if (payPlugin == null) {
            LogUtils.d("支付功能没有实现，请检查【SDK平台】配置");
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 支付接口
     */
    public void pay(final PayParams data) {
        // data and currPayParams are the same object, so the extension rewrite below also changes
        // the caller's PayParams.
        currPayParams = data;
        payAnalytics(true, 1010, "GS_PAY_CALL_SUCCESS", "GS支付接口调用", data);
        //支付方法触发
        GSEvent.getInstance().event(90001, "method_pay");
        GSPluginActivateUtils.getInstance().activate(2, "支付组件");


        // The per-order extension is nested under the key "extension" inside the global extension
        // object. For example, a global {"a":1} and an order extension "x" give an object with a=1
        // and extension="x". With no global extension the result holds only extension="x".
        if (!TextUtils.isEmpty(extension)) {
            JSONObject extObj = JSON.parseObject(extension);
            extObj.put("extension", currPayParams.getExtension());
            currPayParams.setExtension(extObj.toString());
        } else {
            JSONObject extObj = new JSONObject();
            extObj.put("extension", currPayParams.getExtension());
            currPayParams.setExtension(extObj.toString());
        }

        LogUtils.d("支付参数打印：" + currPayParams.toString());
        GSEvent.getInstance().event(90002, "method_pay");
        //代理CP调用创建订单
        Map<String, Object> params = JSON.parseObject(JSON.toJSONString(currPayParams), Map.class);
        //-- 成功
        params.put("$event_status", "0");
        params.put("$event_message", "GSSDK创建订单接口被调用");
        params.put("$sdkid", FENLETIX.getInstance().getUtResult().getUserId());
        GSAction.getInstance().channelEvent("pay", "event_pay_order_gscreate_api_call", params);
        payAnalytics(true, 1020, "GS_PAY_CREATE_ORDER", "GS创建订单开始", data);
        GSCheckResult.getInstance().checkAuthCreateOrder(currPayParams, new ISDKListener() {
            @Override
            public void onSuccess(int code, String msg, Object result) {
                stopWaitting();
                GSEvent.getInstance().event(90003, "method_pay");
                // The result must parse as a JSON object. "orderID" is read first, and "orderId"
                // is used only when that is empty.
                JSONObject resultJson = JSON.parseObject(result.toString());
                data.setOrderId(resultJson.getString("orderID"));
                data.setServerExtension(resultJson.getString("extension"));
                String notifyUrl = resultJson.getString("notifyUrl");
                // Falls back to a notifyUrl inside the extension. When the extension is a plain
                // string, getJSONObject throws and notifyUrl stays empty.
                if (TextUtils.isEmpty(notifyUrl)) {
                    try {
                        JSONObject extension = resultJson.getJSONObject("extension");
                        if (extension != null && extension.containsKey("notifyUrl")) {
                            notifyUrl = extension.getString("notifyUrl");
                        }
                    } catch (Exception e) {
                        LogUtils.d("extension is not json object, error");
                    }
                }
                data.setPayNotifyUrl(notifyUrl);
                if (TextUtils.isEmpty(data.getOrderId()) && resultJson.containsKey("orderId")) {
                    data.setOrderId(resultJson.getString("orderId"));
                }
                payAnalytics(true, 1030, "GS_PAY_CREATE_ORDER_SUCCESS", "GS创建订单成功", data);
                // Called only after the order id, server extension and notify URL are set on data.
                payPlugin.pay(data);
            }

            @Override
            public void onFaile(int code, String msg, String errorMsg) {
                stopWaitting();
                LogUtils.d("onFaile , error: " + errorMsg);
                GSAntiAddiction.getInstance().callPayAddiction(errorMsg);
                //支付方法触发
                GSEvent.getInstance().event(90005, "method_pay");
                payAnalytics(false, 1040, "GS_PAY_CREATE_ORDER_FAILED", "GS创建订单失败", data);
                FENLETIX.getInstance().onFailListenerResult(3, "method_pay", errorMsg);
            }
        });

    }

    public void delayInitSDK() {
        if (isPluginInited()) {
            payPlugin.delayInitSDK();
        }
    }


    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    private boolean isPluginInited() {
        if (payPlugin == null) {
            LogUtils.e("The pay plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    /**
     * Step ids 1010, 1020, 1030 and 1040 mark the pay call, order start, order success and order
     * failure. A null payParams uses the current order.
     */
    public void payAnalytics(final boolean isSuccess, final int stepId, final String stepName, final String sdkExtend, final PayParams payParams) {
        PayParams params = payParams;
        if (payParams == null) {
            params = currPayParams;
        }
        LogUtils.d("payAnalytics，isSuccess: " + isSuccess + " , step_id：" + stepId + " , step_name："
                + stepName + " ,sdk_extend： " + sdkExtend + " , " + params.toString());
        Map<String, String> analyticsParams = new HashMap<>();

        //步骤编号
        analyticsParams.put("step_id", String.valueOf(stepId));

        //步骤名称
        analyticsParams.put("step_name", stepName);

        //步骤细化
        analyticsParams.put("sdk_extend", sdkExtend);

        //sdk_account
        analyticsParams.put("sdk_account", FENLETIX.getInstance().getUtResult().getSdkUserName());

        analyticsParams.put("fenletix_order_id", params.getOrderId());

        //订单号
        analyticsParams.put("sdk_order_id", "");

        //商品唯一标识ID
        analyticsParams.put("sdk_product_id", params.getProductId());

        //currency
        analyticsParams.put("currency", params.getCurrencyCode());

        //amount
        analyticsParams.put("amount", String.valueOf(params.getPrice()));
        GSAnalytics.getInstance().event("play_best_pay_analytics", analyticsParams);
    }

}
