package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent YSDK's login result (outside code, com.tencent.ysdk.module.user.UserLoginRet).
 */
public class UserLoginRet {
    /** 0: 登录成功，其他值为错误码 */
    public int flag;
    /** ePlatform 的值 */
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    private String accessToken;
    private String payToken;

    public UserLoginRet() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /**
     * Set by the YSDKApi stand-in when it signs in or copies its login record.
     */
    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
