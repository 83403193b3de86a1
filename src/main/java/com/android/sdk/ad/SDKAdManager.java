/*
 * Routes every ad request to one of several ad network managers and rotates between them per slot.
 * init creates the singleton, initializes DspAdMgr and starts the ad config request. Each show
 * method first checks the network and then reads the SDK id last stored for its slot from
 * PropertiesManager. It asks SDKAdConfigManger for the next id and that id's config, stores the
 * config's own SDK id, and dispatches on it to the TT, GDT, BD or DSP manager. The id stored is
 * the one read from the config, not nextSDKId, so the next request rotates from what was actually
 * selected.
 */
package com.android.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.baidu.BaiDuAdMgr;
import com.android.sdk.ad.common.config.SDKAdConfigInfoResp;
import com.android.sdk.ad.common.config.SDKAdConfigManger;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.DspAdMgr;
import com.android.sdk.ad.dsp.core.common.preferences.PropertiesManager;
import com.android.sdk.ad.dsp.framework.utils.NetworkUtils;
import com.android.sdk.ad.gdt.GDTAdMgr;
import com.android.sdk.ad.tt.TTAdMgr;

public class SDKAdManager {

    public static final int NATIVE_PADDING = 17;

    /**
     * Private, so instances come only from createInstance; every public entry point is static.
     */
    private SDKAdManager() {}

    /**
     * Set once by createInstance during init.
     */
    private static SDKAdManager sInstance;

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each creating an instance.
     */
    private static void createInstance() {
        if(sInstance == null) {
            synchronized (SDKAdManager.class) {
                if(sInstance == null) {
                    sInstance = new SDKAdManager();
                }
            }
        }
    }

    /**
     * 初始化
     *
     * @param ctx
     */
    public static void init(Context ctx) {
        // DspAdMgr is initialized before the config request, so it is ready before any show method
        // can route to it. Calling init again is harmless for the singleton because createInstance
        // skips creation once it exists.
        createInstance();
        // 初始化DSP广告sdk
        DspAdMgr.init(ctx);
        // 初始化广告 - 配置信息接口调用
        SDKAdConfigManger.reqAdConfigData(ctx);
    }

    /*---------------------------------------------------------------- 开屏 ------------------------------------------------------------------------------*/

