package com.fenletix.web.kit;

/**
 * 使用方提供的 WebViewClient 的基类。GSWeb 把它接在自身的 DefaultWebClient 之后，
 * 所以错误页不因它而失效。
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
