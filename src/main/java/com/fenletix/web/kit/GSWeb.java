package com.fenletix.web.kit;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenletix.web.GSWebModule;

import java.util.ArrayList;
import java.util.List;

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
     * 安全检查级别。STRICT_CHECK 时 WebView 不能访问本机文件（file:///android_asset 等资源不受影响）。
     */
    public enum SecurityType {
        DEFAULT_CHECK,
        STRICT_CHECK
    }

    private final Activity mActivity;

    private final WebView mWebView;

    private final GSWebBuilder mBuilder;

    private final GSWebUIControllerImplBase mUIController;

    private final WebLifeCycle mWebLifeCycle;

    private boolean mReady;

    public static GSWebBuilder with(Activity activity) {
        return new GSWebBuilder(activity);
    }

    private GSWeb(GSWebBuilder builder) {
        mBuilder = builder;
        mActivity = builder.mActivity;
        // 错误页盖在 WebView 上，所以两者放在同一个 FrameLayout 里
        FrameLayout container = new FrameLayout(mActivity);
        if (builder.mWebLayout != null) {
            mWebView = builder.mWebLayout.getWebView();
            container.addView(builder.mWebLayout.getLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mWebView = builder.mWebView != null ? builder.mWebView : new WebView(mActivity);
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        builder.mParent.addView(container, builder.mLayoutParams);
        mUIController = builder.mUIController != null ? builder.mUIController : new GSWebUIControllerImplBase();
        mUIController.bind(mActivity, container, mWebView, builder.mErrorLayoutRes, builder.mReloadId);
        mWebLifeCycle = new WebLifeCycle();
    }

    /**
     * 应用设置，串好中间件和 client（只做一次）。
     */
    private void ready() {
        if (mReady) {
            return;
        }
        mReady = true;
        GSWebBuilder b = mBuilder;

        IGSWebSettings settings = b.mSettings != null ? b.mSettings : GSWebSettingsImpl.getInstance();
        settings.toSetting(mWebView);
        if (b.mSecurityType == SecurityType.STRICT_CHECK) {
            mWebView.getSettings().setAllowFileAccess(false);
        }

        // 中间件 client -> DefaultWebClient -> 使用方的 WebViewClient
        DefaultWebClient defaultWebClient = new DefaultWebClient(mActivity, mUIController, b.mOpenOtherPageWays, b.mInterceptUnknownUrl);
        defaultWebClient.setDelegate(b.mWebViewClient);
        MiddlewareWebClientBase clientHead = defaultWebClient;
        for (int i = b.mMiddlewareClients.size() - 1; i >= 0; i--) {
            MiddlewareWebClientBase middleware = b.mMiddlewareClients.get(i);
            middleware.setDelegate(clientHead);
            clientHead = middleware;
        }
        mWebView.setWebViewClient(clientHead);

        // 中间件 chrome -> 使用方的 WebChromeClient（没有时用默认的）
        WebChromeClient chromeTail = b.mWebChromeClient != null ? b.mWebChromeClient : new WebChromeClient();
        chromeTail.bind(mActivity, b.mPermissionInterceptor);
        android.webkit.WebChromeClient chromeHead = chromeTail;
        for (int i = b.mMiddlewareChromes.size() - 1; i >= 0; i--) {
            MiddlewareWebChromeBase middleware = b.mMiddlewareChromes.get(i);
            middleware.setDelegate(chromeHead);
            chromeHead = middleware;
        }
        mWebView.setWebChromeClient(chromeHead);
    }

    private void go(String url) {
        ready();
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is empty, nothing to load");
            return;
        }
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 返回键：网页能后退时后退。
     *
     * @return true：已处理
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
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

        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            if (GSWebModule.getInstance().getGSWeb() == GSWeb.this) {
                GSWebModule.getInstance().setGSWeb(null);
            }
        }
    }

    public static class GSWebBuilder {

        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private WebView mWebView;
        private PermissionInterceptor mPermissionInterceptor;
        private IWebLayout mWebLayout;
        private GSWebUIControllerImplBase mUIController;
        private boolean mInterceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        private final List<MiddlewareWebChromeBase> mMiddlewareChromes = new ArrayList<>();
        private final List<MiddlewareWebClientBase> mMiddlewareClients = new ArrayList<>();
        private IGSWebSettings mSettings;
        private int mErrorLayoutRes;
        private int mReloadId;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;

        private GSWebBuilder(Activity activity) {
            this.mActivity = activity;
        }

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

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mBuilder.mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout webLayout) {
            mBuilder.mWebLayout = webLayout;
            return this;
        }

        public CommonBuilder setGSWebUIController(GSWebUIControllerImplBase uiController) {
            mBuilder.mUIController = uiController;
            return this;
        }

        /**
         * 不打开的非网页链接不交给 WebView 加载。
         */
        public CommonBuilder interceptUnkownUrl() {
            mBuilder.mInterceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mBuilder.mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        /**
         * 多次调用时按调用顺序串联，先加入的先收到回调。
         */
        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middlewareWebChrome) {
            if (middlewareWebChrome != null) {
                mBuilder.mMiddlewareChromes.add(middlewareWebChrome);
            }
            return this;
        }

        /**
         * 多次调用时按调用顺序串联，先加入的先收到回调。
         */
        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middlewareWebClient) {
            if (middlewareWebClient != null) {
                mBuilder.mMiddlewareClients.add(middlewareWebClient);
            }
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
            mBuilder.mSecurityType = securityType;
            return this;
        }

        /**
         * 创建 GSWeb，并把 WebView 放进父布局。
         */
        public PreGSWeb createGSWeb() {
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
            mGSWeb.ready();
            return this;
        }

        /**
         * 加载 url（url 为空时不加载）。
         */
        public GSWeb go(String url) {
            mGSWeb.go(url);
            return mGSWeb;
        }
    }
}
