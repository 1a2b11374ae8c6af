/*
 * Chrome client base that forwards onReceivedTitle to the next client GSWeb sets; its other
 * callbacks keep the platform defaults and are not forwarded.
 */
package com.fenletix.web.kit;

import android.webkit.WebView;

/**
 * 可串联的 WebChromeClient 中间件：回调默认交给链上的下一个 client。
 * 子类重写某个回调时调用 super 即可继续向下传递。
 */
public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {

    private android.webkit.WebChromeClient mDelegate;

    public MiddlewareWebChromeBase() {
    }

    /**
     * 接上链上的下一个 client（由 GSWeb 串联）。
     */
    final void setDelegate(android.webkit.WebChromeClient delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // With no next client set, the title goes nowhere.
        if (mDelegate != null) {
            mDelegate.onReceivedTitle(view, title);
        }
    }
}
