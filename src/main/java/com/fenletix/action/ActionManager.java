/*
 * Exposes one shared entry point that turns game lifecycle calls into analytics events. Every
 * reporting method returns silently until init or initV2 has run. After that, each one builds a
 * map carrying $event_type and usually $event_name, then passes it to Collection.addData, which
 * tags, stores and uploads it in the background. Only channelEvent and eventCrash add core_type
 * themselves. Other events use the slower non-core upload cycle unless the caller's own map
 * carries a core_type.
 */
package com.fenletix.action;

import android.app.Activity;
import android.text.TextUtils;

import com.fenletix.action.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * description: SDK管理
 */
public class ActionManager {

    private static class SingletonHolder {
        private final static ActionManager instance = new ActionManager();
    }

    public static ActionManager getInstance() {
        return ActionManager.SingletonHolder.instance;
    }

    /**
     * Set by the first init call and never cleared, so later init calls are ignored and Collection
     * is set up at most once through this class.
     */
    public boolean isInitialized = false;

    /**
     * appId, host and secret are ignored; the call takes the same path as initV2.
     */
    @Deprecated
    public void init(Activity activity, String appId, String base_core_host, String appSecret) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        Collection.getInstance().initV2(activity);
    }

    public void initV2(Activity activity) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        Collection.getInstance().initV2(activity);
    }

    /**
     * 注册
     */
    public void register() {
        if (!isInitialized) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("$event_type", Constants.ACTION_ACCOUNT);
        data.put("$event_name", "register");
        Collection.getInstance().addData(data);
    }

    /**
     * 登录
     *
     * @param eventName 大厅、游戏、充值、还是渠道自定义相关（可以为空）
     * @param params    扩展参数（可以为空）
     */
    public void login(String eventName, Map<String, Object> params) {
        if (!isInitialized) {
            return;
        }
        // Null params get a fresh map. A non-null map belongs to the caller and is changed in
        // place, here and later when Collection adds its fields, so a caller that reuses it will
        // see the added keys.
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("$event_type", Constants.ACTION_ACCOUNT);
        // TextUtils.isEmpty treats null and "" alike, so login(null, null) sends {$event_type:
        // account, $event_name: login}. A caller's own $event_type or $event_name in params is
        // overwritten.
        params.put("$event_name", TextUtils.isEmpty(eventName) ? "login" : eventName);
        Collection.getInstance().addData(params);
    }

    /**
     * 创角后接口上报
     */
    public void createRole() {
        if (!isInitialized) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("$event_type", Constants.ACTION_ACCOUNT);
        data.put("$event_name", "create_role");
        Collection.getInstance().addData(data);
    }

    /**
     * 进入游戏开始游戏接口上报
     */
    public void enterGame() {
        if (!isInitialized) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("$event_type", Constants.ACTION_ACCOUNT);
        data.put("$event_name", "enter_game");
        Collection.getInstance().addData(data);
    }

    /**
     * 等级提升后接口上报
     */
    public void levelUp() {
        if (!isInitialized) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("$event_type", Constants.ACTION_ACCOUNT);
        data.put("$event_name", "level_up");
        Collection.getInstance().addData(data);
    }

    /**
     * 购买
     *
     * @param eventName 大厅、游戏、充值、还是渠道自定义相关（可以为空）
     * @param params    扩展参数（可以为空）
     */
    public void purchase(String eventName, Map<String, Object> params) {
        if (!isInitialized) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        params.put("$event_type", Constants.ACTION_PURCHASE);
        // The fallback "ticket" equals ACTION_PURCHASE, so a nameless purchase has the same type
        // and name.
        params.put("$event_name", TextUtils.isEmpty(eventName) ? "ticket" : eventName);
        Collection.getInstance().addData(params);
    }

    /**
     * 创建订单接口上报
     *
     * @param eventName 大厅、游戏及渠道自定义相关（可以为空）
     * @param params    扩展参数（可以为空）
     */
    public void createOrder(String eventName, Map<String, Object> params) {
        if (!isInitialized) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        params.put("$event_type", Constants.ACTION_PAY);
        // A nameless order is sent with type pay and name pay.
        params.put("$event_name", TextUtils.isEmpty(eventName) ? "pay" : eventName);
        Collection.getInstance().addData(params);
    }

    /**
     * 第三方渠道自定义相关上报
     *
     * @param eventType 事件类型
     * @param eventName 事件名称
     * @param params    扩展参数（可以为空）
     */
    public void channelEvent(String eventType, String eventName, Map<String, Object> params) {
        if (!isInitialized) {
            return;
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        Logger.d("thirdChannelEvent: " + eventType + "---" + eventName);
        // Type and name are used exactly as given, even when null; there is no default here.
        params.put("$event_type", eventType);
        params.put("$event_name", eventName);
        // Collection.addData reads core_type to place the event on the 5-second core cycle, then
        // removes it before the event is stored.
        params.put("core_type", Constants.CORE_DATA);
        Collection.getInstance().addData(params);
    }

    /**
     * 自定义接口上报
     *
     * @param params 扩展参数（可以为空）
     */
    public void eventCustomer(Map<String, Object> params) {
        if (!isInitialized) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // Only the type is set, so any $event_name must come from the caller's map.
        params.put("$event_type", Constants.ACTION_CUSTOM);
        Collection.getInstance().addData(params);
    }

    /**
     * crash接口上报
     *
     * @param errorMessage 日志内容
     * @param stackTrace 日志内容
     */
    public void eventCrash(String errorMessage, String stackTrace) {
        if (!isInitialized) {
            return;
        }
        Logger.d("ActionManager, eventCrash：" + errorMessage + "\n" + stackTrace);

        Map<String, Object> params = new HashMap<>();
        params.put("$error_message", errorMessage);
        params.put("$error_stack", stackTrace);
        // The event name is fixed, whichever crash source produced the report.
        params.put("$event_name", "bugly_crash");
        params.put("$event_type", Constants.ACTION_CRASH);
        params.put("core_type", Constants.CORE_DATA);
        Collection.getInstance().addData(params);
    }

}
