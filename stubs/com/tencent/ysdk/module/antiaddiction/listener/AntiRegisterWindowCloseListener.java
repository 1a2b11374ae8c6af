package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Stand-in for Tencent YSDK's listener for the closing of the real-name registration window
 * (outside code, com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener).
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
