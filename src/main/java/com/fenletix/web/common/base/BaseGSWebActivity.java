/*
 * Hosts a GSWeb page in an immersive full-screen activity. Each setContentView override first
 * installs the layout, then builds a GSWeb inside the container from getGSWebParent and starts
 * loading the URL from the launching intent. The build reads a chain of protected hook methods
 * that subclasses may override; many return null or a shared default here. The built instance is
 * kept in mGSWeb and registered with the GSWebModule singleton, and the pause, resume, destroy,
 * key, activity-result and permission callbacks forward to it or to GSWebUtils. The system bars
 * are hidden again each time the window regains focus.
 */
package com.fenletix.web.common.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.gs.webkit.R;
import com.fenletix.web.GSWebModule;
import com.fenletix.web.kit.DefaultWebClient;
import com.fenletix.web.kit.GSWeb;
import com.fenletix.web.kit.GSWebSettingsImpl;
import com.fenletix.web.kit.GSWebUIControllerImplBase;
import com.fenletix.web.kit.GSWebUtils;
import com.fenletix.web.kit.IGSWebSettings;
import com.fenletix.web.kit.IWebLayout;
import com.fenletix.web.kit.MiddlewareWebChromeBase;
import com.fenletix.web.kit.MiddlewareWebClientBase;
import com.fenletix.web.kit.PermissionInterceptor;
import com.fenletix.web.kit.WebChromeClient;
import com.fenletix.web.kit.WebViewClient;

/**
 * The base activity of gsweb
 */
public abstract class BaseGSWebActivity extends FragmentActivity {

    /**
     * Stays null if no setContentView overload runs, which is why the lifecycle and key handlers
     * test it first.
     */
    protected GSWeb mGSWeb;

    /**
     * Created lazily by getErrorLayoutEntity and then reused, so setter calls made on it before
     * buildGSWeb decide the main-frame error view.
     */
    private ErrorLayoutEntity mErrorLayoutEntity;

    private GSWebUIControllerImplBase mGSWebUIController;

    /**
     * Replaced by a fresh instance on every getMiddleWareWebClient call.
     */
    private MiddlewareWebClientBase mMiddleWareWebClient;

    /**
     * Replaced by a fresh instance on every getMiddleWareWebChrome call.
     */
    private MiddlewareWebChromeBase mMiddleWareWebChrome;

    /**
     * 返回承载 GSWeb 的父布局
     *
     * @return 父布局
     */
    protected abstract ViewGroup getGSWebParent();

    /**
     * Builds GSWeb right after inflating, so getGSWebParent must already resolve to a view in this
     * layout. Unlike the View overload, no full-screen window setup is applied here.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        buildGSWeb();
    }

    @Override
    public void setContentView(View view) {
        Window window = getWindow();

        // These immersive-sticky flags are set on every API level before the version branch below
        // adjusts the window further.
        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // From API 28 the status bar is made transparent and content may extend into the display
        // cutout on short edges. The visibility flags are then set again without
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // A transparent status bar color only takes effect when the window draws the system
            // bar backgrounds and the translucent-status flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }else {
            // Below API 28 the window-level fullscreen flag hides the status bar instead.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(view);
        buildGSWeb();
        // The API-specific hiding path runs only after the content and GSWeb are in place.
        hideSystemUI(getWindow());

    }

    /**
     * Chooses the hiding path by API level. API 30 and up uses WindowInsetsController, API 19 to
     * 29 uses visibility flags with a re-hide listener, and older versions get no change here.
     */
    public static void hideSystemUI(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hideSystemUIRPlus(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideSystemUIKitKat(window);
        }
    }

