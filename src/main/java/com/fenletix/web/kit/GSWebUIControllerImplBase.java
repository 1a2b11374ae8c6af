/*
 * Draws the error page for a GSWeb. bind stores the activity, the container, the WebView and the
 * error-page ids. The client chain then calls onMainFrameError and onShowMainFrame to show or hide
 * one error view, inflated on first use and layered over the WebView in the same container.
 */
package com.fenletix.web.kit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

/**
 * GSWeb 的界面部分：主页面出错时盖上错误页。
 * 子类可重写这些方法换成自己的界面。
 */
public class GSWebUIControllerImplBase {

    private Activity mActivity;

    private FrameLayout mContainer;

    private WebView mWebView;

    private int mErrorLayoutRes;

    private int mReloadId;

    private View mErrorView;

    /**
     * Final and package-private, so subclasses cannot change what is stored; GSWeb calls it in its
     * constructor, before any client callback can arrive.
     */
    final void bind(Activity activity, FrameLayout container, WebView webView, int errorLayoutRes, int reloadId) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mWebView = webView;
        this.mErrorLayoutRes = errorLayoutRes;
        this.mReloadId = reloadId;
    }

    /**
     * 主页面加载出错：在 WebView 上面显示错误页（layout 为 0 时不显示）。
     * reloadId 不为 0 时，点击该 View 重新加载。
     */
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        if (mErrorLayoutRes == 0) {
            return;
        }
        // Inflated once and reused, so later errors only make it visible again and the click
        // listener is attached only once.
        if (mErrorView == null) {
            // Passing the container as parent with attachToRoot false lets the layout's own params
            // resolve against a FrameLayout without adding the view yet.
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayoutRes, mContainer, false);
            // 挡住下面的 WebView，触摸不透传
            mErrorView.setClickable(true);
            if (mReloadId != 0) {
                View reloadView = mErrorView.findViewById(mReloadId);
                // A reload id that is not in the layout leaves the error page without a reload
                // action rather than failing.
                if (reloadView != null) {
                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the error page before reloading; if the load fails again,
                            // onMainFrameError shows it again.
                            onShowMainFrame();
                            mWebView.reload();
                        }
                    });
                }
            }
            // Added after the WebView, so it draws above it in the FrameLayout.
            mContainer.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 主页面开始加载：收起错误页。
     */
    public void onShowMainFrame() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }
}
