package com.fenletix.web.kit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * GSWeb 自己的 WebViewClient，排在中间件之后、使用方的 WebViewClient 之前：
 * 主页面出错时交给 UI 控制器显示错误页；非网页链接（其他应用的 scheme、intent:）按 OpenOtherPageWays 处理。
 */
public class DefaultWebClient extends MiddlewareWebClientBase {

    private static final String TAG = "GSWeb";

    /**
     * 网页要打开其他应用时的处理方式。
     */
    public enum OpenOtherPageWays {
        /** 直接打开 */
        DIRECT,
        /** 弹窗询问用户是否前往 */
        ASK,
        /** 不打开 */
        DISALLOW
    }

    private final Activity mActivity;

    private final GSWebUIControllerImplBase mUIController;

    private final OpenOtherPageWays mOpenOtherPageWays;

    /** 为 true 时不打开的非网页链接也不交给 WebView 加载 */
    private final boolean mInterceptUnknownUrl;

    DefaultWebClient(Activity activity, GSWebUIControllerImplBase uiController, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.mActivity = activity;
        this.mUIController = uiController;
        this.mOpenOtherPageWays = openOtherPageWays == null ? OpenOtherPageWays.ASK : openOtherPageWays;
        this.mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mUIController.onShowMainFrame();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mUIController.onMainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), String.valueOf(request.getUrl()));
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 使用方的 client 先处理
        if (super.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        Uri uri = request.getUrl();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "blob":
            case "file":
                return false;
            default:
                return handleOtherPage(view, uri.toString());
        }
    }

    private boolean handleOtherPage(WebView view, String url) {
        if (mOpenOtherPageWays == OpenOtherPageWays.DISALLOW) {
            return mInterceptUnknownUrl;
        }
        final Intent intent;
        try {
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 网页只能打开可浏览的页面，不能指定组件
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "bad url " + url + ": " + e.getMessage());
            return mInterceptUnknownUrl;
        }
        Runnable open = new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no app opens " + intent + ": " + e.getMessage());
                }
            }
        };
        if (mOpenOtherPageWays == OpenOtherPageWays.ASK) {
            mUIController.onOpenPagePrompt(view, url, open);
        } else {
            open.run();
        }
        return true;
    }
}
