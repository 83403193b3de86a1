/*
 * Turns a configuration entry into a Baidu splash or feed ad: each method logs the entry's app and
 * slot ids, then builds a one-shot ad object from the slot id alone and calls showAd on it. The
 * app id is only logged.
 */
package com.android.sdk.ad.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.config.SDKAdConfigInfoResp;
import com.android.sdk.ad.common.utils.LogUtils;

/**
 * Shows Baidu ads by the slot id of their configuration entry.
 */
public class BaiDuAdMgr {

    public static void showSplashAd(Activity context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        LogUtils.info("<开屏>调用显示百度广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        new BaiDuSplash(context, data.getAdsoltId(), container, adCallback).showAd();
    }

    /**
     * Unlike the splash, this takes a plain Context rather than an Activity.
     */
    public static void showNativeAd(Context context, SDKAdConfigInfoResp data, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        LogUtils.info("<信息流>调用显示百度广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        new BaiDuNative(context, data.getAdsoltId(), container, adCallback).showAd();
    }
}
