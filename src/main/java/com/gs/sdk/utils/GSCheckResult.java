/*
 * Creates an order on the game server before payment. The pay fields are merged with the user id
 * and current role into one request to the channel's server address plus the create-order path,
 * and the waiting indicator is shown. The request goes out through GSNetwork with a main-looper
 * handler, which parses the reply and calls exactly one of onSuccess or onFaile.
 */
package com.gs.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenletix.core.util.pack.InitUtils;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSNetwork;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;

import java.util.HashMap;
import java.util.Map;

/**
 * GS 服务器校验：支付前在 GS 服务器创建订单
 */
public class GSCheckResult {
    private static GSCheckResult instance;
    private static final String CREATE_ORDER_PATH = "/order/create";

    public static GSCheckResult getInstance() {
        if (instance == null) {
            instance = new GSCheckResult();
        }
        return instance;
    }

    /**
     * 创建订单。成功：onSuccess(0, msg, data 的 JSON 文本，含 orderID、extension、notifyUrl)；
     * 失败：onFaile(code, msg, 服务器的 msg，没有时为响应体)
     */
    public void checkAuthCreateOrder(PayParams payParams, final ISDKListener listener) {
        // 渠道的 GS 服务器地址（sdk_params.json 的 initServer）
        String url = InitUtils.getInstance().getInitParams(GSUser.getInstance().getChannelName()) + CREATE_ORDER_PATH;

        Map<String, Object> params = new HashMap<>();
        // The fastjson round trip turns PayParams into a map keyed by property name. For example,
        // price 600 becomes "price": 600, and null fields are left out.
        Map<String, Object> payMap = JSON.parseObject(JSON.toJSONString(payParams));
        params.putAll(payMap);
        // These keys are put after putAll, so they override any pay property with the same name.
        // Before the game reports a role, the role fields are empty and serverID is "0".
        params.put("userID", FENLETIX.getInstance().getUtResult().getSdkUserID());
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        params.put("roleID", roleParams.getRoleID());
        params.put("roleName", roleParams.getRoleName());
        params.put("roleLevel", roleParams.getRoleLevel());
        params.put("serverID", roleParams.getServerID());
        LogUtils.d("checkAuthCreateOrder: " + url + " , " + params);

        // 下单期间显示加载框（GSPay 在结果回来或 2 秒后关闭）
        GSPay.getInstance().startWaitting();
        // The handler is bound to the main looper so the listener runs on the UI thread, whatever
        // thread the network plugin replies from.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String body = msg.obj == null ? "" : msg.obj.toString();
                LogUtils.d("checkAuthCreateOrder result: " + body);
                JSONObject result;
                try {
                    result = JSON.parseObject(body);
                } catch (Exception e) {
                    result = null;
                }
                if (result == null) {
                    // A null or empty body, or text that is not a JSON object, ends here with code
                    // -1 and the raw text.
                    listener.onFaile(-1, "", body);
                    return;
                }
                String resultMsg = result.getString("msg");
                Object data = result.get("data");
                // Success needs code to be present and 0, and data to be non-null.
                // {"code":0,"data":{"orderID":"A1"}} passes data as the text {"orderID":"A1"},
                // while {"code":0} with no data fails with code 0.
                if (result.containsKey("code") && result.getIntValue("code") == 0 && data != null) {
                    String dataText = data instanceof String ? (String) data : JSON.toJSONString(data);
                    listener.onSuccess(0, resultMsg, dataText);
                } else {
                    int code = result.containsKey("code") ? result.getIntValue("code") : -1;
                    listener.onFaile(code, resultMsg, TextUtils.isEmpty(resultMsg) ? body : resultMsg);
                }
            }
        };
        GSNetwork.getInstance().postRequest(url, params, GSNetwork.getInstance().getRequestHeader(), handler);
    }
}
