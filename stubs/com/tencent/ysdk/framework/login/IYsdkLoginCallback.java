package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for Tencent YSDK's login callback (outside code, com.tencent.ysdk.framework.login.IYsdkLoginCallback).
 * The YSDKApi stand-in answers every loginWithUi through onYsdkLoginSuccess; the flag of the
 * UserLoginRet tells success (0) from failure.
 */
public interface IYsdkLoginCallback {
    void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController ysdkLoginController);

    void onYsdkLoginKickOut(UserLoginRet userLoginRet);

    boolean onYsdkLoginFail(UserLoginRet userLoginRet);

    void onYsdkLoginUiClose(UserLoginRet userLoginRet);

    void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet);

    void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet);
}
