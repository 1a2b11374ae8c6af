/*
 * Routes host calls into the SDK plugins and turns plugin results back into host callbacks. init
 * captures the top Activity and the listener, then initializes the network, user, pay, ads,
 * analytics and action plugins in that order. call, callBool and callString dispatch on module and
 * function strings, and plugins answer later through onSuccessListenerResult or
 * onFailListenerResult. Those methods build a code/msg JSON text, run analytics and action reports
 * for login, logout and pay, and post the text to the listener on the main thread. The captured
 * Activity, the listener and the current user in utResult are shared by every call, so init must
 * run first.
 */
package com.gs.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenletix.action.model.DeviceModel;
import com.fenletix.analytics.AnalyticsManager;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.core.util.sp.SpUtils;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.params.ActionParams;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.PreEventCN;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAds;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.plugin.GSNetwork;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;
import com.gs.sdk.utils.GSActivityUtils;
import com.gs.sdk.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 门面：初始化各插件，分发宿主的 call/callBool/callString，并把插件的结果以
 * {"code":..,"msg":..} 的 JSON 文本回调给宿主（OnGSListener）
 */
public class FENLETIX {
    private static final String GS_VERSION = "2.9.0";
    /**
     * 不支持的模块/方法
     */
    private static final int CODE_NOT_SUPPORT = 99999;
    /**
     * Only this request code becomes a permission/request callback in onRequestPermissionsResult;
     * results with any other code are only forwarded to the plugin's ActivityCallbackAdapter.
     */
    private static final int REQUEST_CODE_PERMISSION = 9001;
    /**
     * 记录本机登录过的账号（判断新账号）
     */
    private static final String SP_ACCOUNT = "gs_sdk_account";

    /**
     * One shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static FENLETIX instance;
    /**
     * Top Activity captured in init. It stays null until init finds one, and the preference,
     * permission, settings and native ad paths all read it.
     */
    private Activity context;
    /**
     * Until init sets it, callback drops every result with a warning log.
     */
    private OnGSListener listener;
    /**
     * Never set to null: it starts as an empty UTResult and is replaced by a fresh one on every
     * successful login and logout, so getUtResult always returns an object.
     */
    private UTResult utResult = new UTResult();
    /**
     * Only one adapter is held; a later setActivityCallback replaces the earlier one, and passing
     * null stops forwarding.
     */
    private ActivityCallbackAdapter activityCallback;
    /**
     * Built on first use and bound to the main looper, so work posted from any thread runs on the
     * main thread.
     */
    private Handler mainHandler;

    public static FENLETIX getInstance() {
        if (instance == null) {
            instance = new FENLETIX();
        }
        return instance;
    }

    /**
     * 在游戏 Activity 的 onCreate 中调用。用户插件自己上报初始化结果（如 YSDK 的 18 "method_init"），
     * 没有用户插件时由这里上报
     */
    public void init(Map<String, Object> params, OnGSListener listener) {
        // Stored before the Activity lookup so that even the failure report below reaches the
        // host.
        this.listener = listener;
        // An Activity must already be on screen, which is why init is called from onCreate. With
        // none, init reports code 1 and skips every plugin.
        context = GSActivityUtils.getTopActivity();
        if (context == null) {
            LogUtils.e("FENLETIX init: 没有找到游戏 Activity");
            onFailListenerResult(1, "method_init", "没有找到游戏 Activity");
            return;
        }
        // Application-wide utilities are set up before any plugin, and the plugins then start in a
        // fixed order beginning with networking.
        GSUtils.getInstance().initWithApplication(context.getApplication());
        GSNetwork.getInstance().init();
        GSUser.getInstance().init();
        GSPay.getInstance().init();
        GSAds.getInstance().init();
        GSAnalytics.getInstance().init();
        GSAction.getInstance().init();
        // When the user plugin does not report itself inited, no other code announces init, so
        // code 18 is sent here and reaches the host as code 0.
        if (!GSUser.getInstance().isPluginInited()) {
            onSuccessListenerResult(18, "method_init", "初始化成功");
        }
    }

    //---------------------------------- 插件结果 ----------------------------------

