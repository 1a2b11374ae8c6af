/*
 * Connects the FENLETIX host layer to YSDK login, payment and anti-addiction through one shared
 * instance. init registers a YSDKCallback, hooks activity lifecycle events and builds the login
 * config that login later hands to the YSDK login UI. A successful login stores the open id, keys
 * and pf values that loginVerfiy and doCharge read. Payment starts in queryBalance. It either
 * shows a balance dialog that leads to a coin recharge or a server charge, or it goes straight to
 * a goods purchase. YSDK payment and anti-addiction results come back through YSDKCallback, which
 * reports result codes to FENLETIX or shows anti-addiction dialogs through executeInstruction.
 */
package com.fenletix.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gs.sdk.ActivityCallbackAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSNetwork;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.LogUtils;
import com.gs.sdk.utils.ResourceUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge between FENLETIX and YSDK for login, payment and anti-addiction. Results reach
 * FENLETIX listeners as numeric codes: 18 init, 0 auth, 2 pay success, 3 pay failure, 4 logout, 8
 * exit.
 */
public class YingyongbaoSDK {
    /**
     * Created by getInstance on its first call, with no locking around the null check.
     */
    private static YingyongbaoSDK instance;
    /**
     * Set while an anti-addiction dialog or web popup is on screen, so executeInstruction shows at
     * most one at a time. The dialog button or the popup close button clears it.
     */
    public boolean mAntiAddictExecuteState = false;
    /**
     * True from a successful loginVerfiy until logout. It gates the anti-addiction game-start call
     * on resume and the game-end call in exit.
     */
    boolean isAntiaddictStart = false;
    /**
     * Host activity captured in init. It is used to load the payment icon asset, inflate the web
     * popup and build the account-switch dialog.
     */
    private Activity act;
    /**
     * Set only in the flag-0 login branch and sent to the charge server as openID by doCharge.
     */
    private String open_id;
    /**
     * Holds the pay token for QQ logins and the access token otherwise. doCharge sends it as
     * openKey, and loginVerfiy copies it into GSYSDKParams.
     */
    private String open_key;
    private String login_pf;
    private String login_pf_key;
    /**
     * Saved from the login callback so that onGameLoginSuccess can notify YSDK. It stays null
     * until the first successful login.
     */
    private IYsdkLoginController iYsdkLoginController;
    private Dialog loginDialog;
    /**
     * Built once by initLoginConfig and passed to loginWithUi, so login must follow init.
     */
    private YsdkLoginConfig ysdkLoginConfig;
    /**
     * Null until loginVerfiy has run. Each later login replaces it, and queryBalance writes its
     * callback URL before sdkBuyGoods reads it.
     */
    private GSYSDKParams ysdkParams;

    /**
     * Kept by queryBalance so that OnPayNotify can hand the same order to doCharge after a coin
     * recharge succeeds.
     */
    private PayParams payParams;

    private YingyongbaoSDK() {
    }

    /**
     * Returns the shared instance and creates it on the first call only.
     */
    public static YingyongbaoSDK getInstance() {
        if (instance == null) {
            instance = new YingyongbaoSDK();
        }
        return instance;
    }

