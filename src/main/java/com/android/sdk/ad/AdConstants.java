/*
 * Shared constants for the ad layer. SDKAdManager uses three groups of them: the AD_TYPE codes go
 * to the config lookups and to onCloseAd, the AD_SOLT_CODE strings key the stored per-slot SDK id,
 * and the SDK_ID strings select which network manager shows an ad. The render types and the
 * per-network app and position ids are not read by SDKAdManager.
 */
package com.android.sdk.ad;

public class AdConstants {

    public static final String SDK_CONFIG_URL = "https://config.example/ps/getSdkOnlineMediaPkgConfig.do";

    public static final String APP_ID = "TXLX2019";
    public static final String CHANNEL_CODE = "TXLX_2019";

    /**
     * Integer ad types 1 to 5, passed to SDKAdConfigManger.getNextSDKId, getSDKConfigInfo and
     * onCloseAd. Each show method in SDKAdManager pairs one of these with the matching slot code
     * below.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_SPLASH = 3;
    public static final int AD_TYPE_NATIVE = 4;
    public static final int AD_TYPE_REWARD_VIDEO = 5;

    public static final String SCENE_ID_DJ = "DJ";
    public static final String SCENE_ID_FH = "FH";

    /**
     * Slot codes used as PropertiesManager keys for the SDK id last chosen for each slot. Renaming
     * one makes that slot's rotation start again from an empty stored value.
     */
    public static final String AD_SOLT_CODE_BANNER = "BANNER"; // 横幅
    public static final String AD_SOLT_CODE_INTERSTITIAL = "INTERSTITIAL"; // 插屏
    public static final String AD_SOLT_CODE_SPLASH = "SPLASH"; // 开屏
    public static final String AD_SOLT_CODE_NATIVE = "NATIVE"; // 信息流
    public static final String AD_SOLT_CODE_REWARD_VIDEO = "REWARD_VIDEO"; // 视频

    /**
     * SDKAdManager compares these with equalsIgnoreCase against the id in the returned config, so
     * "sdk_0003" still selects the TT branch. An id that matches none of them is only logged.
     */
    public static final String SDK_ID_GDT = "SDK_0001"; // 广点通
    public static final String SDK_ID_BD = "SDK_0002"; // 百度
    public static final String SDK_ID_TT = "SDK_0003"; // 头条
    public static final String SDK_ID_360 = "SDK_0004"; // 360
    public static final String SDK_ID_DSP = "SDK_0005"; // DSP

    public static final int RENDER_TYPE_TMP = 1; // 模版

    public static final int RENDER_TYPE_SELF = 2; // 自渲染

    public static final int RENDER_TYPE_PORTRAIT = 3; // 竖投

    public static final int RENDER_TYPE_LANDSCAPE = 4; // 横投

    public static final String TT_APP_ID = "YOUR_TT_APP_ID";
    // 头条平台：信息流—模版  id
    public static final String TT_NATIVE_TEMP_POS_ID = "901121253";
    // 头条平台：信息流—横/竖投   id
    public static final String TT_NATIVE_POS_ID = "901121737";
    // 头条平台：横幅 id
    public static final String TT_BANNER_POS_ID = "901121423";
    // 头条平台：插屏 id
    public static final String TT_INTERSTITIAL_EXPRESS_POS_ID = "901121133";
    // 头条平台：开屏 id
    public static final String TT_SPLASH_POS_ID = "801121648";
    // 头条平台：激励/全屏视频 id
    public static final String TT_REWARD_VIDEO_POS_ID = "901121430";
    // 头条平台：横幅  模版id
    public static final String TT_BANNER_TEMP_POS_ID = "901121246";

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    // 广点通平台：信息流 id
    public static final String GDT_NATIVE_POS_ID = "6040749702835933";
    // 广点通平台：信息流 模版 id
    public static final String GDT_NATIVE_TEMP_POS_ID = "7030020348049331";
    // 广点通平台：开屏  id
    public static final String GDT_SPLASH_POS_ID = "8863364436303842593";
    // 广点通平台：激励/全屏视频  id
    public static final String GDT_REWARD_VIDEO_POS_ID = "2090845242931421";
    // 广点通平台：横幅 id
    public static final String GDT_BANNER_TEMP_POS_ID = "4080052898050840";

    // 广点通平台：插屏  id
    public static final String GDT_INTERSTITIAL_POS_ID = "3040652898151811";

    /**
     * Unlike the other ids, the BD ids are static but not final, so code can reassign them at
     * runtime.
     */
    public static String BD_APP_ID = "YOUR_BD_APP_ID";

    public static String BD_POS_ID_NATIVE = "6540139";
    public static String BD_POS_ID_SPLASH = "6540140";
}
