/*
 * Bridges FENLETIX account, role, payment and custom events to AnalyticsManager, which is set up
 * once when the adapter is constructed. Every event method first calls super, then builds a fresh
 * parameter map with getUserInfoMap, adds the current RoleParams fields and hands the map to one
 * AnalyticsManager send method. Shared state is read, never written here: the UTResult from
 * FENLETIX and the role from GSUser are fetched again on each call, so events reflect whatever
 * user and role are current at that moment. The no-argument overloads delegate to their String
 * overloads, and event() routes some names back into login() or into the payment and core-event
 * helpers.
 */
package com.fenletix.supreme;

import android.text.TextUtils;

import com.gs.sdk.GSAnalyticsAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PreEventCN;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.GSActivityUtils;
import com.fenletix.analytics.AnalyticsManager;
import com.fenletix.analytics.IEventResultCallback;
import com.alibaba.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.HostUtils;
import com.fenletix.core.util.pack.PackUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapter that turns FENLETIX account, role, pay and custom events into AnalyticsManager calls. Every
 * event map starts from getUserInfoMap, so caller JSON and user fields travel together.
 */
public class SupremeAnalytics extends GSAnalyticsAdapter {
    /**
     * Log tag shared by every GSLogger call in this class.
     */
    private final String TAG="SupremeAnalytics";
    public  SupremeAnalytics(){
        super();
        // Setup runs inside the constructor, so analytics is initialized as soon as the adapter
        // instance exists, before any event method can be called.
        initSDK();
    }
    private void initSDK(){
        // Defaults to true when the pack config lacks the flag; the value is applied with setChina
        // before init.
        boolean isChina= PackUtils.getInstance().getSDKParams().getBoolean("gs_supremeanalytics_is_china",true);
        // The default hosts are installed first so that, when the config below is incomplete, the
        // manager still has hosts to use.
        AnalyticsManager.getInstance().initDefaultHost();
        String coreDomain="";
        String noncoreDomain="";
        String coreDomainParked="";
        String noncoreDomainParked="";
        Map<String,Object> analyticsParams = HostUtils.getInstance().getHostParams("analyticsTalking");
        // Only the four known keys are picked out; other entries in the analyticsTalking host
        // params are ignored, and a repeated key keeps its last value.
        for(Map.Entry<String,Object> entry : analyticsParams.entrySet()){
            if(entry.getKey().equals("coreDomain")){
                coreDomain=String.valueOf(entry.getValue());
            }
            if(entry.getKey().equals("noncoreDomain")){
                noncoreDomain=String.valueOf(entry.getValue());
            }
            if(entry.getKey().equals("coreDomainParked")){
                coreDomainParked=String.valueOf(entry.getValue());
            }
            if(entry.getKey().equals("noncoreDomainParked")){
                noncoreDomainParked=String.valueOf(entry.getValue());
            }
        }

        // Custom hosts replace the defaults only when all four values are non-empty; if even one
        // is missing, the defaults from initDefaultHost stay in effect.
        if (!TextUtils.isEmpty(coreDomain) && !TextUtils.isEmpty(noncoreDomain)&&!TextUtils.isEmpty(coreDomainParked)&&!TextUtils.isEmpty(noncoreDomainParked)) {
            GSLogger.d(TAG,"host : "+coreDomain+"\n"+noncoreDomain+"\n"+coreDomainParked+"\n"+noncoreDomainParked);
            AnalyticsManager.getInstance().initHost(coreDomain,noncoreDomain,coreDomainParked,noncoreDomainParked);
        }

        AnalyticsManager.getInstance().setChina(isChina);

        // init comes last so that the host and region chosen above are already set when it runs;
        // the top activity serves as its context.
        AnalyticsManager.getInstance().init(GSActivityUtils.getTopActivity(), new IEventResultCallback() {
            @Override
            public void Success(int code, String message) {
                GSLogger.d(TAG,"SupremeAnalytics , resultcallback,Success , code: "+code+" ,  message: "+message);
                // 1000: initialization succeeded, message carries the device id
                if(code==1000){
                    GSLogger.d(TAG,"SupremeAnalytics , 初始化成功，设备号ID: "+message);
                }
            }

            @Override
            public void Failed(int code, String message) {
                GSLogger.d(TAG,"resultcallback,Failed： , code: "+code+" , message: "+message);
            }
        });

    }


    @Override
    public void delayInitSDK() {
        super.delayInitSDK();
    }

    @Override
    public void requestEvent() {
        super.requestEvent();
    }


    @Override
    public void login() {
        super.login();
        // The String overload also calls super.login, so both base overloads run; an empty value
        // means no caller keys, which always selects the role-login branch.
        login("");
    }