    /**
     * 18 初始化、0 登录、2 支付、4 注销、8 退出 为成功，其他 code（如 3 支付失败）按失败上报
     */
    public void onSuccessListenerResult(int code, String method, String msg) {
        // Only these five codes count as success, and a success always reaches the host as code 0.
        // For example, code 2 becomes {"code":0,...}, while code 3 stays {"code":3,...} as a
        // failure.
        boolean isSuccess = code == 18 || code == 0 || code == 2 || code == 4 || code == 8;
        onListenerResult(isSuccess, code, method, msg);
    }

    public void onFailListenerResult(int code, String method, String msg) {
        onListenerResult(false, code, method, msg);
    }

    /**
     * Maps each plugin method name to the host function it answers: method_init to init,
     * method_login and method_auth_user to login, method_logout to logout, method_pay to pay and
     * method_exit to exitApp. Unknown names are only logged.
     */
    private void onListenerResult(boolean isSuccess, int code, String method, String msg) {
        LogUtils.d("onListenerResult: " + isSuccess + " , code: " + code + " , method: " + method + " , msg: " + msg);
        String result = isSuccess ? resultJson(0, msg) : resultJson(code, msg);
        // String.valueOf turns a null method into the text null, which falls to the default branch
        // instead of throwing in the switch.
        switch (String.valueOf(method)) {
            case "method_init":
                callback("platform", "init", result);
                break;
            case "method_auth_user":
            case "method_login":
                if (isSuccess) {
                    // A successful login is not reported here; onLoginSuccess validates the
                    // channel data and sends its own richer result, or a code 1 failure.
                    onLoginSuccess(msg);
                } else {
                    callback("platform", "login", result);
                }
                break;
            case "method_logout":
                if (isSuccess) {
                    // 先上报注销事件（带当前用户），再清空用户
                    GSAnalytics.getInstance().logout();
                    utResult = new UTResult();
                }
                // Sent on both success and failure. On failure utResult keeps the previous user.
                callback("platform", "logout", result);
                break;
            case "method_pay":
                // Analytics and action reports run before the host callback, using the parameters
                // GSPay kept for the current order.
                onPayResult(isSuccess);
                callback("platform", "pay", result);
                break;
            case "method_exit":
                callback("platform", "exitApp", result);
                break;
            default:
                LogUtils.w("onListenerResult: 未知的 method " + method);
                break;
        }
    }

    /**
     * msg 为渠道的用户信息，如 YSDK 的 {openid, openkey, accountType}
     */
    private void onLoginSuccess(String msg) {
        // Invalid JSON and a missing or empty openid are both treated as a failed login. The host
        // gets code 1 with the raw msg appended, and utResult is left unchanged.
        JSONObject user;
        try {
            user = JSON.parseObject(msg);
        } catch (Exception e) {
            user = null;
        }
        if (user == null || TextUtils.isEmpty(user.getString("openid"))) {
            callback("platform", "login", resultJson(1, "登录失败，用户信息错误：" + msg));
            return;
        }
        String openid = user.getString("openid");
        // 本机第一次登录该账号为新账号
        String accountKey = "account_" + openid;
        // A device-local record per openid decides newness. For openid abc the key is account_abc
        // in the gs_sdk_account preferences: it is empty on the first login, so isNewAccount is
        // true and "1" is stored. Any later login of abc, even after a restart, finds "1" and
        // reports false.
        boolean isNewAccount = TextUtils.isEmpty(SpUtils.getInstance().getString(context, SP_ACCOUNT, accountKey, ""));
        if (isNewAccount) {
            SpUtils.getInstance().saveStringWithCommit(context, SP_ACCOUNT, accountKey, "1");
        }
        // The channel's openid fills the user id, SDK user id and SDK user name alike.
        UTResult result = new UTResult();
        result.setSdkUserID(openid);
        result.setUserId(openid);
        result.setSdkUserName(openid);
        // The channel id is parsed as an int; a missing or non-numeric id becomes 0.
        result.setChannelID(parseInt(getCurrChannel()));
        result.setNewAccount(isNewAccount);
        // The new user replaces utResult before the analytics, action and user-plugin calls below
        // run.
        utResult = result;

        GSAnalytics.getInstance().login("{\"sdk_login\":\"1\"}");
        if (isNewAccount) {
            // Register is reported only on the first login of this account on this device; login
            // is reported on every successful login.
            GSAction.getInstance().register(true, new ActionParams.User());
        }
        GSAction.getInstance().login(true, new ActionParams.User());
        GSUser.getInstance().authSuccess();

        JSONObject data = new JSONObject();
        // The channel's own fields are copied first, so the normalized fields put afterwards win
        // when the channel data uses the same key names.
        data.putAll(user);
        data.put("userId", result.getUserId());
        data.put("sdkUserID", result.getSdkUserID());
        data.put("sdkUserName", result.getSdkUserName());
        data.put("channelID", result.getChannelID());
        data.put("isNewAccount", result.isNewAccount());
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("msg", "登录成功");
        json.put("data", data);
        callback("platform", "login", json.toJSONString());
    }