    /**
     * 展示开屏广告
     *
     * @param context Activity
     * @param adContainerLayout 容器
     * @param adCallback 回调
     */
    public static void showSplashAd(final Activity context, final ViewGroup adContainerLayout, final AdCallback adCallback) {
        // 广告位:开屏
        final String slotCode = AdConstants.AD_SOLT_CODE_SPLASH;

        // 网络不可用，直接返回
        if (!NetworkUtils.isNetworkOK(context.getApplicationContext())) {
            // With no network the method returns without calling adCallback, so the caller gets no
            // onLoadFail or onShowFail for this case.
            LogUtils.error("<开屏>展示广告失败, 网络不可用.");
            return;
        }

        // 取上次展示的SDKID
        String sdkId = PropertiesManager.getStringValue(context.getApplicationContext(), slotCode);

        //下次广告展示SDKID
        final String nextSDKId = SDKAdConfigManger.getNextSDKId(sdkId, AdConstants.AD_TYPE_SPLASH);
        // The stored id from the last request and the splash ad type go to getNextSDKId, which
        // picks the network to use now. The log records both ids so rotation can be followed.
        LogUtils.info("<开屏>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", sdkId, nextSDKId);
        // The config is looked up for nextSDKId and the splash type. fromEntry is null here, as it
        // is for every slot except reward video. The config's getSDKId is what gets stored and
        // dispatched on.
        SDKAdConfigInfoResp sdkAdConfigInfoRespVo = SDKAdConfigManger.getSDKConfigInfo(context.getApplicationContext(), nextSDKId, AdConstants.AD_TYPE_SPLASH, null);

        // When no config is found, nothing is shown, the stored last id stays as it was and
        // adCallback is not called. The next request therefore starts from the same previous id.
        if (sdkAdConfigInfoRespVo == null) {
            LogUtils.info("<开屏>根据SDKId:{} 获取广告位配置信息为空.", nextSDKId);
            return;
        }

        // 保存本次展示的SDKID
        PropertiesManager.putStringValue(context.getApplicationContext(), slotCode, sdkAdConfigInfoRespVo.getSDKId());

        // The id is stored before this dispatch, so even a 360 or unknown id becomes the "last
        // shown" id and the next call rotates past it. TT, GDT and BD receive the config. DSP
        // receives only the activity, container and callback. The 360 and unknown branches just
        // log and never notify adCallback.
        if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 头条
            TTAdMgr.showSplashAd(context, sdkAdConfigInfoRespVo, adContainerLayout, adCallback);
        } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 广点通
            GDTAdMgr.showSplashAd(context, sdkAdConfigInfoRespVo, adContainerLayout, adCallback);
        } else if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 百度
            BaiDuAdMgr.showSplashAd(context, sdkAdConfigInfoRespVo, adContainerLayout, adCallback);
        } else if (AdConstants.SDK_ID_DSP.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // DSP
            DspAdMgr.showSplashAd(context, adContainerLayout, adCallback);
        } else if (AdConstants.SDK_ID_360.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 360
            // 不支持开屏广告
            LogUtils.error("<开屏>不支持360SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
        } else {
            LogUtils.error("<开屏>展示广告失败, 不支持的SDKId:{}", sdkAdConfigInfoRespVo.getSDKId());
        }
    }

    /*---------------------------------------------------------------- 插屏 ------------------------------------------------------------------------------*/

    /**
     * 插屏广告展示
     *
     * @param activity Activity
     * @param interstitialContain 容器
     * @param adCallback 回调
     */
    public static void showInterstitialAd(final Activity activity, final ViewGroup interstitialContain, final AdCallback adCallback) {
        // 广告位:插屏
        final String slotCode = AdConstants.AD_SOLT_CODE_INTERSTITIAL;

        // 网络不可用，直接返回
        if (!NetworkUtils.isNetworkOK(activity.getApplicationContext())) {
            // Same silent early return as splash: no callback fires.
            LogUtils.error("<插屏>展示广告失败, 网络不可用.");
            return;
        }

        // 取上次展示的SDKID
        String sdkId = PropertiesManager.getStringValue(activity.getApplicationContext(), slotCode);

        //下次广告展示SDKID
        final String nextSDKId = SDKAdConfigManger.getNextSDKId(sdkId, AdConstants.AD_TYPE_INTERSTITIAL);
        // Same rotation as splash, keyed by the interstitial slot code and ad type 2.
        LogUtils.info("<插屏>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", sdkId, nextSDKId);
        SDKAdConfigInfoResp sdkAdConfigInfoRespVo = SDKAdConfigManger.getSDKConfigInfo(activity.getApplicationContext(), nextSDKId, AdConstants.AD_TYPE_INTERSTITIAL, null);

        if (sdkAdConfigInfoRespVo == null) {
            LogUtils.info("<插屏>根据SDKId:{} 获取广告位配置信息为空.", nextSDKId);
            return;
        }

        // 保存本次展示的SDKID
        PropertiesManager.putStringValue(activity.getApplicationContext(), slotCode, sdkAdConfigInfoRespVo.getSDKId());

        // For interstitials only TT, GDT and DSP can show. BD and 360 ids are logged as
        // unsupported, and the callback is never called for them.
        if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 头条
            TTAdMgr.showInterstitialAd(activity, sdkAdConfigInfoRespVo, interstitialContain, adCallback);
        } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 广点通
            GDTAdMgr.showInterstitialAd(activity, sdkAdConfigInfoRespVo, interstitialContain, adCallback);
        } else if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 百度
            // 不支持插屏广告
            LogUtils.error("<插屏>不支持百度SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
        } else if (AdConstants.SDK_ID_DSP.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // DSP
            DspAdMgr.showInterstitialAd(activity, interstitialContain, adCallback);
        } else if (AdConstants.SDK_ID_360.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 360
            // 不支持插屏广告
            LogUtils.error("<插屏>不支持360SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
        } else {
            LogUtils.error("<插屏>展示广告失败, 不支持的SDKId:{}", sdkAdConfigInfoRespVo.getSDKId());
        }
    }

    /*---------------------------------------------------------------- 横幅 -------------------------------------------------------------------------------*/

    /**
     * 横幅广告展示
     *
     * @param activity Activity
     * @param bannerContain 容器
     * @param adCallback 回调
     */
    public static void showBannerAd(final Activity activity, final ViewGroup bannerContain, final AdCallback adCallback) {
        // 广告位:横幅
        final String slotCode = AdConstants.AD_SOLT_CODE_BANNER;

        // 网络不可用，直接返回
        if (!NetworkUtils.isNetworkOK(activity.getApplicationContext())) {
            // Banner also returns silently when the network is unavailable.
            LogUtils.error("<横幅>展示广告失败, 网络不可用.");
            return;
        }

        // 取上次展示的SDKID
        String sdkId = PropertiesManager.getStringValue(activity.getApplicationContext(), slotCode);

        //下次广告展示SDKID
        final String nextSDKId = SDKAdConfigManger.getNextSDKId(sdkId, AdConstants.AD_TYPE_BANNER);
        // Rotation is keyed by the "BANNER" slot code and ad type 1.
        LogUtils.info("<横幅>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", sdkId, nextSDKId);
        SDKAdConfigInfoResp sdkAdConfigInfoRespVo = SDKAdConfigManger.getSDKConfigInfo(activity.getApplicationContext(), nextSDKId, AdConstants.AD_TYPE_BANNER, null);

        if (sdkAdConfigInfoRespVo == null) {
            LogUtils.info("<横幅>根据SDKId:{} 获取广告位配置信息为空.", nextSDKId);
            return;
        }

        // 保存本次展示的SDKID
        PropertiesManager.putStringValue(activity.getApplicationContext(), slotCode, sdkAdConfigInfoRespVo.getSDKId());

        // Banner is served by TT, GDT or DSP. The BD branch does nothing, and 360 or unknown ids
        // are only logged.
        if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 头条
            TTAdMgr.showBannerAd(activity, sdkAdConfigInfoRespVo, bannerContain, adCallback);
        } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 广点通
            GDTAdMgr.showBannerAd(activity, sdkAdConfigInfoRespVo, bannerContain, adCallback);
        } else if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 百度
            // 不支持横幅广告
        } else if (AdConstants.SDK_ID_DSP.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // DSP
            DspAdMgr.showBannerAd(activity, bannerContain, adCallback);
        } else if (AdConstants.SDK_ID_360.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 360
            // 不支持横幅广告
            LogUtils.error("<横幅>不支持360SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
        } else {
            LogUtils.error("<横幅>展示广告失败, 不支持的SDKId:{}", sdkAdConfigInfoRespVo.getSDKId());
        }
    }

    /*---------------------------------------------------------------- 信息流 -----------------------------------------------------------------------------*/

    /**
     * 信息流 广告展示
     *
     * @param activity Activity
     * @param nativeContain 容器
     * @param adCallback 回调
     */
    public static void showNativeAd(final Activity activity, final ViewGroup nativeContain, final AdCallback adCallback) {
        // 广告位:信息流
        final String slotCode = AdConstants.AD_SOLT_CODE_NATIVE;

        // 网络不可用，直接返回
        if (!NetworkUtils.isNetworkOK(activity.getApplicationContext())) {
            // Native also returns silently with no callback when the network is down.
            LogUtils.error("<信息流>展示广告失败, 网络不可用.");
            return;
        }

        // 取上次展示的SDKID
        String sdkId = PropertiesManager.getStringValue(activity.getApplicationContext(), slotCode);

        //下次广告展示SDKID
        final String nextSDKId = SDKAdConfigManger.getNextSDKId(sdkId, AdConstants.AD_TYPE_NATIVE);
        // Rotation is keyed by the "NATIVE" slot code and ad type 4.
        LogUtils.info("<信息流>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", sdkId, nextSDKId);
        SDKAdConfigInfoResp sdkAdConfigInfoRespVo = SDKAdConfigManger.getSDKConfigInfo(activity.getApplicationContext(), nextSDKId, AdConstants.AD_TYPE_NATIVE, null);

        if (sdkAdConfigInfoRespVo == null) {
            LogUtils.info("<信息流>根据SDKId:{} 获取广告位配置信息为空.", nextSDKId);
            return;
        }

        // 保存本次展示的SDKID
        PropertiesManager.putStringValue(activity.getApplicationContext(), slotCode, sdkAdConfigInfoRespVo.getSDKId());

        if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 头条
            TTAdMgr.showNativeAd(activity, sdkAdConfigInfoRespVo, nativeContain, adCallback);
        } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 广点通
            GDTAdMgr.showNativeAd(activity, sdkAdConfigInfoRespVo, nativeContain, adCallback);
        } else if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 百度
            // The BD manager receives the application context rather than the activity, while the
            // other networks get the activity itself.
            BaiDuAdMgr.showNativeAd(activity.getApplicationContext(), sdkAdConfigInfoRespVo, nativeContain, adCallback);
        } else if (AdConstants.SDK_ID_DSP.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // DSP
            DspAdMgr.showNativeAd(activity, nativeContain, adCallback);
        } else if (AdConstants.SDK_ID_360.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 360
            // 不支持信息流广告
            LogUtils.error("<信息流>不支持360SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
        } else {
            LogUtils.error("<信息流>展示广告失败, 不支持的SDKId:{}", sdkAdConfigInfoRespVo.getSDKId());
        }
    }

    /*---------------------------------------------------------------- 视频 ------------------------------------------------------------------------------*/

    /**
     * 激励视频广告展示
     *
     * @param activity Activity
     * @param fromEntry 入口
     * @param videoCallback 回调
     */
    public static void showRewardVideo(final Activity activity, String fromEntry, final VideoCallback videoCallback) {
        // 广告位:激励视频
        final String slotCode = AdConstants.AD_SOLT_CODE_REWARD_VIDEO;

        // 网络不可用，直接返回
        if (!NetworkUtils.isNetworkOK(activity.getApplicationContext())) {
            // Unlike the other slots, every failure path for reward video reports to
            // videoCallback.onPlayError. The null check lets callers pass no callback at all.
            LogUtils.error("<视频>展示广告失败, 网络不可用.");
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
            return;
        }

        // 取上次展示的SDKID
        String sdkId = PropertiesManager.getStringValue(activity.getApplicationContext(), slotCode);

        //下次广告展示SDKID
        final String nextSDKId = SDKAdConfigManger.getNextSDKId(sdkId, AdConstants.AD_TYPE_REWARD_VIDEO);
        LogUtils.info("<视频>根据上次展示的SDKId:{} 获取到当前要展示的SDKId:{}", sdkId, nextSDKId);
        // This is the only place fromEntry reaches the config lookup.
        SDKAdConfigInfoResp sdkAdConfigInfoRespVo = SDKAdConfigManger.getSDKConfigInfo(activity.getApplicationContext(), nextSDKId, AdConstants.AD_TYPE_REWARD_VIDEO, fromEntry);

        // A missing config is logged at error level here, whereas the other slots log it as info,
        // and the caller is told through onPlayError.
        if (sdkAdConfigInfoRespVo == null) {
            LogUtils.error("<视频>根据SDKId:{}, 获取广告位配置信息为空.", nextSDKId);
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
            return;
        }

        // 保存本次展示的SDKID
        PropertiesManager.putStringValue(activity.getApplicationContext(), slotCode, sdkAdConfigInfoRespVo.getSDKId());

        // Only TT and GDT can play reward video; BD, DSP, 360 and unknown ids all end in
        // onPlayError. For example, a config id of "SDK_0005" matches the DSP branch and reports
        // onPlayError. It is still stored as the last id, so the next call rotates on from it.
        if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 头条
            TTAdMgr.showTTRewardVideo(activity, sdkAdConfigInfoRespVo, videoCallback);
        } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 广点通
            GDTAdMgr.showGDTRewardVideo(activity, sdkAdConfigInfoRespVo, videoCallback);
        } else if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 百度
            // 不支持视频广告
            LogUtils.error("<视频>不支持百度SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
        } else if (AdConstants.SDK_ID_DSP.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // DSP

            // DSP is initialized in init and used for the other slots but not for video, so this
            // branch only fails.
            LogUtils.error("<视频>不支持DSP广告:{}", sdkAdConfigInfoRespVo.getSDKId());
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
        } else if (AdConstants.SDK_ID_360.equalsIgnoreCase(sdkAdConfigInfoRespVo.getSDKId())) { // 360
            // 不支持视频广告
            LogUtils.error("<视频>不支持360SDK广告:{}", sdkAdConfigInfoRespVo.getSDKId());
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
        } else {
            LogUtils.error("<视频>展示广告失败, 不支持的SDKId:{}", sdkAdConfigInfoRespVo.getSDKId());
            if(videoCallback != null) {
                videoCallback.onPlayError();
            }
        }
    }

    /*---------------------------------------------------------------- 关闭 ------------------------------------------------------------------------------*/

    /**
     * 一条广告关闭
     * @param adType
     */
    public static void onCloseAd(int adType) {
        // The close event goes to both the TT and GDT managers whatever network showed the ad. BD
        // and DSP are not notified. adType is one of the AdConstants.AD_TYPE codes.
        TTAdMgr.onCloseAd(adType);
        GDTAdMgr.onCloseAd(adType);
    }

    /*---------------------------------------------------------------- 监听接口 ---------------------------------------------------------------------------*/

    public interface AdCallback {

        /**
         * No method in this class calls AdCallback itself; it is only handed to the network
         * managers. Which of these events fire, and in what order, is up to the manager that
         * handles the request.
         */
        void onLoadSucc(String extra);

        void onLoadFail(int code, String msg);

        void onShowSucc(View view);

        void onShowFail(int code, String msg);

        void onClick(View view);

        void onClose();
    }

    public interface VideoCallback {

        /**
         * This class itself only ever calls onPlayError, on its own failure paths. The completion,
         * cancel and reward events can only come from the TT or GDT manager that receives the
         * callback.
         */
        void onPlayComplete();

        void onPlayError();

        void onPlayCancel();

        void onRewardVerify();
    }
}
