/*
 * Lazily creates one process-wide instance that initializes the TTAdSdk and then hands each ad
 * request to a class for that format. Every public show method first calls createInstance with the
 * application context and the appId from its SDKAdConfigInfoResp. The SDK is therefore initialized
 * by whichever request comes first, and the appIds of later requests do not reinitialize it. For
 * interstitial, banner and native ads, the render type chooses between a self-rendered class and a
 * template class. Only interstitial objects are kept on the singleton, so onCloseAd can destroy
 * them later.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.config.SDKAdConfigInfoResp;
import com.android.sdk.ad.common.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.xiesi.game.txlx.R;

/**
 * 穿山甲管理类
 */

public class TTAdMgr {

    /**
     * Stays null until the first show method runs; getTTAdManager and onCloseAd both handle that
     * case.
     */
    private static TTAdMgr sInstance = null;

    /**
     * Holds only the most recent self-rendered interstitial; a new request replaces the reference.
     */
    private TTInterstitial mTTInterstitial;

    private TTInterstitialTmp mTTInterstitialTmp;

    //穿山甲全局管理器
    private TTAdManager mTTAdManager;

    /**
     * Every caller in this class passes the application context here, never the Activity.
     */
    private Context mContext;

    /**
     * Runs once per process through createInstance: the SDK is initialized first, then the manager
     * is fetched and the permission request is made through it.
     */
    private TTAdMgr(Context context, String appId) {
        this.mContext = context;
        // mContext must be assigned first, because buildConfig reads the app name from its
        // resources.
        TTAdSdk.init(mContext, buildConfig(appId));
        mTTAdManager = TTAdSdk.getAdManager();
        //请求权限
        mTTAdManager.requestPermissionIfNecessary(mContext);
    }

    private static void createInstance(Context context, String appId) {
        if (sInstance == null) {
            // The outer test skips locking once the instance exists. The inner test stops two
            // threads that both saw null from initializing the SDK twice.
            synchronized (TTAdMgr.class) {
                if (sInstance == null) {
                    sInstance = new TTAdMgr(context, appId);
                }
            }
        }
    }

    /**
     * The appId is the only value that varies per call; every other setting is fixed in this
     * builder.
     */
    private TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView播放视频素材
                .appName(mContext.getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(false)
                .build();
    }

    /* ========= 开屏广告,展示穿山甲开屏广告 ========= */
    public static void showSplashAd(Activity context, SDKAdConfigInfoResp data, ViewGroup splashContainer, SDKAdManager.AdCallback adCallback) {
        // data is dereferenced before anything else, so it must not be null.
        LogUtils.info("<开屏>调用显示穿山甲(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        //初始化穿山甲
        createInstance(context.getApplicationContext(), data.getAppId());
        new TTSplash(context, data.getAdsoltId(), splashContainer, adCallback).showAd();
    }

    /* ========= 插屏广告,展示穿山甲插屏广告 ========= */
    public static void showInterstitialAd(Activity context, SDKAdConfigInfoResp data, ViewGroup containerView, SDKAdManager.AdCallback adCallback) {
        //初始化穿山甲
        createInstance(context.getApplicationContext(), data.getAppId());
        //渲染类型为2时使用自渲染广告,否则使用模版广告
        if(data.getRenderType() == AdConstants.RENDER_TYPE_SELF){
            LogUtils.info("<插屏>调用显示穿山甲(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            // Stored on the singleton rather than in a local, so onCloseAd can destroy it later.
            sInstance.mTTInterstitial = new TTInterstitial(context, data.getAdsoltId(), containerView, adCallback);
            sInstance.mTTInterstitial.showAd();
        }else{
            LogUtils.info("<插屏>调用显示穿山甲(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            sInstance.mTTInterstitialTmp = new TTInterstitialTmp(context, data.getAdsoltId(), containerView, adCallback);
            sInstance.mTTInterstitialTmp.showAd();
        }
    }

    /* ========= 横幅广告,展示穿山甲Banner广告 ========= */
    public static void showBannerAd(Activity context, SDKAdConfigInfoResp data, ViewGroup bannerContainer, SDKAdManager.AdCallback adCallback) {
        //初始化穿山甲
        createInstance(context.getApplicationContext(), data.getAppId());
        //渲染类型为2时使用自渲染广告,否则使用模版广告
        if(data.getRenderType() == AdConstants.RENDER_TYPE_SELF){
            LogUtils.info("<横幅>调用显示穿山甲(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            // Banner objects are not retained, so onCloseAd has nothing to destroy for them.
            new TTBanner(context, data.getAdsoltId(), bannerContainer, adCallback).showAd();
        }else{
            LogUtils.info("<横幅>调用显示穿山甲(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            new TTBannerTmp(context, data.getAdsoltId(), bannerContainer, adCallback).showAd();
        }
    }

    /* ========= 信息流广告,展示穿山甲信息流广告 ========= */
    public static void showNativeAd(Activity context, SDKAdConfigInfoResp data, ViewGroup nativeContainer, SDKAdManager.AdCallback adCallback) {
        //初始化穿山甲
        createInstance(context.getApplicationContext(), data.getAppId());
        //渲染类型为2时使用自渲染广告,否则使用模版广告
        if(data.getRenderType() == AdConstants.RENDER_TYPE_SELF){
            LogUtils.info("<信息流>调用显示穿山甲(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            // As with banners, the native ad object is not kept after showAd.
            new TTNative(context, data.getAdsoltId(), nativeContainer, adCallback).showAd();
        }else{
            LogUtils.info("<信息流>调用显示穿山甲(模版)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
            new TTNativeTmp(context, data.getAdsoltId(), nativeContainer, adCallback).showAd();
        }
    }

    /* ========= 激励视频广告,展示穿山甲激励视频广告 ========= */
    public static void showTTRewardVideo(Activity context, SDKAdConfigInfoResp data, SDKAdManager.VideoCallback videoCallback) {
        // Rewarded video skips the render-type check and always uses TTRewardVideo.
        LogUtils.info("<视频>调用显示穿山甲(自渲染)广告信息接口:{}, {}", data.getAppId(), data.getAdsoltId());
        //初始化穿山甲
        createInstance(context.getApplicationContext(), data.getAppId());
        //播放穿山甲激励视频广告
        new TTRewardVideo(context, data.getAdsoltId(), videoCallback).showAd();
    }

    /**
     * Returns null until a show method has created the singleton; the SDK version is logged on
     * each call.
     */
    public static TTAdManager getTTAdManager(final Context context) {
        LogUtils.error("<广告>穿山甲SDK版本:{}", sInstance != null && sInstance.mTTAdManager != null ? sInstance.mTTAdManager.getSDKVersion() : "NULL");
        return sInstance != null ? sInstance.mTTAdManager : null;
    }

    /**
     * Only adType 2 leads to any cleanup; every other value is logged and ignored.
     */
    public static void onCloseAd(int adType) {
        LogUtils.info("<广告>关闭穿上甲广告:{}", adType);
        // No ad can have been stored before the singleton exists, so there is nothing to tear
        // down.
        if(sInstance == null){
            return;
        }
        //插屏的销毁
        if(adType == 2){
            // Both fields are checked because a self-rendered and a template interstitial may each
            // have been stored; each one is destroyed and its reference cleared.
            if(sInstance.mTTInterstitial != null){
                sInstance.mTTInterstitial.onDestroy();
                sInstance.mTTInterstitial = null;
            }
            if(sInstance.mTTInterstitialTmp != null){
                sInstance.mTTInterstitialTmp.onDestroy();
                sInstance.mTTInterstitialTmp = null;
            }
        }
    }

}