    /**
     * Without current pay parameters nothing is reported to analytics or action, but the caller
     * still sends the host pay callback.
     */
    private void onPayResult(boolean isSuccess) {
        PayParams payParams = GSPay.getInstance().getCurrPayParams();
        if (payParams == null) {
            return;
        }
        String price = String.valueOf(payParams.getPrice());
        if (isSuccess) {
            // Success reports payComplete and a purchase action; failure reports only payFailed.
            GSAnalytics.getInstance().payComplete(payParams.getOrderId(), payParams.getProductId(), price, payParams.getCurrencyCode());
            GSAction.getInstance().purchase(true, new ActionParams.Role(), new ActionParams.Product());
        } else {
            GSAnalytics.getInstance().payFailed(payParams.getOrderId(), payParams.getProductId(), price, payParams.getCurrencyCode());
        }
    }

    //---------------------------------- 宿主调用 ----------------------------------

    public void call(String module, String func, Map<String, Object> params) {
        // A handled call sends no callback from here; its result arrives later through the plugin
        // result methods. Only invalid parameters and unsupported module or function names are
        // answered directly.
        LogUtils.d("call: " + module + " , " + func + " , " + params);
        // A null map is replaced by an empty one, so validators and handlers can read keys without
        // null checks.
        if (params == null) {
            params = new HashMap<>();
        }
        // The processor is chosen by function name alone, whatever the module. A function without
        // a processor skips validation.
        ValidMethodProcessor processor = ValidMethodProcessor.getProcessorForMethod(func);
        if (processor != null) {
            // The processor's message is logged whenever it is non-empty, even for valid data.
            // Invalid data is answered with code 1 and that message and never reaches a handler.
            DataValidResult validResult = processor.checkProcess(params);
            if (!TextUtils.isEmpty(validResult.getMessage())) {
                LogUtils.w(validResult.getMessage());
            }
            if (!validResult.isValid()) {
                callback(module, func, resultJson(1, validResult.getMessage()));
                return;
            }
        }
        boolean isSupport;
        // Each branch yields whether the module and function were recognized. The analytics and
        // crash modules accept one function each, and the && skips the handler for any other name.
        switch (String.valueOf(module)) {
            case "platform":
                isSupport = callPlatform(func, params);
                break;
            case "analytics":
                isSupport = "track".equals(func) && track(params);
                break;
            case "crash":
                isSupport = "reportException".equals(func) && reportException(params);
                break;
            case "ads":
                isSupport = callAds(func, params);
                break;
            case "permission":
                isSupport = callPermission(func, params);
                break;
            default:
                isSupport = false;
                break;
        }
        // For example, call("ads","closeAd",...) matches no ads case, so the host gets code 99999
        // with the message 不支持的方法：ads/closeAd.
        if (!isSupport) {
            callback(module, func, resultJson(CODE_NOT_SUPPORT, "不支持的方法：" + module + "/" + func));
        }
    }

    /**
     * Answered synchronously by the return value, never through the listener. Every pair except
     * permission/checkPermission returns false.
     */
    public boolean callBool(String module, String func, Map<String, Object> params) {
        LogUtils.d("callBool: " + module + " , " + func + " , " + params);
        if ("permission".equals(module) && "checkPermission".equals(func)) {
            // A null map gives a null name, which checkPermission treats as not granted on API 23
            // and above.
            return checkPermission(params == null ? null : getString(params, "permission_name"));
        }
        // help/hasHelpCenter：本版本没有客服中心
        return false;
    }

