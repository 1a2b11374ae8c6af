/*
 * Contract for an ad plugin covering several display formats and a load-then-show pair for
 * rewarded video. Native ads are loaded first, then bound to a host container along with their
 * click and close views. delayInitSDK lets the plugin start later than creation.
 */
package com.gs.sdk.plugin.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gs.sdk.ad.NativeAdData;

import java.util.List;
import java.util.Map;

/**
 * 广告插件接口
 */
public interface IAds {
    void showBannerAd(int displayType);

    void showBannerAd(ViewGroup adsContainer);

    void showSplashAd();

    void showPopupAd();

    void showVideoAd();

    void showRewardVideoAd(Map<String, String> params);

    void loadRewardVideoAd(Map<String, String> params);

    void loadNativeAd(Activity activity);

    void bindAdToView(Activity activity, NativeAdData adData, ViewGroup container, List<View> clickViews, View closeView);

    void delayInitSDK();
}