    @Override
    public void login(String value) {
        super.login(value);

        UTResult result = FENLETIX.getInstance().getUtResult();

        // This map exists only to test for sdk_login and to log it; the events below each get
        // their own freshly built map.
        Map<String,String> params = getUserInfoMap(value);

        GSLogger.d(TAG,"AnalyticsSdk user info map: "+JSON.toJSONString(params));

        // The sdk_login key can only come from the caller's JSON, since getUserInfoMap adds just
        // platform_uid, user_id and user_type. Example: value {"sdk_login":"1"} sends a register
        // event first if the account is new, then a login event.
        if(params.containsKey("sdk_login")){
            GSLogger.d(TAG,"SDK登陆事件");
            Map<String,String> regParams = getUserInfoMap(value);
            if (result.isNewAccount()) {
                AnalyticsManager.getInstance().sendRegisterEvent(regParams);
            }
            AnalyticsManager.getInstance().sendLoginEvent(regParams);

        }else{
            // Role login: the user map is extended with role id, name, level and the server id,
            // which is written as both server and realserver.
            Map<String,String> roleLoginParams = getUserInfoMap(value);
            RoleParams roleParams = GSUser.getInstance().getRoleParams();
            roleLoginParams.put("role_id", roleParams.getRoleID());
            roleLoginParams.put("role_name", roleParams.getRoleName());
            roleLoginParams.put("user_lev", roleParams.getRoleLevel());
            roleLoginParams.put("server", String.valueOf(roleParams.getServerID()));
            roleLoginParams.put("realserver", String.valueOf(roleParams.getServerID()));
            GSLogger.d(TAG,"AnalyticsSdk login event map"+JSON.toJSONString(roleLoginParams));
            GSLogger.d(TAG,"角色登陆事件");
            AnalyticsManager.getInstance().sendGameLoginEvent(roleLoginParams);

        }
    }


    @Override
    public void create() {
        super.create();
        // Passes an empty string, so the role-creation map carries only user and role fields.
        create("");
    }

    @Override
    public void create(String value) {
        super.create(value);

        GSLogger.d(TAG, "FENLETIX : suprme analytics  event create(String value):" + value);
        GSLogger.d(TAG,"创建角色事件");
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        // Unlike level-up and role login, role creation sends no user_lev.
        Map<String,String> roleCreateParams = getUserInfoMap(value);
        roleCreateParams.put("role_id", roleParams.getRoleID());
        roleCreateParams.put("role_name", roleParams.getRoleName());
        roleCreateParams.put("server", String.valueOf(roleParams.getServerID()));
        roleCreateParams.put("realserver", String.valueOf(roleParams.getServerID()));
        AnalyticsManager.getInstance().sendCreateRoleEvent(roleCreateParams);
    }

    @Override
    public void logout() {
        super.logout();
        // "{}" parses to an empty map, so the logout event carries no caller keys.
        logout("{}");
    }

    @Override
    public void logout(String value) {
        super.logout(value);

        GSLogger.d(TAG, "FENLETIX : suprme analytics  event logout(String value):" + value);
        // No named branch in event() matches "logout", so it becomes a custom event with event_id
        // and event_name both "logout" unless the JSON has eventName.
        event("logout",value);
    }

    @Override
    public void levelUp(String value) {
        super.levelUp(value);
        // An empty lev is passed, and the two-argument overload builds its map from lev, not
        // value, so the event has no caller keys here.
        levelUp(value, "");
    }
    @Override
    public void levelUp(String value, String lev) {
        super.levelUp(value,lev);
        GSLogger.d(TAG,"角色升级事件");
        // Only lev is parsed as JSON extras; value reaches nothing but super.levelUp.
        Map<String,String> leverUpParams = getUserInfoMap(lev);
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        leverUpParams.put("role_id", roleParams.getRoleID());
        leverUpParams.put("role_name", roleParams.getRoleName());
        leverUpParams.put("user_lev", roleParams.getRoleLevel());
        leverUpParams.put("server", String.valueOf(roleParams.getServerID()));
        leverUpParams.put("realserver", String.valueOf(roleParams.getServerID()));
        GSLogger.d(TAG, "FENLETIX : suprme analytics  event:" + leverUpParams);
        AnalyticsManager.getInstance().sendLeverUpEvent(leverUpParams);
    }

