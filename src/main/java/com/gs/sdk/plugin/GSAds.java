package com.gs.sdk.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gs.sdk.ad.NativeAdData;
import com.gs.sdk.net.GSPluginActivateUtils;
import com.gs.sdk.plugin.api.IAds;
import com.gs.sdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 代理广告插件相关功能
 */
public class GSAds {
    /**
     * Lazily created singleton. init() must run before any show or load call; until then every
     * call only logs and returns.
     */
    private static GSAds instance;
    private IAds adsPlugin;

    public static GSAds getInstance() {
        if (instance == null) {
            instance = new GSAds();
        }
        return instance;
    }

    public void init(){
        adsPlugin = (IAds) PluginFactory.getInstance().initPlugin(6);
    }

    /**
     * banner嵌入广告
     */
    public void showBannerAd(int displayType) {
        // Activation is reported before the plugin check, so it is sent even when no ads plugin
        // was loaded. The id matches the one passed to initPlugin in init().
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showBannerAd(displayType);
        }
    }

    public void showBannerAd(ViewGroup adsContainer){
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showBannerAd(adsContainer);
        }
    }

    /**
     * 闪屏广告
     */
    public void showSplashAd() {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showSplashAd();
        }
    }

    /**
     * 弹窗广告
     */
    public void showPopupAd() {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showPopupAd();
        }
    }

    public void showVideoAd() {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showVideoAd();
        }
    }

    public void showRewardVideoAd(Map<String, String> adsHeader) {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.showRewardVideoAd(adsHeader);
        }
    }

    public void loadRewardVideoAd(Map<String, String> adsHeader) {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.loadRewardVideoAd(adsHeader);
        }
    }

    public void loadNativeAd(Activity act) {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.loadNativeAd(act);
        }
    }

    public void bindAdToView(Activity act, NativeAdData adData, ViewGroup bindLayout, List<View> clickableViews, View closeView) {
        GSPluginActivateUtils.getInstance().activate(6, "广告组件");
        if (isPluginInited()) {
            adsPlugin.bindAdToView(act, adData, bindLayout, clickableViews, closeView);
        }
    }

    /**
     * Unlike the ad calls, this does not report activation.
     */
    public void delayInitSDK(){
        if (isPluginInited()) {
            adsPlugin.delayInitSDK();
        }
    }

    /**
     * Returns false only when init() has not run or initPlugin returned null. The message is
     * logged on every such call.
     */
    private boolean isPluginInited() {
        if (adsPlugin == null) {
            LogUtils.d("广告组件没有实现，请检查【SDK平台】配置");
            return false;
        }
        return true;
    }
}
