/*
 * Loads client-supplied properties from sdk_config.properties into an SDKParams held by a
 * singleton, and answers app, channel and CPS identifier queries from it. getSDKParams builds and
 * caches the SDKParams on its first call. The identifier getters go through it, so any of them
 * triggers loading. isMainland reads only the cached value and does not load it. The CPS id comes
 * from a reflective call into a plugin class or from setCpsId, and it is kept once non-empty.
 */
package com.fenletix.core.util.pack;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.log.GSLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * GS SDK客户端参数配置类，此类配置内容由客户端提供，平台可以根据客户端内容进行统计或查询支持，客户端可任意设置。
 */

public class PackUtils {
    private static final String _SDK_CONFIG_DIR = "sdk/";
    private static final String _CONFIG_FILE = "sdk_config.properties";
    private SDKParams developParams;
    private String cpsId;

    private PackUtils() { }
    private static class SingletonHolder {
        private static final PackUtils instance = new PackUtils();
    }
    public static PackUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 从 assets 的 sdk_config.properties 或 sdk/sdk_config.properties 获取配置信息，一般不改动除非平台要求。
     */
    public SDKParams getSDKParams(Application context) {

        if (context == null) {
            context = GSUtils.getInstance().getApplication();
        }
        // Loaded once; later calls return the cached object whatever context they pass.
        if (developParams == null) {
            Map<String, String> assetPropConfig = getAssetPropConfig(context, _CONFIG_FILE);
            developParams = new SDKParams(assetPropConfig);
            GSLogger.i("PackUtils", " GSSDK客户端参数：" + "\n" + developParams.toString());
        }
        return developParams;
    }

    public SDKParams getSDKParams() {
        return getSDKParams(GSUtils.getInstance().getApplication());
    }
    /**
     * 从 assets 根目录或 sdk 目录获取配置信息，一般不改动除非平台要求。
     *
     * @param fileName 配置文件名,如a.txt
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Map<String, String> hashMap = null;
        boolean assetExist = false;
        InputStream openInput = null;
        InputStreamReader input = null;
        Properties pro = null;
        try {
            // The asset root is tried first; the sdk/ directory is tried only when opening the
            // root file throws.
            openInput = context.getAssets().open(fileName);
            assetExist = true;
        } catch (Exception e) {
            assetExist = false;
        }
        try {
            if (assetExist) {
                input = new InputStreamReader(openInput, StandardCharsets.UTF_8);
            } else {
                // If this fallback open also throws, the catch below returns an empty map.
                input = new InputStreamReader(context.getAssets().open(_SDK_CONFIG_DIR + fileName), StandardCharsets.UTF_8);
            }
            pro = new Properties();
            pro.load(input);
            hashMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String key = entry.getKey().toString().trim();
                String val = entry.getValue().toString().trim();
                // Properties keys are unique, but two keys can coincide after trimming; in that
                // case the one iterated first is kept.
                if (!hashMap.containsKey(key)) {
                    hashMap.put(key, val);
                }
            }
        } catch (Exception e) {
            GSLogger.e("PackUtils","暂未找到配置文件");
            // Collections.emptyMap is immutable, so callers cannot put into the result returned on
            // this path.
            hashMap = Collections.emptyMap();
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashMap;
    }

    /*是否是中国大陆市场打包*/
    public boolean isMainland() {
        boolean isChina=true;
        // Reports true when the config has not been loaded yet, without loading it.
        if(developParams==null){
            return isChina;
        }
        // Every key containing is_china is checked, so both is_china and sdk_is_china would match,
        // and the one iterated last decides the result.
        for (String key : developParams.keyset()) {
            if (key.contains("is_china")) {
                isChina = developParams.getBoolean(key, true);
            }
        }
        return isChina;
    }

    public String  getAppId(){
        // "-1" is the default handed to getString for an absent key; the other identifier getters
        // follow the same pattern.
        return  getSDKParams().getString("GS_APPID", "-1");
    }

    public String  getAppKey(){
        return  getSDKParams().getString("GS_APPKEY", "-1");
    }

    public String  getCommonAppId(){
        return  getSDKParams().getString("GS_COMMON_APPID", "-1");
    }

    public String  getChannelId(){
        return  getSDKParams().getString("GS_Store_Channel","-1");
    }

    public String getCpsId(Context context) {
        // An empty or null cached id triggers a fresh lookup on each call, so a failed lookup is
        // retried next time.
        if (TextUtils.isEmpty(cpsId)) {
            try {
                Class<?> cpsCls = Class.forName("com.gs.sdk.plugin.GSCps");
                // invoke(null) calls the static getInstance, and its result becomes the receiver
                // for getCpsID.
                Object mainCPS = cpsCls.getDeclaredMethod("getInstance").invoke(null);
                // A null return counts as a failed lookup.
                Object id = cpsCls.getDeclaredMethod("getCpsID").invoke(mainCPS);
                cpsId = id == null ? "" : String.valueOf(id);
            } catch (Exception ex) {
                cpsId = "";
            }
        }
        GSLogger.i("PackUtils", "获取CPSID"+cpsId);
        return  !TextUtils.isEmpty(cpsId) ? cpsId : "";
    }

    /**
     * A non-empty value set here bypasses the reflective lookup in getCpsId.
     */
    public void setCpsId(String cpsId) {
        GSLogger.i("PackUtils", "设置 CPSID"+cpsId);
        this.cpsId = cpsId;
    }
}
