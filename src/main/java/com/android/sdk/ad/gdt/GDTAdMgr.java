/*
 * Sends a configuration entry to the matching GDT ad class: each method logs the entry's app and
 * slot ids, builds a one-shot ad with both, and calls showAd. Interstitial and banner slots both
 * go through the template ad in the given container. Feed slots choose between self-rendered and
 * template by the entry's render type.
 */
package com.android.sdk.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.config.SDKAdConfigInfoResp;
import com.android.sdk.ad.common.utils.LogUtils;

/**
 * Shows GDT ads; each ad gets the app id and slot id of its configuration entry.
 */
public class GDTAdMgr {

    /* ========= 开屏广告 ========= */
    public static void showSplashAd(Activity context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        LogUtils.info("<开屏>调用显示广点通广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        new GDTSplash(context, data.getAppId(), data.getAdsoltId(), container, adCallback).showAd();
    }

    /* ========= 插屏广告, 以模版广告展示在容器中 ========= */
    public static void showInterstitialAd(Activity context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        LogUtils.info("<插屏>调用显示广点通(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        // The same template class serves the interstitial, banner and template feed cases; only
        // the log tag differs.
        new GDTNativeTmp(context, data.getAppId(), data.getAdsoltId(), container, adCallback).showAd();
    }

    /* ========= 横幅广告, 以模版广告展示在容器中 ========= */
    public static void showBannerAd(Activity context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        LogUtils.info("<横幅>调用显示广点通(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        new GDTNativeTmp(context, data.getAppId(), data.getAdsoltId(), container, adCallback).showAd();
    }

    /* ========= 信息流广告 ========= */
    public static void showNativeAd(Activity context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        // Only RENDER_TYPE_SELF picks the self-rendered class. Any other value, including 0 from
        // an entry without renderType, falls through to the template ad.
        if (data.getRenderType() == AdConstants.RENDER_TYPE_SELF) {
            LogUtils.info("<信息流>调用显示广点通(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            new GDTNative(context, data.getAppId(), data.getAdsoltId(), container, adCallback).showAd();
        } else {
            LogUtils.info("<信息流>调用显示广点通(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            new GDTNativeTmp(context, data.getAppId(), data.getAdsoltId(), container, adCallback).showAd();
        }
    }

    /* ========= 激励视频广告 ========= */
    public static void showGDTRewardVideo(Activity context, SDKAdConfigInfoResp data, SDKAdManager.VideoCallback videoCallback) {
        LogUtils.info("<视频>调用显示广点通激励视频广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        // The rewarded video takes no container and reports through the video callback instead of
        // the ad callback.
        new GDTRewardVideo(context, data.getAppId(), data.getAdsoltId(), videoCallback).showAd();
    }

    /** The template ads remove themselves when closed, so a close needs no more here. */
    public static void onCloseAd(int adType) {
        // Only logs; the ad type passed in is not used to find or remove any ad.
        LogUtils.info("<广告>关闭广点通广告:{}", adType);
    }
}
