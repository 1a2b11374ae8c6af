/*
 * Payment plugin that routes each payment to the YingyongbaoSDK singleton and hands extension
 * strings to GSPay.
 */
package com.fenletix.ysdk;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.api.IPay;
import com.gs.sdk.utils.Arrays;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.pack.PackUtils;

public class GSYsdkPay implements IPay {

    private final static String[] supportMethods = new String[]{"delayInitSDK", "setExtension", "pay"};

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethods, methodName);
    }

    @Override
    public void delayInitSDK() {

    }

    @Override
    public void setExtension(String extension) {
        GSPay.getInstance().setExtension(extension);
    }

    @Override
    public void pay(PayParams payParams) {
        SDKParams sdkParams = PackUtils.getInstance().getSDKParams();
        // The app key is set only when the develop params contain payAppKey. Its value comes from
        // the packed SDK params, and an empty string is used when absent. The payment itself
        // starts with a balance query that carries the pay params.
        if (FENLETIX.getInstance().getDevelopParams().contains("payAppKey")) {
            YingyongbaoSDK.getInstance().setAppKey(sdkParams.getString("payAppKey", ""));
        }
        YingyongbaoSDK.getInstance().queryBalance(payParams);
    }
}
