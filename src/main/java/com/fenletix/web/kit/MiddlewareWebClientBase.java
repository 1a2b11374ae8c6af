/*
 * WebViewClient base that forwards onPageStarted and onReceivedError to the next client GSWeb
 * sets. This forwarding lets DefaultWebClient sit between the middleware and the caller's client.
 * Other callbacks use the platform defaults and are not passed down the chain.
 */
package com.fenletix.web.kit;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * 可串联的 WebViewClient 中间件：GSWeb 用到的回调默认交给链上的下一个 client。
 * 子类重写某个回调时调用 super 即可继续向下传递。
 */
public class MiddlewareWebClientBase extends android.webkit.WebViewClient {

    private android.webkit.WebViewClient mDelegate;

    public MiddlewareWebClientBase() {
    }

    /**
     * 接上链上的下一个 client（由 GSWeb 串联）。
     */
    final void setDelegate(android.webkit.WebViewClient delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A null delegate ends the chain here, which happens at DefaultWebClient when the caller
        // gave no client.
        if (mDelegate != null) {
            mDelegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, request, error);
        }
    }
}
