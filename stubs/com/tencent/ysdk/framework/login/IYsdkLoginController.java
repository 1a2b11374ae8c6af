package com.tencent.ysdk.framework.login;

/**
 * Stand-in for Tencent YSDK's login controller (outside code, com.tencent.ysdk.framework.login.IYsdkLoginController):
 * the game tells YSDK through it that its own login finished.
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
