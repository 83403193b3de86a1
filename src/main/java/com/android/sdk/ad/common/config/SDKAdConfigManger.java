/*
 * Keeps the ad-slot configuration list in a lazily created singleton and picks one entry for a
 * requested SDK id, ad type and slot id. The constructor loads the list from the cached
 * "sdk_config_info" preference. reqAdConfigData fetches a new copy over HTTP, caches it under the
 * same key and replaces the list in memory. Selection keeps the entries that match the SDK id, the
 * mapped ad type and the slot id, and picks one at random when several match; with no match it
 * recurses using the next id from the per-type rotation in getNextSDKId. An empty list, or
 * reaching SDK_ID_DSP, yields a new DSP entry built from the request.
 */
package com.android.sdk.ad.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.common.http.HttpPostManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.core.common.http.ZZHttpParameUtils;
import com.android.sdk.ad.dsp.core.common.preferences.PropertiesManager;
import com.android.sdk.ad.dsp.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/*************************************************************************
 * 功  能: 广告位配置信息管理类
 *
 *************************************************************************/
public class SDKAdConfigManger {

    /**
     * Created on the first lookup or config request; its constructor reads the cache using the
     * first Context passed in.
     */
    private static SDKAdConfigManger sInstance = null;

    /**
     * Stays null when the cache is empty or cannot be parsed; the HTTP callback in reqAdConfigData
     * replaces it.
     */
    private List<SDKAdConfigInfoResp> mConfigInfoList;

    /**
     * A parse failure is only logged and leaves the list null, so lookups fall back to the default
     * DSP entry.
     */
    private SDKAdConfigManger(Context context) {
        try {
            // 读取本地缓存SDK广告位配置信息
            String configInfoValue = PropertiesManager.getStringValue(context, "sdk_config_info");
            LogUtils.info("<配置>读取本地缓存SDK广告位配置信息:" + configInfoValue);
            if (!TextUtils.isEmpty(configInfoValue)) {
                JSONObject configInfo = new JSONObject(configInfoValue);
                mConfigInfoList = SDKAdConfigInfoResp.parseConfigInfoList(configInfo);
            }
        } catch (Throwable e) {
            LogUtils.error("<配置>解析本地缓存SDK广告位配置信息异常:{}", e);
        }
    }

    private static void createInstance(Context context) {
        if (sInstance == null) {
            synchronized (SDKAdConfigManger.class) {
                if (sInstance == null) {
                    sInstance = new SDKAdConfigManger(context);
                }
            }
        }
    }

    /**
     * Starts the search with an empty current id, so the requested SDK id is tried first.
     */
    public static SDKAdConfigInfoResp getSDKConfigInfo(Context context, String sdkId, int adType, String adPosId) {
        return getSDKConfigInfo(context, sdkId, "", adType, adPosId);
    }