    @Override
    public void event(String event, String content) {
        super.event(event, content);
        GSLogger.d(TAG, "FENLETIX : suprme analytics  event : " + event + " , " + content);

        // Event names are matched case-sensitively for PreGameInvite and enterGame, but
        // case-insensitively for the two names after them.
        if(event.equals("PreGameInvite")){
            // content must be a JSON object; step_id and step_name are copied only when present,
            // so a missing step leaves the key out instead of mapping it to null.
            Map<String,String> data = JSON.parseObject(content,Map.class);
            Map<String,String> params = getUserInfoMap("");
            GSLogger.d(TAG,"新手引导事件："+"step_id: "+data.get("step_id")+", step_name: "+data.get("step_name"));
            if(data.containsKey("step_id"))
                params.put("step_id",data.get("step_id"));
            if(data.containsKey("step_name"))
                params.put("step_name",data.get("step_name"));
            AnalyticsManager.getInstance().sendNoviceGuideEvent(params);
        }else if(event.equals("enterGame")){
            // content is ignored; login() ends in login(""), so entering the game always sends a
            // role-login event built from the current RoleParams.
            login();
        }else if(event.equalsIgnoreCase("play_best_pay_analytics")){
            payAnalytics(content);
        }else if(event.equalsIgnoreCase("event_from_third")){
            sendCoreEventWithEventId(content);
        }else{
            // Any other name becomes a custom event whose event_id is the event name itself.
            // Example: event "shop_open" with content {"eventName":"Open shop"} sends event_id
            // shop_open, event_name Open shop, and the whole content string as parameters.
            Map<String,String> data = JSON.parseObject(content,Map.class);
            Map<String,String> params = getUserInfoMap("");
            RoleParams roleParams = GSUser.getInstance().getRoleParams();
            GSLogger.d(TAG,"自定义事件："+"eventName: "+data.get("eventName")+",eventId : "+event);
            params.put("role_id", roleParams.getRoleID());
            params.put("role_name", roleParams.getRoleName());
            params.put("user_lev", roleParams.getRoleLevel());
            params.put("event_id", event);
            // An absent or empty eventName falls back to the event id, so event_name is always
            // set.
            if (TextUtils.isEmpty(data.get("eventName")))
                params.put("event_name", event);
            else
                params.put("event_name", data.get("eventName"));
            params.put("parameters", content);
            GSLogger.d(TAG,"自定义事件详情：eventValue: "+ JSON.toJSONString(params));
            AnalyticsManager.getInstance().sendCustomEvent(params);

        }
    }

    /**
     * Sends a core event whose id and name both come from content's eventId and eventName keys.
     * Unlike the custom-event branch there is no fallback, so a missing key is stored as null.
     */
    private void sendCoreEventWithEventId(String content){
        Map<String,String> data = JSON.parseObject(content,Map.class);
        Map<String,String> params = getUserInfoMap("");
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        params.put("role_id", roleParams.getRoleID());
        params.put("role_name", roleParams.getRoleName());
        params.put("user_lev", roleParams.getRoleLevel());
        params.put("event_id", data.get("eventId"));
        params.put("event_name", data.get("eventName"));

        GSLogger.d(TAG,"核心事件："+"eventName: "+data.get("eventName")+",eventId :"+data.get("eventId"));
        // The raw content string is attached unparsed as parameters, next to the fields extracted
        // from it.
        params.put("parameters", content);
        AnalyticsManager.getInstance().sendCoreEventWithEventId(params);
        GSLogger.d(TAG,"核心事件详情：eventValue: "+ JSON.toJSONString(params));
    }

    @Override
    public void preEvent(String preId) {
        super.preEvent(preId);
        // A fresh map is used instead of getUserInfoMap, so pre-events carry no user or role
        // fields, only the step id and its looked-up name.
        Map<String,String> params = new HashMap<>();
        params.put("step_id",preId);
        params.put("step_name", PreEventCN.getInstance().getStepName(preId));
        GSLogger.d(TAG,"SupremeAnalyticsEvent: 1.0.0 前置事件："+"stepId: "+preId+", stepName: "+PreEventCN.getInstance().getEventName(preId));
        AnalyticsManager.getInstance().sendPreEvent(params);

    }

    @Override
    public void payFailed(String orderId, String productId, String price, String currency) {
        super.payFailed(orderId, productId, price, currency);
        // An empty extra means the failed-payment map holds only user, role and order fields.
        payFailed(orderId,productId,price,currency,"");
    }

    @Override
    public void payFailed(String orderId, String productId, String price, String currency, String extra) {
        super.payFailed(orderId,productId,price,currency,extra);
        GSLogger.d(TAG,"FENLETIX : suprme analytics  event payFailed:"+orderId+"\n"+productId+"\n"+price+"\n"+currency+"\n"+extra);
        UTResult result = FENLETIX.getInstance().getUtResult();
        // The fixed pay keys below are put after the extras, so an extra JSON key such as amount
        // or order_id is overwritten by the argument value.
        Map<String,String> payParams = getUserInfoMap(extra);
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        payParams.put("role_id", roleParams.getRoleID());
        payParams.put("role_name", roleParams.getRoleName());
        payParams.put("user_lev", roleParams.getRoleLevel());
        payParams.put("server", String.valueOf(roleParams.getServerID()));
        payParams.put("realserver", String.valueOf(roleParams.getServerID()));
        payParams.put("amount", price);
        payParams.put("order_id", orderId);
        payParams.put("currency", currency);
        // recharge_channel takes the same channel ID that getUserInfoMap stores as user_type.
        payParams.put("recharge_channel", String.valueOf(result.getChannelID()));
        payParams.put("product_ID", productId);
        payParams.put("is_success", "0");//是否成功

        AnalyticsManager.getInstance().sendPayEvent(payParams);

    }


