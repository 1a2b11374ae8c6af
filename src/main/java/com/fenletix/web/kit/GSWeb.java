/*
 * Builds a WebView, places it with an error-page layer inside a new FrameLayout added to the
 * caller's parent, and wires settings and the client chains before loading. The builder stages fix
 * the call order: setGSWebParent, then closeIndicator, then the options, then createGSWeb, which
 * does the layout work. ready then applies settings and clients, and go loads the page.
 * WebLifeCycle forwards the activity's pause, resume and destroy to the same WebView.
 */
package com.fenletix.web.kit;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 把一个 WebView 放进父布局并加载网页。
 * <pre>
 * GSWeb.with(activity).setGSWebParent(parent, lp).closeIndicator()
 *         ...设置...
 *         .createGSWeb().ready().go(url);
 * </pre>
 * createGSWeb() 把 WebView 放进父布局；ready() 应用设置并串好 client；go(url) 加载网页。
 */
public class GSWeb {

    private static final String TAG = "GSWeb";

    /**
     * 安全检查级别。本 kit 不做额外检查，GSWeb 只接受这一设置。
     */
    public enum SecurityType {
        STRICT_CHECK
    }

    /**
     * Either the WebView the caller supplied or a new one; the same instance serves loading, back
     * navigation and lifecycle calls.
     */
    private final WebView mWebView;

    private final GSWebBuilder mBuilder;

    private final GSWebUIControllerImplBase mUIController;

    private final WebLifeCycle mWebLifeCycle;

    public static GSWebBuilder with(Activity activity) {
        return new GSWebBuilder(activity);
    }

    private GSWeb(GSWebBuilder builder) {
        mBuilder = builder;
        Activity activity = builder.mActivity;
        mWebView = builder.mWebView != null ? builder.mWebView : new WebView(activity);
        // A supplied WebView that already has a parent is detached first, because a View can have
        // only one parent and the addView below would throw otherwise.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // 错误页盖在 WebView 上，所以两者放在同一个 FrameLayout 里
        FrameLayout container = new FrameLayout(activity);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // mParent is set by setGSWebParent, which the builder stages require before createGSWeb
        // can be reached.
        builder.mParent.addView(container, builder.mLayoutParams);
        // Without a custom controller a base one is used; in either case bind gives it the
        // container, so the error view can cover the WebView.
        mUIController = builder.mUIController != null ? builder.mUIController : new GSWebUIControllerImplBase();
        mUIController.bind(activity, container, mWebView, builder.mErrorLayoutRes, builder.mReloadId);
        mWebLifeCycle = new WebLifeCycle();
    }

    /**
     * 应用设置，串好中间件和 client。
     */
    private void ready() {
        GSWebBuilder builder = mBuilder;
        // Without settings from the caller, the shared GSWebSettingsImpl is used, which turns on
        // JavaScript and DOM storage.
        IGSWebSettings settings = builder.mSettings != null ? builder.mSettings : GSWebSettingsImpl.getInstance();
        settings.toSetting(mWebView);

        // 中间件 client -> DefaultWebClient -> 使用方的 WebViewClient
        DefaultWebClient defaultWebClient = new DefaultWebClient(mUIController);
        // builder.mWebViewClient may be null; the chain then ends at DefaultWebClient, because the
        // base forwarder skips a null delegate.
        defaultWebClient.setDelegate(builder.mWebViewClient);
        if (builder.mMiddlewareClient != null) {
            // With a middleware client, the WebView calls it first, and its forwarding passes on
            // to DefaultWebClient and then to the caller's client.
            builder.mMiddlewareClient.setDelegate(defaultWebClient);
            mWebView.setWebViewClient(builder.mMiddlewareClient);
        } else {
            mWebView.setWebViewClient(defaultWebClient);
        }

        // 中间件 chrome -> 使用方的 WebChromeClient
        if (builder.mMiddlewareChrome != null) {
            builder.mMiddlewareChrome.setDelegate(builder.mWebChromeClient);
            mWebView.setWebChromeClient(builder.mMiddlewareChrome);
        } else {
            // With no middleware and no chrome client set, this passes null, so the WebView gets
            // no chrome client.
            mWebView.setWebChromeClient(builder.mWebChromeClient);
        }
    }