    /**
     * 根据传入的SDK Id, 广告位类型, 广告位Id 来查找、挑选到合适的SDK广告位配置信息
     * @param context 上下文
     * @param sdkRequestId 广告SDK Id
     * @param currSdkId 当前挑选使用的SDK Id
     * @param adType 广告位类型
     * @param sdkAdConfigId 广告Id
     * @return 广告平台广告位配置信息
     */
    private static SDKAdConfigInfoResp getSDKConfigInfo(Context context, String sdkRequestId, String currSdkId, int adType, String sdkAdConfigId) {

        // 广告位信息配置
        SDKAdConfigInfoResp sdkConfigInfo = null;

        // 创建实例
        createInstance(context);

        // Because currSdkId starts empty, this stops only an empty request id, or a recursive call
        // whose rotation has come back to the requested id.
        if (TextUtils.isEmpty(sdkRequestId) || sdkRequestId.equalsIgnoreCase(currSdkId)) {
            LogUtils.info("<配置>未挑选到SDK广告配置:{}, {}, {}, {}", sdkRequestId, currSdkId, adType, sdkAdConfigId);
            return null;
        }

        // On the first call the search begins at the request id; recursive calls keep the id
        // chosen by getNextSDKId.
        if (TextUtils.isEmpty(currSdkId)) {

            // 从请求SDK Id开始进行配置挑选
            currSdkId = sdkRequestId;
        }

        // A missing or empty list, or a rotation that reaches SDK_ID_DSP, returns a new entry that
        // carries only the DSP id, the ad type and the slot id.
        if (sInstance.mConfigInfoList == null
                || sInstance.mConfigInfoList.isEmpty()
                || AdConstants.SDK_ID_DSP.equalsIgnoreCase(currSdkId)) {

            // 没配置广告时默认展示SDK SDK_0005广告位
            sdkConfigInfo = new SDKAdConfigInfoResp();
            sdkConfigInfo.setSDKId(AdConstants.SDK_ID_DSP);
            sdkConfigInfo.setAdType(adType);
            sdkConfigInfo.setSceneId(sdkAdConfigId);

            LogUtils.info("<配置>默认选中DSP广告:{}, {}, {}, {}", AdConstants.SDK_ID_DSP, currSdkId, adType, sdkAdConfigId);

            return sdkConfigInfo;
        }

        // 先根据传入sdkId查找到所有广告位, 再根据sdkAdConfigId过滤
        List<SDKAdConfigInfoResp> configInfoList = new ArrayList<SDKAdConfigInfoResp>();
        // Stored entries use type numbers 1 to 6. getCustomizeAdType maps them to AdConstants
        // types so they can be compared with adType; for example, stored types 4 and 5 both become
        // AD_TYPE_NATIVE.
        int customizeAdType = 0;
        for (SDKAdConfigInfoResp configInfo : sInstance.mConfigInfoList) {
            if (!currSdkId.equalsIgnoreCase(configInfo.getSDKId())) {
                continue;
            }

            customizeAdType = getCustomizeAdType(configInfo.getAdType());
            if (adType != customizeAdType) {
                continue;
            }

            // 根据配置广告位选择
            if (TextUtils.isEmpty(sdkAdConfigId)
                    || sdkAdConfigId.equalsIgnoreCase(configInfo.getSceneId())) {

                // An empty slot id accepts every entry whose SDK id and type match.
                configInfoList.add(configInfo);
            }
        }

        if (configInfoList != null && !configInfoList.isEmpty()) {

            if (configInfoList.size() > 1) {
                // 只返回随机结果
                Random random = new Random();
                // nextInt(size) yields an index from 0 to size-1, so with three matches each one
                // has the same chance on every call.
                int randomNum = random.nextInt(configInfoList.size());
                sdkConfigInfo = configInfoList.get(randomNum);

                LogUtils.info("<配置>根据sdkId:{}, {}, {}挑选到:{} 个广告位配置, 再通过生成的随机数, 挑选到广告位配置:{}",
                        currSdkId, adType, sdkAdConfigId, randomNum, sdkConfigInfo.getConfigId());

            } else {
                sdkConfigInfo = configInfoList.get(0);
            }
        }

        // 根据sdkId, sdkAdConfigId 未挑选到配置信息，取下一个sdkId进行选择
        if (sdkConfigInfo == null) {

            // Example: a splash request for SDK_ID_BD with no matches tries BD, then SDK_ID_GDT,
            // then SDK_ID_TT, and then reaches SDK_ID_DSP, which returns the default entry.
            String nextSdkId = getNextSDKId(currSdkId, adType);

            LogUtils.error("<配置>根据sdkId:{}, {}, {} 未挑选到相应广告位配置, 将使用新sdkId:{} 进行挑选配置.",
                    currSdkId, adType, sdkAdConfigId, nextSdkId);

            // An empty next id (a type with no rotation), or a rotation that comes back to its
            // first fallback id without passing the requested id, ends the search with none.
            if (TextUtils.isEmpty(nextSdkId) || (!currSdkId.equalsIgnoreCase(sdkRequestId)
                    && nextSdkId.equalsIgnoreCase(getNextSDKId(sdkRequestId, adType)))) {
                // Example: a reward-video request for SDK_ID_BD tries BD, then SDK_ID_GDT, then
                // SDK_ID_TT. TT's next id is GDT, the first fallback, so null is returned here
                // instead of looping.
                return null;
            }
            // The original request id is passed on unchanged, so the checks above can tell when a
            // rotation is complete.
            return getSDKConfigInfo(context,
                    sdkRequestId,
                    nextSdkId,
                    adType,
                    sdkAdConfigId);
        }

        LogUtils.info("<配置>根据sdkId:{}, {}, {} 挑选到广告位配置: {}, {}, {}.",
                currSdkId, adType, sdkAdConfigId,
                sdkConfigInfo.getConfigId(),
                sdkConfigInfo.getAppId(),
                sdkConfigInfo.getAdsoltId());

        return sdkConfigInfo;
    }

