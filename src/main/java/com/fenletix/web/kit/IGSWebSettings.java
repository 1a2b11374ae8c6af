/*
 * Strategy that GSWeb.ready calls once with its WebView, before any client is set.
 */
package com.fenletix.web.kit;

import android.webkit.WebView;

/**
 * WebView 的设置，GSWeb 在 ready() 时应用。
 */
public interface IGSWebSettings {

    void toSetting(WebView webView);
}