    //Android 版本 >= Android R(11)
    @RequiresApi(api = Build.VERSION_CODES.R)
    private static void hideSystemUIRPlus(Window window) {
        //设置 false 表示 view 不让系统分配窗口计算系统窗口给它的内边距
        window.setDecorFitsSystemWindows(false);
        // The controller can be null, and then nothing is hidden on this path. Only the navigation
        // bar is hidden here; the status bar is left as the earlier flags set it.
        final WindowInsetsController windowInsetsController = window.getDecorView().getWindowInsetsController();
        if (windowInsetsController != null) {
            //隐藏 NavigationBar
            windowInsetsController.hide(WindowInsets.Type.navigationBars());

            //滑动时临时显示系统栏，随后自动隐藏
            windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    //19 <= Android 版本 < Android R(11)
    private static void hideSystemUIKitKat(Window window) {
        final View decorView = window.getDecorView();
        //沉浸式：隐藏状态栏和导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Setting a new listener replaces any earlier one on the decor view, so repeated calls
        // from onWindowFocusChanged do not stack listeners.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // 系统栏重新显示时再次隐藏
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars can reappear while another window holds focus, so they are hidden again each
        // time focus returns.
        if(hasFocus){
            hideSystemUI(getWindow());
        }
    }

    protected void buildGSWeb() {
        // Read before the builder runs, so an overriding getErrorLayoutEntity or earlier setter
        // calls decide the layout and reload id passed to setMainFrameErrorView.
        ErrorLayoutEntity errorLayoutEntity = getErrorLayoutEntity();
        mGSWeb = GSWeb.with(this)
                .setGSWebParent(getGSWebParent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()//不需要
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .setWebView(getWebView())
                .setPermissionInterceptor(getPermissionInterceptor())
                .setWebLayout(getWebLayout())
                .setGSWebUIController(getGSWebUIController())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(getOpenOtherAppWay())
                .useMiddlewareWebChrome(getMiddleWareWebChrome())
                .useMiddlewareWebClient(getMiddleWareWebClient()).setGSWebWebSettings(getGSWebSettings())
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                .setSecurityType(GSWeb.SecurityType.STRICT_CHECK)
                .createGSWeb()
                .ready()
                .go(getUrl());

        // Registration happens after go(), so the module only receives an instance whose load has
        // started. A second build overwrites both this reference and mGSWeb.
        GSWebModule.getInstance().setGSWeb(mGSWeb);
    }

    /**
     * Creates the entity once and returns the same object afterwards. Override this to supply a
     * different error layout and reload id.
     */
    protected ErrorLayoutEntity getErrorLayoutEntity() {

        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    protected IWebLayout getWebLayout() {
        return null;
    }

    protected GSWeb getGSWeb() {
        return this.mGSWeb;
    }

    /**
     * 回退键事件处理，先交给 GSWeb 处理。
     *
     * @return true：拦截该事件；false：放行该事件。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, not only back, goes to GSWeb first. Only a true result consumes the event;
        // otherwise the activity's default handling runs.
        if (mGSWeb != null) {
            if (mGSWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web lifecycle pauses before the activity's own onPause runs. In onResume it likewise
        // resumes before super.onResume.
        if (mGSWeb != null)
            mGSWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (mGSWeb != null)
            mGSWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to GSWebUtils along with this activity.
        GSWebUtils.activityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GSWebUtils.requestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Web teardown runs first, then any permission callback held by GSWebModule is notified,
        // and only then is the activity destroyed.
        if (mGSWeb != null)
            mGSWeb.getWebLifeCycle().onDestroy();
        if (GSWebModule.getInstance().getRequestPermissionCallback() != null)
            GSWebModule.getInstance().getRequestPermissionCallback().onDestory();
        super.onDestroy();
    }

    /**
     * WebView's Chrome
     */
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    /**
     * WebView's Client
     */
    protected WebViewClient getWebViewClient() {
        return null;
    }

    /**
     * WebView
     */

    protected WebView getWebView() {
        return null;
    }

    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    /**
     * Receives each page title from the chrome middleware built in getMiddleWareWebChrome; it does
     * nothing by default.
     */
    protected void setTitle(WebView view, String title) {

    }

    /**
     * 获取url，为空时关闭页面
     *
     * @return urlString
     */
    protected String getUrl() {
        // Reads the "url_key" extra. When it is null or empty, finish() is requested, but it does
        // not stop this method, so that value is still returned to buildGSWeb.
        String url = getIntent().getStringExtra("url_key");
        if(TextUtils.isEmpty(url)){
            finish();
        }
        return url;
    }

    protected int getIndicatorColor() {
        return -1;
    }

    protected int getIndicatorHeight() {
        return -1;
    }

    public GSWebUIControllerImplBase getGSWebUIController() {
        return null;
    }

    public IGSWebSettings getGSWebSettings() {
        // Every page built from this base shares the same GSWebSettingsImpl singleton unless a
        // subclass overrides this.
        return GSWebSettingsImpl.getInstance();
    }

    public DefaultWebClient.OpenOtherPageWays getOpenOtherAppWay() {
        return DefaultWebClient.OpenOtherPageWays.ASK;//打开其他应用时，弹窗咨询用户是否前往其他应用
    }

    protected MiddlewareWebChromeBase getMiddleWareWebChrome() {
        // The returned middleware forwards each received title to setTitle(WebView, String) after
        // the base handling.
        return mMiddleWareWebChrome = new MiddlewareWebChromeBase() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                BaseGSWebActivity.this.setTitle(view, title);
            }
        };
    }

    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        // An empty anonymous subclass, so only the base middleware behaviour applies.
        return mMiddleWareWebClient = new MiddlewareWebClientBase() {
        };
    }

    /**
     * Defaults to the fenletix_error_page layout and reload id 0 until the setters change them.
     */
    protected static class ErrorLayoutEntity {
        private int layoutRes = R.layout.fenletix_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }

}