    /**
     * Also synchronous: the JSON text is returned directly, and an unknown pair returns the 99999
     * error JSON instead of throwing.
     */
    public String callString(String module, String func, Map<String, Object> params) {
        LogUtils.d("callString: " + module + " , " + func + " , " + params);
        if ("analytics".equals(module) && "getTrackingInfo".equals(func)) {
            JSONObject json = new JSONObject();
            String deviceId = AnalyticsManager.getInstance().getDeviceId();
            // A null device id is sent as an empty string, so the field is always present.
            json.put("deviceId", deviceId == null ? "" : deviceId);
            json.put("linkId", EnvPool.getInstance().getStringEnv("sdk_linkid", ""));
            return json.toJSONString();
        }
        if ("tool".equals(module) && "getDeviceInfo".equals(func)) {
            return new DeviceModel().getDeviceJson().toJSONString();
        }
        if ("tool".equals(module) && "getChannelInfo".equals(func)) {
            JSONObject json = new JSONObject();
            json.put("channelId", getCurrChannel());
            json.put("channelName", GSUser.getInstance().getChannelName());
            json.put("channelVersion", GSUser.getInstance().getChannelVersion());
            return json.toJSONString();
        }
        return resultJson(CODE_NOT_SUPPORT, "不支持的方法：" + module + "/" + func);
    }

    /**
     * login, logout, exitApp and pay run only if their plugin declares support, checked under the
     * names login, logout, exit and pay. An unsupported one returns false, and call then answers
     * 99999. The role functions are always accepted.
     */
    private boolean callPlatform(String func, Map<String, Object> params) {
        switch (String.valueOf(func)) {
            case "login":
                if (!GSUser.getInstance().isSupport("login")) {
                    return false;
                }
                GSUser.getInstance().login();
                return true;
            case "logout":
                if (!GSUser.getInstance().isSupport("logout")) {
                    return false;
                }
                GSUser.getInstance().logout();
                return true;
            case "exitApp":
                if (!GSUser.getInstance().isSupport("exit")) {
                    return false;
                }
                GSUser.getInstance().exit();
                return true;
            case "pay":
                if (!GSPay.getInstance().isSupport("pay")) {
                    return false;
                }
                pay(params);
                return true;
            case "enterGame":
            case "createRole":
            case "levelUp":
                role(func, params);
                return true;
            default:
                return false;
        }
    }

    /**
     * Price must be integer text after String.valueOf: 600 or "600" passes, while "6.5" or a
     * missing price (text null) fails with a code 1 pay callback, and nothing reaches the plugin.
     * Absent string fields stay null.
     */
    private void pay(Map<String, Object> params) {
        PayParams payParams = new PayParams();
        try {
            payParams.setPrice(Integer.parseInt(String.valueOf(params.get("price"))));
        } catch (NumberFormatException e) {
            callback("platform", "pay", resultJson(1, "支付参数【price】错误：" + params.get("price")));
            return;
        }
        payParams.setProductId(getString(params, "productId"));
        payParams.setProductName(getString(params, "productName"));
        payParams.setProductDesc(getString(params, "productDesc"));
        payParams.setExtension(getString(params, "extension"));
        payParams.setCurrencyCode(getString(params, "currencyCode"));
        // The buy action is reported before GSPay.pay starts the order.
        GSAction.getInstance().buy(true, new ActionParams.Role(), new ActionParams.Buy());
        GSPay.getInstance().pay(payParams);
    }

    /**
     * Role parameters are stored in GSUser before any report. Any func other than enterGame and
     * createRole is treated as levelUp, which holds because callPlatform passes only these three.
     */
    private void role(String func, Map<String, Object> params) {
        RoleParams roleParams = new RoleParams(params);
        GSUser.getInstance().setRoleParams(roleParams);
        ActionParams.Role role = new ActionParams.Role();
        if ("enterGame".equals(func)) {
            // 统计插件的 login() 为角色登录
            GSAnalytics.getInstance().login();
            GSAction.getInstance().enterGame(true, role);
        } else if ("createRole".equals(func)) {
            GSAnalytics.getInstance().create();
            GSAction.getInstance().createRole(true, role);
        } else {
            GSAnalytics.getInstance().levelUp(roleParams.getRoleLevel());
            GSAction.getInstance().levelUp(true, role);
        }
    }

