package com.gs.sdk.ad;

/**
 * 原生广告数据，由广告插件创建并交回 bindAdToView
 */
public class NativeAdData {
}
