package com.fenletix.web.kit;

/**
 * 使用方提供的 WebChromeClient 的基类。GSWeb 把它接在中间件 chrome 之后（链尾）。
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
