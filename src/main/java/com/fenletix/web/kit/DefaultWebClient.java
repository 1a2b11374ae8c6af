/*
 * WebViewClient in the chain GSWeb builds: it hides the error page when a page starts and shows it
 * on main-frame errors. It then forwards each callback through the base class to the caller's
 * client.
 */
package com.fenletix.web.kit;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * GSWeb 自己的 WebViewClient，排在中间件之后、使用方的 WebViewClient 之前：
 * 主页面出错时交给 UI 控制器显示错误页，重新开始加载时收起错误页。
 */
public class DefaultWebClient extends MiddlewareWebClientBase {

    /**
     * 网页要打开其他应用时的处理方式。本 kit 不打开其他应用，这一设置只被记下类型。
     */
    public enum OpenOtherPageWays {
        /** 弹窗询问用户是否前往 */
        ASK
    }

    private final GSWebUIControllerImplBase mUIController;

    DefaultWebClient(GSWebUIControllerImplBase uiController) {
        this.mUIController = uiController;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Hiding first means that when a page reloads after an error, the error page is gone
        // before the next client sees the start.
        mUIController.onShowMainFrame();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for images, scripts and other subresources do not raise the error page, but every
        // error is still forwarded.
        if (request.isForMainFrame()) {
            mUIController.onMainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), String.valueOf(request.getUrl()));
        }
        super.onReceivedError(view, request, error);
    }
}
