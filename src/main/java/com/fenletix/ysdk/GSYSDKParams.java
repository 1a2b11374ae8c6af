/*
 * Mutable holder for one login session's values, filled through setters and read back through
 * getters with no checks; every field starts as null until it is set.
 */
package com.fenletix.ysdk;

/**
 * 应用宝登录会话参数（loginVerfiy 填入，支付时使用）
 */
public class GSYSDKParams {
    //服务器下单的回调（sdk 直购）
    private String callBack;
    private String openId;
    private String openKey;
    private String pf;
    private String pfKey;
    private String session_id;
    private String session_type;

    /**
     * Getters return exactly what was last set, including null or empty strings; nothing is
     * trimmed, checked or required, so callers must check values before using them.
     */
    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public void setPfKey(String pfKey) {
        this.pfKey = pfKey;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_type() {
        return session_type;
    }

    public void setSession_type(String session_type) {
        this.session_type = session_type;
    }
}