    /**
     * Must run after FENLETIX has a context, because act and the coupon activity name in the login
     * config both come from it. Init success (code 18) is reported before the login config is
     * built.
     */
    public void init() {
        // YSDK is initialised before any of its listeners are registered.
        YSDKApi.init();
        // One callback object serves the crash, anti-addiction and register-window listeners; each
        // payment call creates its own.
        YSDKCallback callback = new YSDKCallback();
        act = FENLETIX.getInstance().getContext();
        //获取bugly异常实例携带的额外信息
        YSDKApi.setBuglyListener(callback);
        //设置防沉迷回调监听器实例
        YSDKApi.setAntiAddictListener(callback);
        //监听关闭提交信息框
        YSDKApi.setAntiRegisterWindowCloseListener(callback);

        FENLETIX.getInstance().onSuccessListenerResult(18, "method_init", "初始化成功");
        // Lifecycle hooks that FENLETIX forwards from the host activity.
        FENLETIX.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onResume() {
                super.onResume();
                // Resumes anti-addiction timing when the activity returns to the foreground, but
                // only while a login is active.
                if (isAntiaddictStart) {
                    YSDKApi.setAntiAddictGameStart();
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Every activity result goes to YSDK, whatever the request code.
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Drops the dialog reference when the activity is destroyed.
                loginDialog = null;
            }
        });
        // The config reads the FENLETIX context's class name, so it is built after that context is
        // available.
        initLoginConfig();
        // Channel name and version that GSUser reports for this integration.
        GSUser.getInstance().setChannelName("ysdk");
        GSUser.getInstance().setChannelVersion("2.2.3");
    }

    /**
     * Builds the login UI config from pack parameters: orientation and whether phone login is
     * offered. A missing orientation defaults to sensorLandscape, so portrait is used only when
     * the parameter is set and lacks "landscape".
     */
    private void initLoginConfig() {

        YsdkLoginConfig.YsdkLoginUiOrientation ysdkOrientation = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT;
        String screenOrientationStr = PackUtils.getInstance().getSDKParams().getString("screenOrientation", "");
        // An empty or missing parameter is treated as sensorLandscape.
        if (TextUtils.isEmpty(screenOrientationStr)) {
            screenOrientationStr = "sensorLandscape";
        }
        LogUtils.d("screenOrientation: " + screenOrientationStr);
        // Matching ignores case. Values containing "landscape", for example "sensorLandscape" or
        // "userLandscape", choose landscape. Anything else, for example "portrait", keeps portrait.
        if (screenOrientationStr.toLowerCase().contains("landscape")) {
            ysdkOrientation = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE;
        }
        LogUtils.d("YsdkLoginUiOrientation: " + ysdkOrientation);

        // Phone login stays off unless the pack parameter gs_ysdk_is_use_phone_login is true.
        boolean isUsePhoneLoginType = PackUtils.getInstance().getSDKParams().getBoolean("gs_ysdk_is_use_phone_login", false);
        LogUtils.d("isUsePhoneLoginType: " + isUsePhoneLoginType);
        // Turns on auto login, enforced anti-addiction with its dialog, QQ and WeChat platforms, a
        // close button and a failure toast, with the chosen orientation.
        ysdkLoginConfig = new YsdkLoginConfig.Builder().
                //指定优惠券显示所在的窗体名字
                configCouponViewShownInActivityClassName(FENLETIX.getInstance().getContext().getClass().getName()).
                //设置是否YSDK登录时自动登录
                configYsdkAutoLogin(true).
                //配置是否跳过YSDK防沉迷
                configSkipYsdkAntiAddiction(false).
                //设置是否显示防沉迷对话框
                configYsdkAntiAddictionDialog(true).
                //配置登录平台
                configLoginPlatform(ePlatform.QQ, ePlatform.WX).
                configPhoneLoginPlatform(isUsePhoneLoginType).
                //关闭按钮
                        configShowCloseButton(true).
                //设置是否显示登录失败的提示
                        configShowLoginFailToast(true).configLoginUiOrientation(ysdkOrientation).
                //创建实例
                        create();
    }

    /**
     * Opens the YSDK login UI with the config from init. Results arrive in the anonymous callback.
     * Flag 0 stores the credentials and calls loginVerfiy; the listed error flags report a failure
     * and log out.
     */
    public void login() {
        YSDKApi.loginWithUi(ysdkLoginConfig, FENLETIX.getInstance().getContext(), new IYsdkLoginCallback() {
            /**
             * Ysdk登录回调函数，这里根据返回的信息，判断登陆是否成功 以及用户相关的一些信息
             * @param   userLoginRet    用户登陆信息
             * @param   ysdkLoginController   ysdk登陆完成控制类，游戏登录成功后通过它通知YSDK
             */

            @Override
            public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController ysdkLoginController) {
                LogUtils.d("userLoginRet.open_id: " + userLoginRet.open_id);
                try {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                    // Flag 0 is success. Each listed error flag reports its own message, with code
                    // 111 for the two cancel flags and 1 otherwise, and then logs out. Flag 3103
                    // is ignored. Any other flag reports an unknown error and logs out.
                    switch (userLoginRet.flag) {
                        case 0:
                            //登录成功
                            ePlatform platform = getPlatform();
                            //游戏登录态
                            open_id = userLoginRet.open_id;
                            // The platform comes from the stored login record. QQ keeps the pay
                            // token as open_key and every other platform keeps the access token.
                            if (platform == ePlatform.QQ) {
                                open_key = userLoginRet.getPayToken();
                            } else {
                                open_key = userLoginRet.getAccessToken();
                            }
                            login_pf = userLoginRet.pf;
                            login_pf_key = userLoginRet.pf_key;
                            iYsdkLoginController = ysdkLoginController;

                            // Reports auth success with code 0 and starts anti-addiction timing.
                            loginVerfiy();
                            break;
                        case 1001:
                            FENLETIX.getInstance().onFailListenerResult(111, "method_login", "用户取消授权，请重试");
                            // logout also reports code 4, so a failed login sends both a fail
                            // result and a logout success.
                            logout();
                            break;
                        case 1002:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "QQ登录失败，请重试");
                            logout();
                            break;
                        case 1003:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "QQ登录异常，请重试");
                            logout();
                            break;
                        case 1004:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "手机未安装手Q，请安装后重试");
                            logout();
                            break;
                        case 1005:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "手机手Q版本太低，请升级后重试");
                            logout();
                            break;
                        case 2000:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "手机未安装微信，请安装后重试");
                            logout();
                            break;
                        case 2001:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "手机微信版本太低，请升级后重试");
                            logout();
                            break;
                        case 2002:
                            FENLETIX.getInstance().onFailListenerResult(111, "method_login", "用户取消授权，请重试");
                            logout();
                            break;
                        case 2003:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "用户拒绝了授权，请重试");
                            logout();
                            break;
                        case 2004:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "微信登录失败，请重试");
                            logout();
                            break;
                        case 3100:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "您尚未登录或者之前的登录已过期，请重试");
                            logout();
                            break;
                        case 3101:
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "您的账号没有进行实名认证，请实名认证后重试");
                            logout();
                            break;
                        case 3103:
                            //此状态不做处理
                            break;
                        default:
                            //登录失败
                            FENLETIX.getInstance().onFailListenerResult(1, "method_login", "未知的错误");
                            logout();
                            break;
                    }
                } catch (Throwable e) {
                    // Exceptions here are only logged, so FENLETIX receives no login result in
                    // that case.
                    LogUtils.d("登录出错：" + e.toString());
                }

            }

            /**
             *
             * @param userLoginRet 用户登陆信息
             */
            @Override
            public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
                // A kicked-out session is logged out, which reports code 4.
                logout();

            }

            /**
             *
             * @param userLoginRet 用户登陆信息
             */
            @Override
            public boolean onYsdkLoginFail(UserLoginRet userLoginRet) {
                // Returns false and reports nothing to FENLETIX.
                return false;
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet userLoginRet) {

            }


            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet) {

            }


            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet) {

            }
        });


    }

    /**
     * Clears the anti-addiction flag before the YSDK logout so that onResume and exit stop sending
     * start and end events. It reports code 4 on every call.
     */
    public void logout() {
        /**
         * 游戏退出登录时的调用接口
         */
        isAntiaddictStart = false;
        YSDKApi.logout();
        FENLETIX.getInstance().onSuccessListenerResult(4, "method_logout", "用户注销成功");
    }

    /**
     * Entry point for payment. The server extension must be JSON with a state field. State 1002
     * uses notifyUrl as the charge URL and shows the balance dialog with the money value as coins,
     * for example {"state":1002,"money":50,...}. State 1001 stores callbackUrl and buys goods
     * directly. Unparseable JSON reports code 3.
     */
    protected void queryBalance(PayParams payParams) {
        this.payParams = payParams;

        LogUtils.d("应用宝支付：queryBalance : " + payParams.getServerExtension());
        String serverExtension = payParams.getServerExtension();
        try {
            JSONObject jsonObject = new JSONObject(serverExtension);
            // optInt returns 0 for a missing key, so a missing or unknown state matches neither
            // branch and no pay result is reported.
            int state = jsonObject.optInt("state");
            int haveGold = jsonObject.optInt("money");
            if (state == 1002) {
//                直接充值
                payParams.setPayNotifyUrl(jsonObject.optString("notifyUrl"));
                showBalanceDialog(payParams, haveGold);
            } else if (state == 1001) {
                //服务器下单
                final String callbackUrl = jsonObject.optString("callbackUrl");
                getYsdkParams().setCallBack(callbackUrl);
//                sdk直购
                sdkBuyGoods(payParams);
            }
        } catch (JSONException e) {
            FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", "支付查询余额失败： " + e.getMessage());
        }
    }

    public void setAppKey(String payAppKey) {
        this.payAppKey = payAppKey;
    }

    /**
     * Coins per yuan. Prices are in fen, so coins = price / 100 * pointRate; needNewPay and
     * payWithYingyongbao share this formula.
     */
    private int pointRate = 10;

    /**
     * Zone id sent both to the charge server in doCharge and to YSDK recharge.
     */
    private int zoneID = 1;
    private String payAppKey = "";
    /**
     * Records which flow started the current YSDK payment: true for a direct purchase, false for a
     * coin recharge. OnPayNotify uses it to choose between reporting success at once and charging
     * the server first.
     */
    private boolean isMidasPay = false;

    /**
     * Direct purchase path. It encodes the bundled sample_yuanbao.png icon as PNG bytes and calls
     * buyGoods with the callback URL stored by queryBalance. An empty URL reports code 3 instead.
     */
    private void sdkBuyGoods(final PayParams params) {
        isMidasPay = true;
        LogUtils.d("开始直购模式");
        PayItem item = new PayItem();
        item.id = "" + params.getProductId();
        item.name = "" + params.getProductName();
        item.desc = "" + params.getProductDesc();
        item.price = params.getPrice() / 10;
        item.num = 1;
        item.unit = "道具";
        Bitmap imageFromAssetsFile = YingyongbaoSDKTool.getImageFromAssetsFile(act, "sample_yuanbao.png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        imageFromAssetsFile.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] resData = stream.toByteArray();
        String goodsTokenUrl = getYsdkParams().getCallBack();
        LogUtils.d("服务器下单： " + goodsTokenUrl);
        if (TextUtils.isEmpty(getYsdkParams().getCallBack())) {
            FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", "支付失败，服务器下单失败");
        } else {
            // A new YSDKCallback receives OnPayNotify. Because isMidasPay is already true, success
            // is reported there directly as code 2.
            YSDKApi.buyGoods("1", goodsTokenUrl, resData, "ysdkExt", new YSDKCallback());
        }

    }

    /**
     * Builds the balance dialog on the UI thread. When the price needs more coins than haveGold,
     * the button reads 充值 and starts a YSDK recharge. Otherwise it reads 购买 and charges the server
     * directly. Cancel reports code 3.
     */
    private void showBalanceDialog(final PayParams payParams, final int haveGold) {
        LogUtils.d("应用宝支付：showBalanceDialog ");
        FENLETIX.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder balanceDialog = new AlertDialog.Builder(FENLETIX.getInstance().getContext());
                balanceDialog.setTitle("充值提示");
                balanceDialog.setMessage("剩余游戏币:" + haveGold);
                // Example: a price of 650 fen needs 65 coins. With haveGold 40, payFlag is true
                // and a recharge runs; with haveGold 100, it is false and doCharge runs.
                final boolean payFlag = needNewPay(payParams.getPrice(), haveGold);
                balanceDialog.setPositiveButton(!payFlag ? "购买" : "充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.d("应用宝支付： balanceDialog.setPositiveButton : " + payFlag);
//                        true, 调用充值
//                        false, 走普通的扣费流程。
                        if (payFlag) {
                            payWithYingyongbao(payParams);
                        } else {
                            doCharge(payParams, false);
                        }
                    }
                });
                balanceDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    //设置取消按钮的点击事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", "支付失败，用户取消");
                    }
                });
                // Back presses and outside touches can't close the dialog, so a button press is
                // the only way out.
                balanceDialog.setCancelable(false);
                balanceDialog.show();
            }
        });


    }

    /**
     * 根据比较是否需要先充值，还是直接扣费
     *
     * @param price 价格（分）
     * @param haveGold 剩余游戏币
     */
    private boolean needNewPay(int price, int haveGold) {
        // Float division keeps the fraction until the cast truncates it: 199 fen gives 1.99 * 10 =
        // 19.9, so 19 coins. A balance equal to the needed coins counts as enough.
        int pointNum = (int) ((price / 100f) * pointRate);
        return pointNum > haveGold;
    }

    /**
     * Posts the order, channel, user and login credentials to the pay notify URL, with the GS
     * version as the ApiVersion header. accountType is 2 for QQ, 1 for WeChat and 3 otherwise.
     * isNewPay is passed unchanged to showChargeResult.
     */
    private void doCharge(final PayParams payParams, final boolean isNewPay) {
        // Any exception while building or sending the request is only logged by the outer catch,
        // and no pay result is reported.
        try {
            ePlatform platform = getPlatform();
            String platformStr = "3";
            if (platform == ePlatform.QQ) {
                platformStr = "2";
            } else if (platform == ePlatform.WX) {
                platformStr = "1";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("orderid", payParams.getOrderId());
            params.put("channelID", FENLETIX.getInstance().getCurrChannel());
            params.put("userID", String.valueOf(FENLETIX.getInstance().getUtResult().getSdkUserID()));
            params.put("accountType", platformStr);
            params.put("openID", open_id);
            params.put("openKey", open_key);
            params.put("pf", login_pf);
            params.put("pfkey", login_pf_key);
            params.put("zoneid", String.valueOf(zoneID));
            LogUtils.e("params==" + params.keySet());

            Map<String, Object> headerParams = new HashMap<>();
            headerParams.put("ApiVersion", FENLETIX.getInstance().getGSVersion());
            // RequestHandler parses the response and calls onSuccess only when its code is 0;
            // otherwise it calls onFaile.
            GSNetwork.getInstance().postRequest(payParams.getPayNotifyUrl(), params, headerParams, new RequestHandler(new ISDKListener() {
                @Override
                public void onSuccess(int code, String msg, Object result) {
                    LogUtils.d("notify-onSuccess:" + payParams.getPayNotifyUrl() + " =================  " + result.toString());
                    StringBuilder payResultPromet = new StringBuilder();
                    try {
                        JSONObject payResultObj = new JSONObject(result.toString());
                        if (code == 0) {
                            //服务器返回落地成功,后续操作
                            payResultPromet.setLength(0);
                            showChargeResult(payResultObj, isNewPay);
                        } else {
                            payResultPromet.append("支付扣款失败,状态码").append(code);
                        }
                    } catch (Throwable e) {
                        payResultPromet.append("支付扣款失败").append(e.getMessage());
                    }
                    if (!TextUtils.isEmpty(payResultPromet.toString())) {
                        FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", payResultPromet.toString());

                    }
                }

                @Override
                public void onFaile(int code, String msg, String errorMsg) {
                    LogUtils.e("notify-onSuccess:" + code + " =================  " + errorMsg);
                    // A nonzero response code or an unparseable body ends here with the
                    // network-error message.
                    FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", "支付扣款失败，网络错误");
                }
            }));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * Reads code from the server JSON on the UI thread. Code 0 reports code 2 and shows a toast,
     * and any other code reports nothing. A missing or non-integer code throws, and the catch
     * reports code 3.
     */
    public void showChargeResult(final JSONObject resultObj, final boolean isPayYb) {
        FENLETIX.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int resultCode = resultObj.getInt("code");
                    if (resultCode == 0) {
                        FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", "充值成功");
                        Toast.makeText(FENLETIX.getInstance().getContext(), "充值成功", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", "充值失败，扣款完成，参数解析异常");
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Coin recharge path. Clearing isMidasPay makes OnPayNotify call doCharge after YSDK reports
     * success. The call asks YSDK to recharge the needed coins in zone zoneID, with isCanChange
     * false, and passes the order id along.
     */
    public void payWithYingyongbao(final PayParams params) {
        isMidasPay = false;
        Bitmap imageFromAssetsFile = YingyongbaoSDKTool.getImageFromAssetsFile(act, "sample_yuanbao.png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageFromAssetsFile.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] resData = stream.toByteArray();
        String orderId = params.getOrderId();
        // The same coins that needNewPay asks for: a price of 650 recharges 6.5 * 10 = 65 coins.
        int saveValue = (int) ((params.getPrice() / 100f) * pointRate);
        boolean isCanChange = false;
        YSDKApi.recharge(zoneID + "", saveValue + "", isCanChange, resData, orderId, new YSDKCallback());
    }

    /**
     * Ends anti-addiction timing only while a login is active, then reports code 8 on every call.
     * It does not log out.
     */
    public void exit() {
        // 召唤游戏退出接口
        if (isAntiaddictStart) {
            YSDKApi.setAntiAddictGameEnd();
        }
        FENLETIX.getInstance().onSuccessListenerResult(8, "method_exit", "退出成功");
    }

    /**
     * 获取用户平台类型
     */
    public ePlatform getPlatform() {
        // Reads the stored login record into a new object on each call. Any nonzero flag yields
        // ePlatform.None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }

    private void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * Shows an anti-addiction instruction unless one is already on screen. Types 1 and 2 use a
     * native alert. Type 3 loads the url in a WebView popup. Other types do nothing. Closing
     * either kind with modal 1 logs out. Each instruction shown is reported to YSDK with the
     * current time.
     */
    public void executeInstruction(AntiAddictRet antiAddictRet) {
//      modal，type，title，content，url，btn，ruleFamily
        int modal = antiAddictRet.modal;
        int type = antiAddictRet.type;
//type，1.tip，2.manager，3.web
        if (type == 1 || type == 2) {
            // The flag is set before showing and cleared only by the button, so notices that
            // arrive while a dialog is up are dropped, not queued.
            if (!mAntiAddictExecuteState) {
                changeExecuteState(true);
                AlertDialog.Builder dialog = new AlertDialog.Builder(FENLETIX.getInstance().getContext());
                dialog.setTitle(antiAddictRet.title);
                dialog.setMessage(antiAddictRet.content);
                dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //属性值=1，下线；属性值=2，不下线
                        if (modal == 1) {
                            logout();
                        }
                        changeExecuteState(false);
                    }
                });
//                    点击空白的地方 不能取消掉Dialog。
                dialog.setCancelable(false);
                dialog.show();
                // 上报弹窗出现事件，并开始计时
                YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
            }
//            增加处理web相关逻辑
        } else if (type == 3) {
            if (!mAntiAddictExecuteState) {
                mAntiAddictExecuteState = true;
                // Layout and view ids are resolved by name at runtime. The host package must
                // therefore contain pop_window_web_layout, pop_window_webview and
                // pop_window_close.
                View popView = View.inflate(act, ResourceUtils.getResourceID(FENLETIX.getInstance().getContext(), "R.layout.pop_window_web_layout"), null);
                WebView webView = popView.findViewById(ResourceUtils.getResourceID(FENLETIX.getInstance().getContext(), "R.id.pop_window_webview"));
                Button close = popView.findViewById(ResourceUtils.getResourceID(FENLETIX.getInstance().getContext(), "R.id.pop_window_close"));

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(antiAddictRet.url);
                // The popup has a fixed size of 1000 by 1000 pixels and is shown centred.
                final PopupWindow popWindow = new PopupWindow(popView, 1000, 1000);
                popWindow.setTouchable(true); // 设置PopupWindow可触摸
                popWindow.setOutsideTouchable(false); // 设置非PopupWindow区域不可触摸
                popWindow.setBackgroundDrawable(new BitmapDrawable());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (modal == 1) {
                            logout();
                        }
                        // The popup is dismissed before the flag is cleared, so a new instruction
                        // can open only after this one is gone.
                        popWindow.dismiss();
                        changeExecuteState(false);
                    }
                });
                popWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
                // 上报弹窗出现事件，并开始计时
                YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
            }
        }
    }

    /**
     * Null until loginVerfiy has run.
     */
    public GSYSDKParams getYsdkParams() {
        return ysdkParams;
    }

    public void setYsdkParams(GSYSDKParams ysdkParams) {
        this.ysdkParams = ysdkParams;
    }

    /**
     * 获取用户的登录信息并通知登录结果
     */
    private void loginVerfiy() {

        // Builds the auth JSON and a GSYSDKParams from the login record, stores the params,
        // reports code 0 and starts anti-addiction timing. The JSON openkey is always the access
        // token, while GSYSDKParams gets open_key, which is the pay token for QQ. Platforms other
        // than QQ, WeChat or phone get no accountType and no session fields.
        try {

            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openid", ret.open_id);
            jsonObject.put("openkey", ret.getAccessToken());

            GSYSDKParams ysdkAcountInfo = new GSYSDKParams();
            ysdkAcountInfo.setOpenId(ret.open_id);
            ysdkAcountInfo.setPf(ret.pf);
            ysdkAcountInfo.setPfKey(ret.pf_key);

            ePlatform platform = getPlatform();
            ysdkAcountInfo.setOpenKey(open_key);
            if (platform == ePlatform.QQ) {
                jsonObject.put("accountType", 2);
                // Session id and type strings depend on the platform and are later read back as
                // session_id and session_type.
                ysdkAcountInfo.setSession_id("openid");
                ysdkAcountInfo.setSession_type("kp_actoken");
            } else if (platform == ePlatform.WX) {
                jsonObject.put("accountType", 1);
                ysdkAcountInfo.setSession_id("hy_gameid");
                ysdkAcountInfo.setSession_type("wc_actoken");
            } else if (platform == ePlatform.Phone) {
                jsonObject.put("accountType", 3);
                ysdkAcountInfo.setSession_id("hy_gameid");
                ysdkAcountInfo.setSession_type("st_local_third_party");
            }
            // Stored before code 0 is reported, so listeners of that result can already read
            // getYsdkParams.
            setYsdkParams(ysdkAcountInfo);
            FENLETIX.getInstance().onSuccessListenerResult(0, "method_auth_user", jsonObject.toString());
            YSDKApi.setAntiAddictGameStart();
            // The flag is raised only after the start call, so onResume and exit act only after a
            // completed auth.
            isAntiaddictStart = true;
            // Failures in this block are only logged and don't undo the auth already reported.
            try {
                JSONObject ysdkAcountInfoStr = new JSONObject();
                ysdkAcountInfoStr.put("openid", ysdkParams.getOpenId());
                ysdkAcountInfoStr.put("openkey", ysdkParams.getOpenKey());
                ysdkAcountInfoStr.put("pf", ysdkParams.getPf());
                ysdkAcountInfoStr.put("pf_key", ysdkParams.getPfKey());
                ysdkAcountInfoStr.put("session_id", ysdkParams.getSession_id());
                ysdkAcountInfoStr.put("session_type", ysdkParams.getSession_type());
                GSYsdkPay ysdkPay = new GSYsdkPay();
                ysdkPay.setExtension(ysdkAcountInfoStr.toString());
            } catch (Throwable e) {
                LogUtils.d(e.getMessage());
            }
        } catch (Exception e) {
            LogUtils.d(e);
            // An exception before the auth report ends with login failure code 1 carrying the
            // exception message, and anti-addiction is not started.
            FENLETIX.getInstance().onFailListenerResult(1, "method_login", e.getMessage());
        }
    }

    /**
     * Notifies YSDK through the controller saved at login success. Before the first successful
     * login it does nothing.
     */
    public void onGameLoginSuccess() {
        IYsdkLoginController controller = this.iYsdkLoginController;
        if (controller != null) {
            controller.onGameLoginSuccess();
        }
    }

    /**
     * 按返回结果中的 code 把网络请求结果分发给监听器
     */
    private static class RequestHandler extends Handler {
        private ISDKListener listener;

        public RequestHandler(ISDKListener listener) {
            this.listener = listener;
        }

        /**
         * The Handler is built with no Looper argument, so it runs on the looper of the thread
         * that called doCharge. optInt defaults to 0, so a JSON body without a code field counts
         * as success. A non-JSON body calls onFaile with code 1.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d("应用宝query接口：", msg.obj.toString());
            JSONObject responseJson = null;
            try {
                responseJson = new JSONObject(msg.obj.toString());
                int code = responseJson.optInt("code");
                if (code == 0) {
                    listener.onSuccess(code, "", msg.obj.toString());
                } else {
                    listener.onFaile(code, "", msg.obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFaile(1, "", e.getMessage());
            }

        }
    }

    /**
     * Shared listener for crash extras, payment results and anti-addiction notices. It calls back
     * into the enclosing instance's logout, doCharge and executeInstruction.
     */
    class YSDKCallback implements BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
        /**
         * 异账号时让用户选择使用本地账号还是拉起账号
         */
        private void showDiffLogin() {
            FENLETIX.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder diffDialog = new AlertDialog.Builder(act);
                    diffDialog.setTitle("异账号提示");
                    diffDialog.setMessage("你当前拉起的账号和你的本地账号不一致，请选择使用哪一个账号登录");
                    diffDialog.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!YSDKApi.switchUser(false)) {
                                logout();
                            }
                        }
                    });
                    diffDialog.setNegativeButton("拉起账号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!YSDKApi.switchUser(true)) {
                                logout();
                            }
                        }
                    });
                    diffDialog.show();
                }
            });
        }

        /**
         * 添加 Bugly 回调监听器
         *
         * @return 异常时会上报到 Bugly 的附加信息
         */
        @Override
        public String OnCrashExtMessageNotify() {
            // Timestamp added to crash reports, formatted with the device's default locale and
            // time zone.
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "new Upload extra crashing message for bugly on "
                    + dateFormat.format(date);
        }

        /**
         * 获取错误数据
         *
         * @return 一些附加的二进制格式数据
         */
        @Override
        public byte[] OnCrashExtDataNotify() {
            // No binary crash data is attached.
            return new byte[0];
        }

        /**
         * ysdk支付回调函数
         * 当ysdk完成充值之后会执行该回调函数，根据错误码来判断充值或购买物品的状态。
         *
         * @param payRet：支付结果信息
         */
        @Override
        public void OnPayNotify(PayRet payRet) {
            // When ret is 0, payState decides the outcome. Any other ret is turned into a code-3
            // message chosen by flag, and flag 3100 also logs out.
            if (payRet.ret == 0) {
                switch (payRet.payState) {
                    case -1: // 支付结果未知（请查询余额确认）
                        String payMsg_unknown = "用户支付结果未知，建议查询余额：" + payRet.toString();
                        FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", payMsg_unknown);
                        break;
                    case 0: // 支付成功
                        String payMsg_0 = "用户支付成功，支付金额" + payRet.realSaveNum + ";使用渠道：" + payRet.payChannel
                                + ";发货状态：" + payRet.provideState + ";业务类型：" + payRet.extendInfo + ";建议查询余额：" + payRet.toString();
                        LogUtils.d("isMidasPay: " + isMidasPay);
                        // After a coin recharge the order still has to be charged on the server,
                        // so showChargeResult reports success later. A direct purchase reports
                        // code 2 here.
                        if (!isMidasPay) {
                            doCharge(payParams, true);
                        } else {
                            FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", payMsg_0);
                        }
                        break;
                    case 1: // 用户取消支付
                        String payMsg_1 = "用户取消支付：" + payRet.toString();
                        FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", payMsg_1);
                        break;
                    case 2: // 支付异常
                        String payMsg_2 = "支付异常" + payRet.toString();
                        FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", payMsg_2);
                        break;
                    // Pay states other than the listed ones report nothing.
                    default:
                        break;
                }
            } else {
                String msg = "支付异常" + payRet.toString();
                // 4001：用户取消 4002：参数错误
                if (payRet.flag == 4001) {
                    msg = "用户取消支付：" + payRet.toString();
                    // 3100：登录态过期，需要重新登录
                } else if (payRet.flag == 3100) {
                    msg = "登录态过期，请重新登录：" + payRet.toString();
                    // logout reports code 4 in addition to the code 3 sent below.
                    logout();
                } else if (payRet.flag == 4002) {
                    msg = "支付失败，参数错误" + payRet.toString();
                }
                FENLETIX.getInstance().onSuccessListenerResult(3, "method_pay", msg);
                LogUtils.d(msg);
            }
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {//防沉迷登陆提示
            // Only notices with ret 0 are acted on. Every ruleFamily, listed or not, reaches
            // executeInstruction.
            if (ret.ret == 0) {
                switch (ret.ruleFamily) {
                    case "xg_work_tip":
                    case "xg_alltime_noplaytime":
                    case "xg_holiday_tip":
                    case "xg_holiday_noplay":
                    case "xg_work_noplay":
                        break;
                    default:
                        break;
                }
                //                    根据不同的类型 执行不同的指令
                executeInstruction(ret);
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {//防沉迷游戏时间超时提示
            // Same handling as onLoginLimitNotify: any ret-0 notice goes to executeInstruction
            // whatever its ruleFamily.
            if (ret.ret == 0) {
                switch (ret.ruleFamily) {
                    case "xg_work_tip":
                    case "xg_alltime_noplaytime":
                    case "xg_holiday_tip":
                    case "xg_holiday_noplay":
                    case "xg_work_noplay":
                        break;
                    default:
                        break;
                }
//                    根据不同的类型 执行不同的指令
                executeInstruction(ret);
            }
        }

        @Override
        public void onWindowClose() {

        }
    }
}
