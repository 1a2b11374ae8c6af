/*
 * Holds the "initServer" section of the platform JSON config as a singleton map, extracted once in
 * the constructor after ParamsUtils has loaded the asset file; getInitParams returns one channel's
 * entry as text.
 */
package com.fenletix.core.util.pack;

import com.fenletix.core.util.log.GSLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * GS SDK功能参数配置类，此类配置内容由平台提供，客户端请勿随意改动值，以免SDK功能异常。
 */
public class InitUtils extends ParamsUtils{

    private Map<String, Object> initParams = new HashMap<>();
    private static final String TAG = "InitUtils";
    public InitUtils() {
        initParams = getAssetObject("initServer");
        GSLogger.i(TAG, "initServer，initParams()，GSSDK平台配置信息：" + "\n" + initParams);
    }
    private static class SingletonHolder {
        private static final InitUtils instance = new InitUtils();
    }

    public static InitUtils getInstance() {
        return InitUtils.SingletonHolder.instance;
    }

    public String getInitParams(String channelName){
        GSLogger.i(TAG, "getInitParams: "+ initParams);
        if(initParams.containsKey(channelName)){
            // Any value type is turned into text, so a number 5 gives "5".
            return String.valueOf(initParams.get(channelName));
        }
        return "";
    }
}
