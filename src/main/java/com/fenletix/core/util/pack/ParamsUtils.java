/*
 * Reads the platform JSON file sdk_params.json from assets into a map that subclasses mine for
 * named sections. The params field is filled by a field initializer. It is therefore loaded during
 * construction of every instance, including each subclass singleton, before the subclass
 * constructor body runs. getAssetObject turns one top-level value into its own map, and
 * getAssetParamsConfig supplies the raw file text.
 */
package com.fenletix.core.util.pack;

import android.content.Context;
import android.text.TextUtils;

import com.fenletix.core.util.GSUtils;
import com.alibaba.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GS SDK功能参数配置类，此类配置内容由平台提供，客户端请勿随意改动值，以免SDK功能异常。
 */
public class ParamsUtils {
    private static final String _CONFIG_PARAMS_FILE = "sdk_params.json";
    private static final String _SDK_CONFIG_DIR = "sdk/";
    /**
     * At initialization params is still null, so getSDKParams takes its loading branch here.
     */
    protected Map<String, Object> params = getSDKParams();

    private static class SingletonHolder {
        private static final ParamsUtils instance = new ParamsUtils();
    }
    public static ParamsUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 从 assets 的 sdk_params.json 或 sdk/sdk_params.json 获取配置信息，一般不改动除非平台要求。
     */
    public Map<String, Object> getSDKParams() {
        // The file is read on every call even when params is already set; only the parse is
        // skipped.
        String sdkParams = getAssetParamsConfig(GSUtils.getInstance().getApplication(), _CONFIG_PARAMS_FILE);
        if(params == null){
            params = new HashMap<>(1);
            // A missing file yields null content, which leaves params as an empty map.
            if (!TextUtils.isEmpty(sdkParams)) {
                params = JSON.parseObject(sdkParams, Map.class);
            }
            GSLogger.i("PackUtils", " GSSDK平台参数：" + "\n" + params.toString());
        }
        return params;
    }
    protected Map<String, Object> getAssetObject(String key){
        GSLogger.i("PackUtils", key+" = Assets平台参数：" + "\n" + params.toString());
        // The value is turned back into text and parsed again, so a section like
        // "mainBody":{"logoUrl":"a"} becomes the map {logoUrl=a}. An absent key yields an empty
        // map.
        String assetsParams = params.get(key) == null ? "" : String.valueOf(params.get(key));
        GSLogger.i("PackUtils", key+" = Assets平台参数 assetsParams：" + "\n" + assetsParams);
        Map<String, Object> startParams;
        if(TextUtils.isEmpty(assetsParams)){
            startParams = new HashMap<>();
        }else {
            GSLogger.i("PackUtils", key+" = Assets平台参数 assetsParams2：" + "\n" + assetsParams);
            startParams = JSON.parseObject(assetsParams, Map.class);
        }
        return startParams;
    }

    /**
     * 从 assets 根目录或 sdk 目录获取配置信息，一般不改动除非平台要求。
     */
    protected String getAssetParamsConfig(Context context, String fileName) {
        String content = null;
        boolean assetExist = false;
        InputStream openInput=null;
        InputStreamReader input=null ;
        BufferedReader br = null;
        try {
            try {
                // The asset root is tried first, then sdk/ when the root open throws; if both
                // fail, content stays null.
                openInput = context.getAssets().open(fileName);
                assetExist = true;
            }catch (Exception e){
                assetExist = false;
            }
            if (assetExist) {
                input = new InputStreamReader(openInput, StandardCharsets.UTF_8);
            } else {
                input = new InputStreamReader(context.getAssets().open(_SDK_CONFIG_DIR + fileName), StandardCharsets.UTF_8);
            }
            br = new BufferedReader(input);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the returned text loses its line breaks.
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader and asset stream it wraps.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }

}