    /**
     * type "0" 自定义事件，"1" 前置（登录前）事件，"2" 新手引导事件
     */
    private boolean track(Map<String, Object> params) {
        // extra is first normalized to a fresh map. type is compared as text, so the number 0 and
        // the string "0" pick the same branch; a missing type becomes null and gives an
        // unsupported result.
        Map<String, Object> extra = toMap(params.get("extra"));
        switch (String.valueOf(params.get("type"))) {
            case "0":
                String event = getString(params, "event");
                // Separate copies of extra go to analytics and to action, so eventName appears
                // only in the analytics content and $event_name only in the action's custom map.
                Map<String, Object> content = new HashMap<>(extra);
                content.put("eventName", params.get("eventName"));
                GSAnalytics.getInstance().event(event, JSON.toJSONString(content));
                Map<String, Object> custome = new HashMap<>(extra);
                custome.put("$event_name", event);
                ActionParams actionParams = new ActionParams();
                actionParams.setCustome(custome);
                GSAction.getInstance().eventCustomer(true, actionParams);
                return true;
            case "1":
                // The step name is registered in PreEventCN before preEvent reports that stepId.
                String stepId = getString(extra, "stepId");
                PreEventCN.getInstance().setStepName(stepId, getString(extra, "stepName"));
                GSAnalytics.getInstance().preEvent(stepId);
                return true;
            case "2":
                // Guide steps are sent as the PreGameInvite event with step_id and step_name; a
                // missing stepId or stepName is sent as null.
                Map<String, String> guide = new HashMap<>();
                guide.put("step_id", getString(extra, "stepId"));
                guide.put("step_name", getString(extra, "stepName"));
                GSAnalytics.getInstance().event("PreGameInvite", guide);
                return true;
            default:
                return false;
        }
    }

    private boolean reportException(Map<String, Object> params) {
        // category is parsed as an int, so a missing or non-numeric value becomes 0. The other
        // fields pass through as text or null.
        GSAction.getInstance().eventCrash(parseInt(getString(params, "category")), getString(params, "name"),
                getString(params, "reason"), getString(params, "stackTrace"));
        return true;
    }

    /**
     * Values are turned into text for the ads plugin, and nulls stay null. For example,
     * displayType 2 becomes "2" and is parsed back to 2, while a missing displayType shows the
     * banner with 0.
     */
    private boolean callAds(String func, Map<String, Object> params) {
        Map<String, String> adsParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            adsParams.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        switch (String.valueOf(func)) {
            case "showBannerAd":
                GSAds.getInstance().showBannerAd(parseInt(adsParams.get("displayType")));
                return true;
            case "showSplashAd":
                GSAds.getInstance().showSplashAd();
                return true;
            case "showPopupAd":
                GSAds.getInstance().showPopupAd();
                return true;
            case "showVideoAd":
                GSAds.getInstance().showVideoAd();
                return true;
            case "showRewardVideoAd":
                GSAds.getInstance().showRewardVideoAd(adsParams);
                return true;
            case "loadRewardVideoAd":
                GSAds.getInstance().loadRewardVideoAd(adsParams);
                return true;
            case "loadNativeAd":
                GSAds.getInstance().loadNativeAd(context);
                return true;
            default:
                return false;
        }
    }

    //---------------------------------- 权限 ----------------------------------

    private boolean callPermission(String func, Map<String, Object> params) {
        // request answers later through reportPermissionResult. openSetting sends no host
        // callback; it only returns true.
        if ("request".equals(func)) {
            requestPermissions(params.get("permissions"));
            return true;
        }
        if ("openSetting".equals(func)) {
            // Opens the system app-details screen for this package, where the user can change
            // permissions. It starts from the Activity captured in init.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Below API 23 permissions are granted at install time, so any name, even an empty one, counts
     * as granted. From API 23 an empty name is not granted.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * permissions 为 [{"permission_name": ".."}, ..]（List 或其 JSON 文本）。结果在 onRequestPermissionsResult
     * 中以 permission/request 上报
     */
    private void requestPermissions(Object permissions) {
        // permissions may be a List or anything whose text is a JSON array; unparsable text gives
        // no names. Each item is either a map holding permission_name or the name itself, and null
        // or empty names are dropped. For example,
        // [{"permission_name":"android.permission.CAMERA"},""] yields one name.
        List<?> list;
        if (permissions instanceof List) {
            list = (List<?>) permissions;
        } else {
            try {
                list = JSON.parseArray(String.valueOf(permissions));
            } catch (Exception e) {
                list = null;
            }
        }
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                Object name = item instanceof Map ? ((Map<?, ?>) item).get("permission_name") : item;
                if (name != null && !TextUtils.isEmpty(String.valueOf(name))) {
                    names.add(String.valueOf(name));
                }
            }
        }
        String[] permissionArray = names.toArray(new String[0]);
        // With no names, or below API 23, no system dialog is shown and the result is reported at
        // once. The zero-filled array equals PERMISSION_GRANTED, so every name is reported as "0".
        if (permissionArray.length == 0 || Build.VERSION.SDK_INT < 23) {
            int[] grantResults = new int[permissionArray.length];
            reportPermissionResult(permissionArray, grantResults);
            return;
        }
        // The system answers the host Activity, which must forward the result to
        // onRequestPermissionsResult here for it to reach the host.
        context.requestPermissions(permissionArray, REQUEST_CODE_PERMISSION);
    }

