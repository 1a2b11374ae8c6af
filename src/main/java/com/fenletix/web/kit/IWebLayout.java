package com.fenletix.web.kit;

/**
 * 自定义承载 WebView 的布局。本 kit 总是把 WebView 直接放进父布局，GSWeb 只接受这一类型。
 */
public interface IWebLayout {
}
