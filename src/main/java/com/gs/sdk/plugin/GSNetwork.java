package com.gs.sdk.plugin;

import android.os.Handler;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.net.GSDefaultNetWork;
import com.gs.sdk.net.HttpServiceUtils;
import com.gs.sdk.plugin.api.IHostNetWork;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求插件
 */
public class GSNetwork {
    private static GSNetwork instance;
    private IHostNetWork netwrokPlugin;

    /**
     * This shared map is handed to callers as is, so entries they add stay for later callers.
     */
    Map<String, Object> requestHeader = new HashMap<>();

    public static GSNetwork getInstance() {
        if (instance == null) {
            instance = new GSNetwork();
        }
        return instance;
    }

    /**
     * ApiVersion is rewritten on every call, so it reflects the current SDK version even if a
     * caller overwrote it.
     */
    public Map<String, Object> getRequestHeader() {
        requestHeader.put("ApiVersion", FENLETIX.getInstance().getGSVersion());
        return requestHeader;
    }

    public void init(){
        netwrokPlugin = (IHostNetWork) PluginFactory.getInstance().initPlugin(10);
        // HttpServiceUtils receives the plugin as loaded, before the fallback below. It gets null
        // when no network plugin is configured, while this class switches to GSDefaultNetWork.
        HttpServiceUtils.getInstance().init(netwrokPlugin);

        if(netwrokPlugin == null){
            netwrokPlugin = new GSDefaultNetWork();
        }
    }

    /**
     * After init() this is always true because of the fallback. Before init() every request method
     * does nothing and logs nothing.
     */
    private boolean isPluginInited() {
        return (netwrokPlugin != null);
    }

    public void checkRequest(String gsUrl) {
        if (isPluginInited()) {
            netwrokPlugin.checkRequest(gsUrl);
        }
    }

    public void postRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postRequest(header, url, pathVariable, parameters, handler);
        }
    }

    public void postRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postRequest(url, pathVariable, parameters, handler);
        }
    }

    public void getRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.getRequest(header, url, pathVariable, parameters, handler);
        }
    }

    public void getRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.getRequest(url, pathVariable, parameters, handler);
        }
    }

    public void postContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postContentRequest(header, url, pathVariable, parameterBody, handler);
        }
    }

    public void postContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postContentRequest(url, pathVariable, parameterBody, handler);
        }
    }

    public void getContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.getContentRequest(header, url, pathVariable, parameterBody, handler);
        }
    }

    public void getContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.getContentRequest(url, pathVariable, parameterBody, handler);
        }
    }

    public void postContentJsonRequest(Map<String, String> header, String url, String requestJson, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postContentJsonRequest(header, url, requestJson, parameterBody, handler);
        }
    }

    public void postContentJsonRequest(String url, String requestJson, Map<String, Object> parameterBody, Handler handler) {
        if (isPluginInited()) {
            netwrokPlugin.postContentJsonRequest(url, requestJson, parameterBody, handler);
        }
    }
}
