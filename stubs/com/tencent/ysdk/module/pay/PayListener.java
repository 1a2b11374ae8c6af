package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent YSDK's pay listener (outside code, com.tencent.ysdk.module.pay.PayListener).
 */
public interface PayListener {
    void OnPayNotify(PayRet payRet);
}
