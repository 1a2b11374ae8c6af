/*
 * Exposes the "mainBody" section of the platform JSON config through a lazily created singleton.
 * The constructor runs after ParamsUtils has loaded the whole asset file, then extracts that
 * section into hostParams. getLogoUrl reads one top-level entry, and getHostParams looks up a
 * channel's map under "services".
 */
package com.fenletix.core.util.pack;

import com.fenletix.core.util.log.GSLogger;

import java.util.HashMap;
import java.util.Map;

public class HostUtils extends ParamsUtils {
    private Map<String, Object> hostParams = new HashMap<>();
    private static final String TAG = "HostUtils";
    public static final String _HOST_LOGO_URL = "logoUrl";
    public static final String _HOST_SERVERS = "services";

    /**
     * Both maps are replaced by each getHostParams call. This params hides the inherited field, so
     * getAssetObject still reads the loaded file and not this map.
     */
    private Map<String, Object> servers = new HashMap<>(1);
    private Map<String, Object> params = new HashMap<>(1);

    public HostUtils() {
        hostParams = getAssetObject("mainBody");
    }

    private static class SingletonHolder {
        private static final HostUtils instance = new HostUtils();
    }


    public static HostUtils getInstance() {
        return HostUtils.SingletonHolder.instance;
    }

    public String getLogoUrl(){
        GSLogger.i(TAG, "logoUrl" + "GSSDK平台配置信息：" + "\n" + hostParams);
        if(hostParams.containsKey("logoUrl")){
            // A key that is present with a null value gives the text "null", not an empty string.
            return String.valueOf(hostParams.get("logoUrl"));
        }
        return "";
    }

    public Map<String,Object> getHostParams(String channelName){
        params = new HashMap<>(1);
        if(hostParams.containsKey(_HOST_SERVERS)){
            servers = (Map<String, Object>) hostParams.get("services");
            // If channelName is absent, an empty map is returned.
            if(servers != null && servers.containsKey(channelName)){
                // Hands back the nested map held inside hostParams itself. For example, services
                // {"wx":{"appId":"1"}} with "wx" yields {appId=1}.
                params= (Map<String, Object>) servers.get(channelName);
                if(params == null){
                    params = new HashMap<>(1);
                }
            }
        }
        return params;
    }
}
