/*
 * One shared instance holds the network plugin passed to init. A later init call replaces it, and
 * passing null clears it.
 */
package com.gs.sdk.net;

import com.gs.sdk.plugin.api.IHostNetWork;

/**
 * 保存宿主配置的网络插件（未配置时为 null）
 */
public class HttpServiceUtils {
    private static HttpServiceUtils instance;
    private IHostNetWork hostNetWork;

    public static HttpServiceUtils getInstance() {
        if (instance == null) {
            instance = new HttpServiceUtils();
        }
        return instance;
    }

    public void init(IHostNetWork hostNetWork) {
        this.hostNetWork = hostNetWork;
    }
}
