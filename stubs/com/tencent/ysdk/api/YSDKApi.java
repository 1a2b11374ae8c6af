package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.UUID;

/**
 * Stand-in for Tencent YSDK's static API (outside code, com.tencent.ysdk.api.YSDKApi): a plain
 * sign-in and billing service with no UI and no network. Every answer is given at once, on the
 * calling thread.
 * <ul>
 * <li>loginWithUi signs in (flag 0) on the first platform of the config with a fresh open id and
 * fresh tokens and keeps that as the login record; getLoginRecord copies it (flag 3100 when there
 * is none); logout clears it. Test hook: {@link #setNextLoginFlag(int)}.</li>
 * <li>recharge and buyGoods answer "user cancelled" (ret 0, payState 1). Test hook:
 * {@link #setPaid(boolean)}.</li>
 * <li>Anti-addiction notices reach the registered AntiAddictListener only through the test hooks
 * {@link #notifyLoginLimit(AntiAddictRet)} and {@link #notifyTimeLimit(AntiAddictRet)}.</li>
 * </ul>
 */
public class YSDKApi {
    private static final String TAG = "YSDK.YSDKApi";
    /** 登录态不存在或已过期 */
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    /** 登录配置中没有可用的平台 */
    private static final int FLAG_NO_PLATFORM = -1;

    private static UserLoginRet loginRecord;
    private static int nextLoginFlag = 0;
    private static volatile boolean paid = false;
    private static AntiAddictListener antiAddictListener;
    private static volatile boolean antiAddictGameStarted = false;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener " + listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Log.i(TAG, "setAntiRegisterWindowCloseListener " + listener);
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        antiAddictGameStarted = false;
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute " + ret + " at " + time);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * Signs in on the first platform of the config and answers through onYsdkLoginSuccess. A flag
     * set by {@link #setNextLoginFlag(int)} is answered instead (once), with no login record kept.
     */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        Log.i(TAG, "loginWithUi " + config);
        SdkContext.getInstance().setContext(activity);
        UserLoginRet ret = new UserLoginRet();
        ePlatform platform = ePlatform.None;
        if (config != null && !config.getLoginPlatforms().isEmpty()) {
            platform = config.getLoginPlatforms().get(0);
        }
        int flag;
        synchronized (YSDKApi.class) {
            flag = nextLoginFlag;
            nextLoginFlag = 0;
        }
        if (flag == 0 && platform == ePlatform.None) {
            flag = FLAG_NO_PLATFORM;
        }
        ret.flag = flag;
        ret.platform = platform.ordinal();
        if (flag == 0) {
            ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            ret.pf = platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString().replace("-", "");
            ret.setTokens(UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", ""));
            UserLoginRet record = new UserLoginRet();
            copy(ret, record);
            synchronized (YSDKApi.class) {
                loginRecord = record;
            }
        }
        Log.i(TAG, "login answer " + ret);
        callback.onYsdkLoginSuccess(ret, new IYsdkLoginController() {
            @Override
            public void onGameLoginSuccess() {
                Log.i(TAG, "onGameLoginSuccess");
            }
        });
    }

    /**
     * @return 0 and the record copied into ret, or 3100 (also put in ret.flag) when nobody is
     * signed in
     */
    public static synchronized int getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            return ret.flag;
        }
        copy(loginRecord, ret);
        return ret.flag;
    }

    public static synchronized void logout() {
        loginRecord = null;
        Log.i(TAG, "logout");
    }

    public static boolean switchUser(boolean switchToLaunchUser) {
        Log.i(TAG, "switchUser " + switchToLaunchUser);
        return true;
    }

    /**
     * 充值游戏币：answers through listener.OnPayNotify.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
        Log.i(TAG, "recharge zoneId=" + zoneId + ", saveValue=" + saveValue + ", isCanChange=" + isCanChange
                + ", icon bytes=" + (resData == null ? 0 : resData.length) + ", ext=" + ysdkExtInfo);
        int saveNum = 0;
        try {
            saveNum = Integer.parseInt(saveValue);
        } catch (NumberFormatException e) {
            Log.e(TAG, "recharge saveValue " + saveValue);
        }
        listener.OnPayNotify(payAnswer(saveNum, ysdkExtInfo));
    }

    /**
     * 道具直购：answers through listener.OnPayNotify.
     */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] resData, String ysdkExtInfo, PayListener listener) {
        Log.i(TAG, "buyGoods zoneId=" + zoneId + ", goodsTokenUrl=" + goodsTokenUrl
                + ", icon bytes=" + (resData == null ? 0 : resData.length) + ", ext=" + ysdkExtInfo);
        listener.OnPayNotify(payAnswer(0, ysdkExtInfo));
    }

    private static PayRet payAnswer(int saveNum, String extendInfo) {
        PayRet payRet = new PayRet();
        payRet.ret = 0;
        payRet.extendInfo = extendInfo;
        if (paid) {
            payRet.payState = 0;
            payRet.realSaveNum = saveNum;
        } else {
            // 用户取消支付
            payRet.payState = 1;
        }
        Log.i(TAG, "pay answer " + payRet);
        return payRet;
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.setTokens(from.getAccessToken(), from.getPayToken());
    }

    // ---- test hooks ----

    /**
     * Test hook: the next loginWithUi answers with this flag (0 = normal sign-in).
     */
    public static synchronized void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /**
     * Test hook: while true, recharge and buyGoods answer paid (payState 0); false (the default)
     * brings back "user cancelled".
     */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Test hook: sends a login-limit notice to the registered AntiAddictListener.
     */
    public static void notifyLoginLimit(AntiAddictRet ret) {
        if (antiAddictListener != null) {
            antiAddictListener.onLoginLimitNotify(ret);
        }
    }

    /**
     * Test hook: sends a play-time-limit notice to the registered AntiAddictListener.
     */
    public static void notifyTimeLimit(AntiAddictRet ret) {
        if (antiAddictListener != null) {
            antiAddictListener.onTimeLimitNotify(ret);
        }
    }

    /**
     * @return whether anti-addiction timing runs (setAntiAddictGameStart, until setAntiAddictGameEnd)
     */
    public static boolean isAntiAddictGameStarted() {
        return antiAddictGameStarted;
    }
}