    private void go(String url) {
        // Both null and "" stop here with a log line, and the WebView keeps whatever it was
        // showing.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is empty, nothing to load");
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * 返回键：网页能后退时后退。
     *
     * @return true：已处理
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns false when there is no history, so the caller's own back handling, such as
        // finishing the activity, still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /**
     * 跟随 Activity 的生命周期暂停、恢复、销毁 WebView。
     */
    public class WebLifeCycle {

        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        /**
         * Stops loading and detaches the WebView from its container before destroy; it must not be
         * used after this call.
         */
        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    public static class GSWebBuilder {

        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private WebView mWebView;
        private GSWebUIControllerImplBase mUIController;
        private MiddlewareWebChromeBase mMiddlewareChrome;
        private MiddlewareWebClientBase mMiddlewareClient;
        private IGSWebSettings mSettings;
        /**
         * 0 means no error page; mReloadId likewise uses 0 for no reload view, as set by
         * setMainFrameErrorView.
         */
        private int mErrorLayoutRes;
        private int mReloadId;

        private GSWebBuilder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Returns the next stage, so the chain must pass through closeIndicator before any option
         * can be set.
         */
        public IndicatorBuilder setGSWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.mParent = parent;
            this.mLayoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    /**
     * 本 kit 不画加载进度条，closeIndicator 是唯一的选择。
     */
    public static class IndicatorBuilder {

        private final GSWebBuilder mBuilder;

        private IndicatorBuilder(GSWebBuilder builder) {
            this.mBuilder = builder;
        }

        public CommonBuilder closeIndicator() {
            return new CommonBuilder(mBuilder);
        }
    }

    /**
     * 权限拦截、自定义布局、未知链接、打开其他应用和安全级别的设置本 kit 不处理，只接受调用。
     */
    public static class CommonBuilder {

        private final GSWebBuilder mBuilder;

        private CommonBuilder(GSWebBuilder builder) {
            this.mBuilder = builder;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mBuilder.mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mBuilder.mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            mBuilder.mWebView = webView;
            return this;
        }

        /**
         * The argument is dropped and nothing is stored, and the same holds for the other setters
         * that only return this.
         */
        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout webLayout) {
            return this;
        }

        public CommonBuilder setGSWebUIController(GSWebUIControllerImplBase uiController) {
            mBuilder.mUIController = uiController;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middlewareWebChrome) {
            mBuilder.mMiddlewareChrome = middlewareWebChrome;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middlewareWebClient) {
            mBuilder.mMiddlewareClient = middlewareWebClient;
            return this;
        }

        public CommonBuilder setGSWebWebSettings(IGSWebSettings settings) {
            mBuilder.mSettings = settings;
            return this;
        }

        /**
         * @param layoutRes 错误页布局，0 表示不显示错误页
         * @param reloadId  错误页中点击后重新加载的 View 的 id，0 表示没有
         */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int reloadId) {
            mBuilder.mErrorLayoutRes = layoutRes;
            mBuilder.mReloadId = reloadId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        /**
         * 创建 GSWeb，并把 WebView 放进父布局。
         */
        public PreGSWeb createGSWeb() {
            // Each call builds a new GSWeb and adds another container to the parent; ready is
            // still needed before go.
            return new PreGSWeb(new GSWeb(mBuilder));
        }
    }

    public static class PreGSWeb {

        private final GSWeb mGSWeb;

        private PreGSWeb(GSWeb gsWeb) {
            this.mGSWeb = gsWeb;
        }

        /**
         * 应用设置并串好 client。
         */
        public PreGSWeb ready() {
            // Skipping ready leaves the WebView without this kit's settings and clients, so the
            // error page never appears.
            mGSWeb.ready();
            return this;
        }

        /**
         * 加载 url（url 为空时不加载）。
         */
        public GSWeb go(String url) {
            // Returns the GSWeb even when the url was empty, so lifecycle and back handling can
            // still be attached.
            mGSWeb.go(url);
            return mGSWeb;
        }
    }
}
