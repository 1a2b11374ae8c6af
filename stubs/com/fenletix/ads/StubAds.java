/*
 * Every IAds method here only logs its name and arguments and keeps them in static volatile fields
 * shared by all instances, so a test sees the last call made on any instance; no ad is loaded or
 * shown, and getLastArgs hands out a clone of the array.
 */
package com.fenletix.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gs.sdk.ad.NativeAdData;
import com.gs.sdk.plugin.api.IAds;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an ads plug-in (outside code: an ad network's IAds plug-in, type 6 in
 * sdk_params.json "plugins", created by PluginFactory through its public no-arg constructor).
 * No ad network is reached: each request is logged and kept as the last call, which a test reads
 * with {@link #getLastCall()} and {@link #getLastArgs()}.
 */
public class StubAds implements IAds {
    private static final String TAG = "StubAds";

    private static volatile String lastCall;
    private static volatile Object[] lastArgs = new Object[0];

    public StubAds() {
    }

    /**
     * @return the name of the last IAds method called on any StubAds, or null
     */
    public static String getLastCall() {
        return lastCall;
    }

    /**
     * @return the arguments of that call
     */
    public static Object[] getLastArgs() {
        return lastArgs.clone();
    }

    private static void record(String method, Object... args) {
        lastArgs = args;
        lastCall = method;
        Log.i(TAG, method + " " + Arrays.toString(args));
    }

    @Override
    public void showBannerAd(int displayType) {
        record("showBannerAd", displayType);
    }

    @Override
    public void showBannerAd(ViewGroup adsContainer) {
        record("showBannerAd", adsContainer);
    }

    @Override
    public void showSplashAd() {
        record("showSplashAd");
    }

    @Override
    public void showPopupAd() {
        record("showPopupAd");
    }

    @Override
    public void showVideoAd() {
        record("showVideoAd");
    }

    @Override
    public void showRewardVideoAd(Map<String, String> params) {
        record("showRewardVideoAd", params);
    }

    @Override
    public void loadRewardVideoAd(Map<String, String> params) {
        record("loadRewardVideoAd", params);
    }

    @Override
    public void loadNativeAd(Activity activity) {
        record("loadNativeAd", activity);
    }

    @Override
    public void bindAdToView(Activity activity, NativeAdData adData, ViewGroup container, List<View> clickViews, View closeView) {
        record("bindAdToView", activity, adData, container, clickViews, closeView);
    }

    @Override
    public void delayInitSDK() {
        record("delayInitSDK");
    }
}
