/*
 * Loads the SDK's sdk_params.json from the app assets into a JSON object and lets subclasses pull
 * nested objects out of it by key. The field initializer runs getSDKParams, so every instance,
 * including each subclass instance, reads and parses the file when it is created. A file that is
 * missing or unreadable leaves an empty object.
 */
package com.fenletix.action.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenletix.core.util.GSUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ParamsUtil {

    private static final String _SDK_CONFIG_DIR = "sdk/";

    private static final String _CONFIG_PARAMS_FILE = "sdk_params.json";

    protected JSONObject params = getSDKParams();

    private static class SingletonHolder {
        private static final ParamsUtil instance = new ParamsUtil();
    }

    public static ParamsUtil getInstance() {
        return SingletonHolder.instance;
    }

    public JSONObject getSDKParams() {
        // When the file cannot be read, getAssetParamsConfig returns null. A null parse result is
        // replaced by an empty object, so this method never returns null.
        params = JSON.parseObject(getAssetParamsConfig(GSUtils.getInstance().getApplication(), _CONFIG_PARAMS_FILE), JSONObject.class);
        if (params == null) {
            params = new JSONObject();
        }

        return params;
    }

    protected JSONObject getAssetObject(String key) {
        // The value is turned back into JSON text and parsed again, so a missing key or an empty
        // value yields a new empty object rather than null.
        String jsonString = params.get(key) == null ? "" : String.valueOf(params.get(key));
        if (TextUtils.isEmpty(jsonString)) {
            return new JSONObject();
        } else {
            return JSON.parseObject(jsonString, JSONObject.class);
        }
    }

    protected String getAssetParamsConfig(Context context, String configString) {
        boolean hasAsset = true;
        InputStream input = null;
        try {
            input = context.getAssets().open(configString);
        } catch (Exception e) {
            hasAsset = false;
        }
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // fall back to the sdk/ directory when the file is not at the assets root
            if (hasAsset) {
                inputReader = new InputStreamReader(input, StandardCharsets.UTF_8);
            } else {
                inputReader = new InputStreamReader(context.getAssets().open(_SDK_CONFIG_DIR + configString), StandardCharsets.UTF_8);
            }
            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            // Lines are joined with no separator, so the result is the file's text without its
            // line breaks.
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
