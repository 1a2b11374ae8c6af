package com.fenletix.web.kit;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 自定义承载 WebView 的布局：GSWeb 把 getLayout() 放进父布局，并使用其中的 getWebView()。
 */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
