/*
 * Shared default IGSWebSettings, created on first use, that enables JavaScript and DOM storage on
 * a WebView. GSWeb.ready uses it when the caller gave no settings object.
 */
package com.fenletix.web.kit;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 默认设置：开启 JavaScript 和 DOM storage。
 */
public class GSWebSettingsImpl implements IGSWebSettings {

    private static GSWebSettingsImpl instance;

    private GSWebSettingsImpl() {
    }

    public static GSWebSettingsImpl getInstance() {
        if (instance == null) {
            instance = new GSWebSettingsImpl();
        }
        return instance;
    }

    @Override
    public void toSetting(WebView webView) {
        // Only these two flags change; every other setting keeps the WebView's own default.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