    @Override
    public void payComplete(String orderId, String productId, String price, String currency) {
        super.payComplete(orderId, productId, price, currency);
        payComplete(orderId,productId,price,currency,"");
    }

    @Override
    public void payComplete(String orderId, String productId, String price, String currency, String extra) {
        super.payComplete(orderId,productId,price,currency,extra);
        GSLogger.d(TAG,"FENLETIX : suprme analytics  event payComplete:\n"+orderId+"\n"+productId+"\n"+price+"\n"+currency+"\n"+extra);
        UTResult result = FENLETIX.getInstance().getUtResult();
        // Built exactly like payFailed; the two differ only in is_success, "1" here against "0"
        // there.
        Map<String,String> payParams = getUserInfoMap(extra);
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        payParams.put("role_id", roleParams.getRoleID());
        payParams.put("role_name", roleParams.getRoleName());
        payParams.put("user_lev", roleParams.getRoleLevel());
        payParams.put("server", String.valueOf(roleParams.getServerID()));
        payParams.put("realserver", String.valueOf(roleParams.getServerID()));
        payParams.put("amount", price);
        payParams.put("order_id", orderId);
        payParams.put("currency", currency);
        payParams.put("recharge_channel", String.valueOf(result.getChannelID()));
        payParams.put("product_ID", productId);
        payParams.put("is_success", "1");//是否成功

        AnalyticsManager.getInstance().sendPayEvent(payParams);



    }

    /**
     * Builds the base map for every event except preEvent: caller JSON keys are copied first, then
     * the user fields are added, so on a key clash the user field wins. An empty or null ext skips
     * parsing, and the user fields are added only while the UTResult has a user id, so before
     * login the map holds just the caller's keys.
     */
    private Map<String,String> getUserInfoMap(String ext){
        Map<String,String> userInfoMap = new HashMap<>();
        if(!TextUtils.isEmpty(ext)){
            Map<String,String> extMap = JSON.parseObject(ext,Map.class);
            for(Iterator<String> iter = extMap.keySet().iterator();iter.hasNext();){
                String key = iter.next();
                userInfoMap.put(key,extMap.get(key));
            }
        }

        UTResult result = FENLETIX.getInstance().getUtResult();
        if(!TextUtils.isEmpty(result.getUserId())){
            // platform_uid comes from the SDK user id, while user_id is the id that was tested
            // above.
            userInfoMap.put("platform_uid", result.getSdkUserID());
            userInfoMap.put("user_id", result.getUserId());
            userInfoMap.put("user_type", String.valueOf(result.getChannelID()));
        }


        return  userInfoMap;
    }

    /**
     * Handles play_best_pay_analytics: order, product, currency and amount are read from keys in
     * content, not from arguments. Example:
     * {"sdk_order_id":"A1","sdk_product_id":"P9","amount":"6","currency":"CNY"} yields order_id
     * A1, product_ID P9, amount 6 and is_success 1, and the original sdk_ keys stay in the map as
     * well.
     */
    private void payAnalytics(String content){
        UTResult result = FENLETIX.getInstance().getUtResult();
        Map<String,String> payParams = getUserInfoMap(content);
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        payParams.put("role_id", roleParams.getRoleID());
        payParams.put("role_name", roleParams.getRoleName());
        payParams.put("user_lev", roleParams.getRoleLevel());
        payParams.put("server", String.valueOf(roleParams.getServerID()));
        payParams.put("realserver", String.valueOf(roleParams.getServerID()));
        String orderId = payParams.get("sdk_order_id");
        String productId = payParams.get("sdk_product_id");
        String currency = payParams.get("currency");
        // Writes amount back under its own key, so the value from content is left as it was.
        payParams.put("amount", payParams.get("amount"));
        payParams.put("order_id", orderId);
        payParams.put("currency", currency);
        payParams.put("recharge_channel", String.valueOf(result.getChannelID()));
        payParams.put("product_ID", productId);
        // Always marked successful; this path has no failure variant.
        payParams.put("is_success", "1");//是否成功
        AnalyticsManager.getInstance().sendPayEvent(payParams);
    }
}
