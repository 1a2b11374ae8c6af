package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Stand-in for Tencent YSDK's anti-addiction listener (outside code,
 * com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener): receives the login-limit and
 * play-time-limit notices.
 */
public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