    /**
     * {"code":0,"msg":"","data":{"<权限>":"0" 已授权 / "1" 未授权}}
     */
    private void reportPermissionResult(String[] permissions, int[] grantResults) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < permissions.length; i++) {
            // The bounds check treats a missing grant entry as denied: permissions [A, B] with
            // grantResults [0] give A "0" and B "1".
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            data.put(permissions[i], granted ? "0" : "1");
        }
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("msg", "");
        json.put("data", data);
        // code is always 0 here; individual denials show only inside data.
        callback("permission", "request", json.toJSONString());
    }

    //---------------------------------- 宿主 Activity 转发 ----------------------------------

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The plugin sees every permission result first; afterwards only this SDK's request code is
     * reported to the host.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == REQUEST_CODE_PERMISSION) {
            reportPermissionResult(permissions, grantResults);
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    //---------------------------------- 其他 ----------------------------------

    /**
     * 当前登录用户，未登录时各项为空，不为 null
     */
    public UTResult getUtResult() {
        return utResult;
    }

    public Activity getContext() {
        return context;
    }

    public String getGSVersion() {
        return GS_VERSION;
    }

    public SDKParams getDevelopParams() {
        return PackUtils.getInstance().getSDKParams();
    }

    /**
     * sdk_config.properties 的 GS_Store_Channel
     */
    public String getCurrChannel() {
        return PackUtils.getInstance().getChannelId();
    }

    public String getAndroidID() {
        // Falls back to the Application when init has not captured an Activity. Returns an empty
        // string, never null, when neither exists or no id is available.
        Context ctx = context != null ? context : GSUtils.getInstance().getApplication();
        if (ctx == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * A delay of 0 still runs the task in a later turn of the main loop, not inline.
     */
    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public String printErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private void callback(final String module, final String func, final String result) {
        // Results produced before init sets a listener are logged and lost, not queued.
        if (listener == null) {
            LogUtils.w("FENLETIX 未初始化，结果未回调：" + module + "/" + func + " , " + result);
            return;
        }
        // 结果统一在主线程下一轮回调，初始化结果因此在游戏注册好 Lua 回调之后才到达
        final OnGSListener target = listener;
        runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                target.callback(module, func, result);
            }
        }, 0);
    }

    /**
     * A null msg is written as an empty string, so msg is always present; code goes in unchanged.
     */
    private static String resultJson(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg == null ? "" : msg);
        return json.toJSONString();
    }

    /**
     * Returns null only for an absent or null value; anything else becomes its text, so 6 becomes
     * "6".
     */
    private static String getString(Map<String, ?> params, String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so null, empty and non-numeric
     * text all give 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * extra 可以是 Map 或 JSON 文本（invokeGSApi 传入的都是文本）
     */
    private static Map<String, Object> toMap(Object value) {
        // Always returns a new mutable map, which is empty for null input or for text that is not
        // a JSON object. Map keys are turned into text; JSON text is parsed as an object, and a
        // parse failure is logged.
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value != null) {
            try {
                JSONObject json = JSON.parseObject(String.valueOf(value));
                if (json != null) {
                    map.putAll(json);
                }
            } catch (Exception e) {
                LogUtils.w("extra is not json: " + value);
            }
        }
        return map;
    }
}
