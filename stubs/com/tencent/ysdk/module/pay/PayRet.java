package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent YSDK's pay result (outside code, com.tencent.ysdk.module.pay.PayRet).
 */
public class PayRet {
    /** 0: the request was handled, payState tells the outcome; otherwise flag tells the error */
    public int ret;
    /** -1: 结果未知，0: 支付成功，1: 用户取消，2: 支付异常 */
    public int payState;
    public int flag;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", realSaveNum=" + realSaveNum
                + ", payChannel=" + payChannel + ", provideState=" + provideState + ", extendInfo=" + extendInfo + "}";
    }
}