    /**
     * 根据当前SDK Id、广告类型选取新的广告平台Id
     * @param sdkId 当前sdkId
     * @param adType 广告位类型
     * @return 新sdkId
     */
    public static String getNextSDKId(String sdkId, int adType) {

        // Banner and interstitial share the cycle SDK_ID_GDT, SDK_ID_TT, SDK_ID_DSP; any other id,
        // including one outside the cycle, leads to SDK_ID_GDT.
        if (adType == AdConstants.AD_TYPE_BANNER) {

            if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_TT;
            } else if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_DSP;
            } else {
                return AdConstants.SDK_ID_GDT;
            }

        } else if (adType == AdConstants.AD_TYPE_INTERSTITIAL) {

            if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_TT;
            } else if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_DSP;
            } else {
                return AdConstants.SDK_ID_GDT;
            }

        } else if (adType == AdConstants.AD_TYPE_SPLASH
                || adType == AdConstants.AD_TYPE_NATIVE) {

            // Splash and native put SDK_ID_BD in front of the same cycle; any unlisted id leads to
            // BD.
            if (AdConstants.SDK_ID_BD.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_GDT;
            } else if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_TT;
            } else if (AdConstants.SDK_ID_TT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_DSP;
            } else {
                return AdConstants.SDK_ID_BD;
            }

        } else if (adType == AdConstants.AD_TYPE_REWARD_VIDEO) {

            // Type 5 cycles only between SDK_0001 and SDK_0003, never reaching SDK_0005, so a
            // fruitless search ends when the requested id or the first fallback id returns.
            if (AdConstants.SDK_ID_GDT.equalsIgnoreCase(sdkId)) {
                return AdConstants.SDK_ID_TT;
            } else {
                return AdConstants.SDK_ID_GDT;
            }
        }

        // Reached for any ad type outside the four handled groups, whatever the id.
        LogUtils.error("<配置>根据当前SDKId:{}, AdType:{} 无法挑选出可展示的SDKId.", sdkId, adType);
        // The empty string is logged as an error; getSDKConfigInfo then stops its search.
        return "";
    }

    /**
     * 请求SDK广告位配置信息
     */
    public static void reqAdConfigData(Context context) {

        // 创建实例
        createInstance(context);

        // All puts share one try, so an exception from any getter skips the remaining fields, and
        // the request is sent with only the fields added so far.
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("mid", ZZHttpParameUtils.getMId(context));
            reqData.put("appid", ZZHttpParameUtils.getAppId(context));
            reqData.put("channelId", ZZHttpParameUtils.getChannelId(context));
            reqData.put("subChannelId", ZZHttpParameUtils.getSubChannelId(context));
            reqData.put("imei", ZZHttpParameUtils.getIMEI(context));
            reqData.put("imsi", ZZHttpParameUtils.getIMSI(context));
            reqData.put("mediaPkgName", context.getPackageName());
            reqData.put("version", "2.4.5");

        } catch (Throwable t) {
            LogUtils.error("<配置>创建上行参数异常:{}", t);
        }

        LogUtils.info("<配置>请求接口:{}, 上行参数:{}", AdConstants.SDK_CONFIG_URL, reqData);

        // The body is the JSON text of reqData; the response is handled later in the callback.
        HttpPostManager.sendAGHttpReq(context, AdConstants.SDK_CONFIG_URL,
                HttpPostManager.METHEOD_POST, StringUtils.toString(reqData),
                 new HttpPostManager.HttpCallback() {
                     @Override
                     public void onSuccee(String content) {
                         LogUtils.info("<配置>请求SDK广告配置信息完成:{}", content);

                         try {
                            JSONObject resObj = new JSONObject(content);
                            String status = resObj.optString("status", "");

                             // Any status other than "ok", including a missing one, leaves both
                             // the cache and the list in memory unchanged.
                             if (!"ok".equalsIgnoreCase(status)) {
                                 return;
                             }

                            // With no "data" object this stays null and is still passed to both
                            // the cache write and the parser.
                            JSONObject adConfigObj = null;
                            if (resObj.has("data")) {
                                 adConfigObj = resObj.optJSONObject("data");
                            }

                            // 缓存配置
                            PropertiesManager.putStringValue(context,
                                    "sdk_config_info",
                                    StringUtils.toString(adConfigObj));

                            // 将数据load至内存中
                            sInstance.mConfigInfoList = SDKAdConfigInfoResp.parseConfigInfoList(adConfigObj);

                         } catch(Throwable t) {
                             LogUtils.error("<配置>解析SDK广告配置信息异常:{}, {}", content, t);
                         }
                     }

                     @Override
                     public void onFail(int errCode, String errMsg) {
                         // A failure is only logged; the list already loaded stays in use.
                         LogUtils.info("<配置>请求SDK广告配置信息失败:{}, {}", errCode, errMsg);
                     }
                 });
    }

    /**
     * 获取自定义主类型
     * @param adType
     * @return
     */
    private static int getCustomizeAdType(int adType) {

        // Stored types outside 1 to 6 map to 0, so such entries match only a request whose adType
        // is 0.
        int resAdType = 0;
        switch (adType) {
            case 1:
                resAdType = AdConstants.AD_TYPE_BANNER;
                break;

            case 2:
                resAdType = AdConstants.AD_TYPE_INTERSTITIAL;
                break;

            case 3:
                resAdType = AdConstants.AD_TYPE_SPLASH;
                break;

            case 4:
            case 5:
                resAdType = AdConstants.AD_TYPE_NATIVE;
                break;

            case 6:
                resAdType = AdConstants.AD_TYPE_REWARD_VIDEO;
                break;
        }

        return resAdType;
    }
}
