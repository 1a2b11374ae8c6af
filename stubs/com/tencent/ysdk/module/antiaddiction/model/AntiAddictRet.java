package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for Tencent YSDK's anti-addiction notice (outside code,
 * com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet).
 */
public class AntiAddictRet {
    /** 0: the notice is valid */
    public int ret;
    /** 规则族，例如 xg_work_tip */
    public String ruleFamily;
    /** 1: 下线，2: 不下线 */
    public int modal;
    /** 1: tip，2: manager，3: web */
    public int type;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", ruleFamily=" + ruleFamily + ", modal=" + modal + ", type=" + type
                + ", title=" + title + ", content=" + content + ", url=" + url + "}";
    }
}
