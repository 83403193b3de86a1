/*
 * Sets up the DSP ad module and shows its ads, all through one lazily created singleton. init
 * creates the instance, reads a persisted upload flag, queues a one-time device and SDK info
 * upload on the thread pool, starts the other managers and polling, and then asks a server for the
 * client IP, which getIP returns later. Each of the four show methods builds an empty
 * RelativeLayout and hands it to DspAdApi.showAd with an ad type code (3 splash, 2 interstitial, 1
 * banner, 4 native). When a result of the same type comes back, the method switches to the UI
 * thread, puts the view into the container and notifies the callback.
 */
package com.android.sdk.ad.dsp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.core.DspAdApi;
import com.android.sdk.ad.dsp.core.DspAdManager;
import com.android.sdk.ad.dsp.core.common.download.DownloadFileManager;
import com.android.sdk.ad.dsp.core.common.dsp.ZZAdEntity;
import com.android.sdk.ad.dsp.core.common.http.ZZHttpParameUtils;
import com.android.sdk.ad.dsp.core.common.http.ZZHttpRequestUtils;
import com.android.sdk.ad.dsp.core.common.openlistener.AppOpenListener;
import com.android.sdk.ad.dsp.core.common.preferences.PropertiesManager;
import com.android.sdk.ad.dsp.framework.thread.ThreadExecutorProxy;
import com.android.sdk.ad.dsp.framework.utils.AppUtils;
import com.android.sdk.ad.dsp.framework.utils.DateUtils;
import com.android.sdk.ad.dsp.framework.utils.NetworkUtils;
import com.android.sdk.ad.dsp.framework.utils.StringUtils;
import com.android.sdk.ad.dsp.framework.utils.ZipUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DSP广告管理器
 */
public class DspAdMgr {

    /**
     * Written to preferences under "init_sdk_version" once both uploads succeed, and compared with
     * the stored value on every init. Changing this number makes clients that stored the old value
     * upload once more.
     */
    private static final int SDK_VERSION_CODE = 1;
    /**
     * Set only by createInstance. getIP tests it for null, and the other code dereferences it
     * freely, so init must run first.
     */
    private static DspAdMgr sInstance = null;
    // 上次上报设备信息时间
    private long mLastUploadDeviceInfoTime;
    // SDK版本
    private int mSDKVersionCode;
    // IP地址
    private String mClientIP;

    /**
     * Builds the thread pool proxy here because uploadDeviceInfo and getClientIP both submit work
     * through ThreadExecutorProxy.execute, and both run only after the instance exists.
     */
    private DspAdMgr() {
        ThreadExecutorProxy.buildInstance();
    }

    /**
     * 创建DspAdMgr实例
     */
    private static void createInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that passed the outer check together from both
        // constructing it.
        if (sInstance == null) {
            synchronized (DspAdMgr.class) {
                if (sInstance == null)
                    sInstance = new DspAdMgr();
            }
        }
    }

    /**
     * 初始化
     */
    public static void init(Context uiApplicationContext) {
        // Order matters. createInstance must come first because the next lines dereference
        // sInstance. The stored flag must be loaded before uploadDeviceInfo, which returns at once
        // when the flag is 1. When nothing is stored the default 0 is used, and both uploads go
        // ahead.
        createInstance();
        LogUtils.error("<DSP>初始化广告模块");
        // 获取SDK版本信息
        sInstance.mSDKVersionCode = PropertiesManager.getIntValue(uiApplicationContext, "init_sdk_version", 0);
        // 上报设备信息
        sInstance.uploadDeviceInfo(uiApplicationContext);
        // 开启安装检测
        AppOpenListener.getInstance(uiApplicationContext);
        // 初始化DSP广告管理类
        DspAdManager.getInstance().init(uiApplicationContext);
        // 初始化下载管理类
        DownloadFileManager.init();
        // 轮询广告数据
        DspAdApi.onPolling();
        // 获取客户端所在IP
        sInstance.getClientIP(uiApplicationContext);
    }

    /**
     * 显示开屏广告
     *
     * @param containerView 容器
     * @param adCallback    广告监听
     */
    public static void showSplashAd(final Activity activity, final ViewGroup containerView,
                                    final SDKAdManager.AdCallback adCallback) {
        // Splash ad, type code 3. The same code is checked against the returned entity in
        // onSuccess.
        LogUtils.info("<开屏>调用显示DSP广告信息接口.");
        // activity is dereferenced here, so it must not be null. The view uses the application
        // context rather than the activity itself.
        final RelativeLayout view = new RelativeLayout(activity.getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The empty layout is the view the ad is rendered into and later attached to the
        // container. No view is touched in this callback; the success path moves that work onto
        // the UI thread with runOnUiThread.
        DspAdApi.showAd(view, 0, 0L,
                3, new DspAdApi.ICallback() {

                    @Override
                    public void onSuccess(String tagId, Bundle data) {
                        LogUtils.info("<开屏>加载DSP广告信息完成:{}, {}", tagId, data);
                        // A success with no Bundle is reported as a load failure "no ads", with
                        // code -1.
                        if (data == null) {
                            if (adCallback != null)
                                adCallback.onLoadFail(-1, "no ads");
                            return;
                        }
                        // The entity is read from the key "zzAdEntity" and must carry the
                        // requested type. For example, an entity with dspType 1 returned for this
                        // splash request is rejected and reported as "no ads".
                        ZZAdEntity adEntity = (ZZAdEntity) data.getSerializable("zzAdEntity");
                        if (adEntity == null || adEntity.getDspType() != 3) {
                            LogUtils.error("<开屏>加载DSP广告信息错误:{}", adEntity != null ? adEntity.getDspType() : "NULL");
                            if (adCallback != null) {
                                adCallback.onLoadFail(-1, "no ads");
                            }
                            return;
                        }
                        // With a null activity nothing further happens, and the callback never
                        // hears of this success.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback sees onLoadSucc first, then the container is
                                    // made visible, cleared so only this ad view remains, and
                                    // given the view, and last onShowSucc receives the same view.
                                    if (adCallback != null)
                                        adCallback.onLoadSucc(AdConstants.SDK_ID_DSP);
                                    if (containerView != null) {
                                        containerView.setVisibility(View.VISIBLE);
                                        containerView.removeAllViews();
                                        containerView.addView(view);
                                    }
                                    if (adCallback != null)
                                        adCallback.onShowSucc(view);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tagId, Bundle data) {
                        // Failures reported by DspAdApi reach the callback as "error", which tells
                        // them apart from the "no ads" cases in onSuccess.
                        LogUtils.error("<开屏>加载DSP广告信息失败:{}", tagId, data);
                        if (adCallback != null)
                            adCallback.onLoadFail(-1, "error");
                    }
                });
    }

    /**
     * 显示插屏广告
     *
     * @param adCallback 广告监听
     */
    public static void showInterstitialAd(final Activity activity, final ViewGroup containerView,
                                          final SDKAdManager.AdCallback adCallback) {
        // Interstitial ad. The flow is the same as showSplashAd but uses type code 2, which the
        // entity must match at the check in onSuccess.
        LogUtils.info("<插屏>调用显示DSP广告信息接口.");
        // activity must not be null here, because its application context is taken to create the
        // ad view.
        final RelativeLayout view = new RelativeLayout(activity.getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DspAdApi.showAd(view, 0, 0L,
                2, new DspAdApi.ICallback() {

                    @Override
                    public void onSuccess(String tagId, Bundle data) {
                        LogUtils.info("<插屏>加载DSP广告信息完成:{}, {}", tagId, data);
                        if (data == null) {
                            if (adCallback != null)
                                adCallback.onLoadFail(-1, "no ads");
                            return;
                        }
                        // Only an entity whose dspType is 2 is shown. Any other type, or a missing
                        // entity, becomes onLoadFail(-1, "no ads").
                        ZZAdEntity adEntity = (ZZAdEntity) data.getSerializable("zzAdEntity");
                        if (adEntity == null || adEntity.getDspType() != 2) {
                            LogUtils.error("<插屏>加载DSP广告信息错误:{}", adEntity != null ? adEntity.getDspType() : "NULL");
                            if (adCallback != null) {
                                adCallback.onLoadFail(-1, "no ads");
                            }
                            return;
                        }
                        // Nothing is reported to the callback when activity is null.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same order as the other ad types: onLoadSucc, then the
                                    // container is cleared and gets the view, then onShowSucc.
                                    if (adCallback != null)
                                        adCallback.onLoadSucc(AdConstants.SDK_ID_DSP);
                                    if (containerView != null) {
                                        containerView.setVisibility(View.VISIBLE);
                                        containerView.removeAllViews();
                                        containerView.addView(view);
                                    }
                                    if (adCallback != null)
                                        adCallback.onShowSucc(view);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tagId, Bundle data) {
                        // Reported to the callback as "error", code -1.
                        LogUtils.error("<插屏>加载DSP广告信息失败:{}", tagId, data);
                        if (adCallback != null)
                            adCallback.onLoadFail(-1, "error");
                    }
                });
    }

    /**
     * 横幅广告
     *
     * @param containerView 容器
     * @param adCallback    广告监听
     */
    public static void showBannerAd(final Activity activity, final ViewGroup containerView,
                                    final SDKAdManager.AdCallback adCallback) {
        // Banner ad, type code 1. The request, the type check and the UI-thread attach match the
        // other show methods.
        LogUtils.info("<横幅>调用显示DSP广告信息接口.");
        // A null activity would throw here, before any request is made.
        final RelativeLayout view = new RelativeLayout(activity.getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DspAdApi.showAd(view, 0, 0L,
                1, new DspAdApi.ICallback() {

                    @Override
                    public void onSuccess(String tagId, Bundle data) {
                        LogUtils.info("<横幅>加载DSP广告信息完成:{}, {}", tagId, data);
                        if (data == null) {
                            if (adCallback != null)
                                adCallback.onLoadFail(-1, "no ads");
                            return;
                        }
                        // The returned entity must have dspType 1. For example, a native entity
                        // (4) given to a banner request is reported as "no ads".
                        ZZAdEntity adEntity = (ZZAdEntity) data.getSerializable("zzAdEntity");
                        if (adEntity == null || adEntity.getDspType() != 1) {
                            LogUtils.error("<横幅>加载DSP广告信息错误:{}", adEntity != null ? adEntity.getDspType() : "NULL");
                            if (adCallback != null) {
                                adCallback.onLoadFail(-1, "no ads");
                            }
                            return;
                        }
                        // Without an activity there is no UI thread to post to, so the result is
                        // dropped silently.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adCallback != null)
                                        adCallback.onLoadSucc(AdConstants.SDK_ID_DSP);
                                    // The container is emptied before the new view is added, so an
                                    // earlier banner in the same container is replaced, not
                                    // stacked.
                                    if (containerView != null) {
                                        containerView.setVisibility(View.VISIBLE);
                                        containerView.removeAllViews();
                                        containerView.addView(view);
                                    }
                                    if (adCallback != null)
                                        adCallback.onShowSucc(view);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tagId, Bundle data) {
                        // Request failure becomes onLoadFail(-1, "error").
                        LogUtils.error("<横幅>加载DSP广告信息失败:{}", tagId, data);
                        if (adCallback != null)
                            adCallback.onLoadFail(-1, "error");
                    }
                });
    }

    /**
     * 信息流广告
     *
     * @param containerView 容器
     * @param adCallback    广告监听
     */
    public static void showNativeAd(final Activity activity, final ViewGroup containerView,
                                    final SDKAdManager.AdCallback adCallback) {
        // Native (feed) ad, type code 4. The rest of the flow is the same as the other three show
        // methods.
        LogUtils.info("<信息流>调用显示DSP广告信息接口.");
        // activity must not be null, because its application context builds the ad view.
        final RelativeLayout view = new RelativeLayout(activity.getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DspAdApi.showAd(view, 0, 0L,
                4, new DspAdApi.ICallback() {

                    @Override
                    public void onSuccess(String tagId, Bundle data) {
                        LogUtils.info("<信息流>加载DSP广告信息完成:{}, {}", tagId, data);
                        if (data == null) {
                            if (adCallback != null)
                                adCallback.onLoadFail(-1, "no ads");
                            return;
                        }
                        // Only dspType 4 passes. A null entity or any other type is reported as
                        // "no ads".
                        ZZAdEntity adEntity = (ZZAdEntity) data.getSerializable("zzAdEntity");
                        if (adEntity == null || adEntity.getDspType() != 4) {
                            LogUtils.error("<信息流>加载DSP广告信息错误:{}", adEntity != null ? adEntity.getDspType() : "NULL");
                            if (adCallback != null) {
                                adCallback.onLoadFail(-1, "no ads");
                            }
                            return;
                        }
                        // When activity is null, the callback gets neither success nor failure.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adCallback != null)
                                        adCallback.onLoadSucc(AdConstants.SDK_ID_DSP);
                                    // A null container is allowed. The callback still gets
                                    // onLoadSucc and onShowSucc, with a view that has no parent.
                                    if (containerView != null) {
                                        containerView.setVisibility(View.VISIBLE);
                                        containerView.removeAllViews();
                                        containerView.addView(view);
                                    }
                                    if (adCallback != null)
                                        adCallback.onShowSucc(view);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tagId, Bundle data) {
                        // Failure from DspAdApi goes to the callback as "error".
                        LogUtils.error("<信息流>加载DSP广告信息失败:{}", tagId, data);
                        if (adCallback != null)
                            adCallback.onLoadFail(-1, "error");
                    }
                });
    }

    /**
     * 上报设备信息
     *
     * @param context 上下文
     */
    private void uploadDeviceInfo(Context context) {
        // SDK已经上报过信息则不上报
        if (mSDKVersionCode == SDK_VERSION_CODE) {
            // The flag is 1 only after both uploads succeeded in an earlier run, so this returns
            // for the rest of the app's life on this install.
            return;
        }
        // 判断是否需要上报
        if (!DateUtils.isTimeOut(mLastUploadDeviceInfoTime, 300000L)) {
            // mLastUploadDeviceInfoTime starts at 0, and later calls inside the 300000 ms (five
            // minute) window since the last attempt are skipped.
            return;
        }
        // 判断网络是否正常
        if (!NetworkUtils.isNetworkOK(context)) {
            // After this point the timestamp is recorded before the task runs. A failed upload
            // therefore still blocks new attempts for five minutes.
            return;
        }
        // 记录当前上报时间
        sInstance.mLastUploadDeviceInfoTime = DateUtils.currentTimeMillis();
        // 通过线程池上报数据
        ThreadExecutorProxy.execute(new Runnable() {
            // Device info is sent only while the flag is 0 or less. A stored value such as 2 skips
            // straight to the SDK info upload and is then overwritten with 1. A failed device
            // upload returns before SDK info is sent, so the flag stays unset and both are retried
            // on a later init.
            @Override
            public void run() {
                // 判断是否需要上报设备信息
                if (sInstance.mSDKVersionCode <= 0) {
                    // 1.创建设备信息上行参数
                    String data = StringUtils.toString(createMobileInfoParam(context));
                    // 2.获取设备信息URL
                    String url = ZZHttpParameUtils.getFullHttpUrl("/ps/userMobileInfo.do");
                    // The relative path is turned into a full URL by ZZHttpParameUtils. An empty
                    // result stops the task below.
                    LogUtils.info("<初始化>通过Url:{} 上报设备信息:{}", url, data);
                    // 3.判断上行参数和URL是否为空
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
                        // Returning here leaves the flag unset, so a later init tries the whole
                        // sequence again.
                        return;
                    }
                    // 4.上报设备信息
                    String response = uploadData(context, url, data);
                    // Any non-empty response counts as success. The body is not parsed or checked.
                    if (TextUtils.isEmpty(response)) {
                        LogUtils.error("<初始化>上报设备信息失败.");
                        return;
                    }
                }
                // 1.创建SDK信息上行参数
                String data = StringUtils.toString(createSDKInfoParam(context));
                // 2.获取SDK信息URL
                String url = ZZHttpParameUtils.getFullHttpUrl("/ps/userSdkInfo.do");
                // Reached after a successful device upload, or directly when the flag shows device
                // info was already sent.
                LogUtils.info("<初始化>通过Url:{} 上报SDK信息:{}", url, data);
                // 3.判断上行参数和URL是否为空
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
                    // An empty URL or an empty payload ends the task without recording success.
                    return;
                }
                // 4.上报SDK信息
                String response = uploadData(context, url, data);
                // Only a non-empty response here lets the flag be saved. On failure the device
                // upload is repeated next time while the flag is still 0.
                if (TextUtils.isEmpty(response)) {
                    LogUtils.error("<初始化>上报SDK信息失败.");
                    // Success is first set on the field, then saved so the next process start
                    // reads 1 and returns at the first check.
                    return;
                }
                // 5.设备信息与SDK均上报完成
                sInstance.mSDKVersionCode = SDK_VERSION_CODE;
                // 6.保存上传标识, 下次不在上传
                PropertiesManager.putIntValue(context, "init_sdk_version", sInstance.mSDKVersionCode);
            }
        });
    }

    /**
     * 上传数据
     *
     * @param context Context
     * @param url     上传的URL地址
     * @param data    上传的数据
     * @return 返回网络请求数据
     */
    private static String uploadData(Context context, String url, String data) {
        // Null is returned for bad input as well as for errors. Callers treat null and empty alike
        // as failure.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
            LogUtils.error("<初始化>上报初始化数据失败, 上报的Context:{} 或Url:{} 或数据:{} 为空.", context, url, data);
            return null;
        }
        // The payload is sent zip-encoded under "data". The CRC is computed over the uncompressed
        // string and sent under "checkSum", so the receiver can check it after decoding. The
        // request is synchronous and blocks the calling thread, which is why both callers run on
        // the thread pool.
        try {
            // 1.创建上传请求参数
            Map<String, String> params = new HashMap<String, String>();
            // 2.首先压缩上传数据
            params.put("data", ZipUtils.encodeZip(data));
            // 3.对需要上传的数据生成CRC, 供服务端进行校验数据
            params.put("checkSum", String.valueOf(ZipUtils.getCRC(data)));
            // 4.通过HTTP同步方式上传数据
            String response = ZZHttpRequestUtils.sendHttpRequestForSync(
                    context,   // Context
                    null,
                    url,       // 上传数据的URL
                    1,         // 请求方式
                    params,    // 请求参数
                    true
            );
            // The raw response text is returned. Whether it is empty is the only thing callers
            // test.
            return response;
        } catch (Throwable e) {
            // Any Throwable, including one from compression or the network layer, is logged and
            // turned into a null result.
            LogUtils.error("<初始化>上报初始化数据失败, 处理上报业务时异常, 上传的Url:{}, 数据:{}, {}", url, data, e);
        }
        return null;
    }

    /**
     * 创建设备信息接口上行参数
     *
     * @param context 上下文
     * @return 返回设备信息上行参数
     */
    private static JSONObject createMobileInfoParam(Context context) {
        // Collects device and screen details, plus ids from ZZHttpParameUtils, into one JSON
        // object for the device info upload.
        JSONObject data = new JSONObject();
        try {
            data.put("mid", ZZHttpParameUtils.getMId(context));
            data.put("appid", ZZHttpParameUtils.getAppId(context));
            data.put("channelId", ZZHttpParameUtils.getChannelId(context));
            data.put("subChannelId", ZZHttpParameUtils.getSubChannelId(context));
            data.put("model", ZZHttpParameUtils.getSystemModel());
            data.put("release", ZZHttpParameUtils.getSystemRelease());
            data.put("sdkInt", ZZHttpParameUtils.getSystemVersionCode());
            data.put("romName", ZZHttpParameUtils.getROMName());
            data.put("romVersion", ZZHttpParameUtils.getROMVersion());
            // Missing entries fall back to -1. For example, a one-element array {1080} gives width
            // 1080 and height -1.
            int[] widthAndHeight = ZZHttpParameUtils.getScreenSize(context);
            data.put("width", widthAndHeight.length > 0 ? widthAndHeight[0] : -1);
            data.put("height", widthAndHeight.length > 1 ? widthAndHeight[1] : -1);
            data.put("cn", ZZHttpParameUtils.getCPUNum());
            data.put("cpuSpeed", ZZHttpParameUtils.getCPUFrequency());
            data.put("version", "2.4.5");
            data.put("sysVersion", ZZHttpParameUtils.getDeviceDisplay());
            return data;
        } catch (Throwable e) {
            LogUtils.error("<初始化>创建上报设备信息接口上行参数异常:{}", e);
        }
        return null;
    }

    /**
     * 创建SDK信息接口上行参数
     *
     * @param context 上下文
     * @return 返回SDK信息上行参数
     */
    private static JSONObject createSDKInfoParam(Context context) {
        // A null context is rejected up front because context.getPackageName is called directly
        // below.
        if (context == null) {
            LogUtils.error("<初始化>创建上报SDK信息上行参数失败, Context为空.");
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("mid", ZZHttpParameUtils.getMId(context));
            data.put("channelId", ZZHttpParameUtils.getChannelId(context));
            data.put("subChannelId", ZZHttpParameUtils.getSubChannelId(context));
            data.put("appid", ZZHttpParameUtils.getAppId(context));
            String packageName = context.getPackageName();
            // The host app's own package is looked up. When that fails, packageInfo and
            // applicationInfo are null and the dependent fields use fallbacks, such as an empty
            // internalPath.
            PackageInfo packageInfo = AppUtils.getAppPackageInfo(context, packageName);
            ApplicationInfo applicationInfo = (packageInfo != null) ? packageInfo.applicationInfo : null;
            data.put("pkgName", packageName);
            data.put("verName", AppUtils.getAppVersionName(packageInfo));
            data.put("verCode", String.valueOf(AppUtils.getAppVersionCode(packageInfo)));
            data.put("internalType", 0);
            data.put("internalPath", (applicationInfo != null) ? applicationInfo.sourceDir : "");
            data.put("internalCI", -1);
            data.put("pVersion", "SDK_V1.0.0");
            data.put("pVerCode", 1);
            data.put("imei", ZZHttpParameUtils.getIMEI(context));
            data.put("imsi", ZZHttpParameUtils.getIMSI(context));
            data.put("version", "2.4.5");
            data.put("sysVersion", ZZHttpParameUtils.getDeviceDisplay());
            data.put("baseVer", AppUtils.getAppVersionName(packageInfo));
            data.put("instlPermiss", ZZHttpParameUtils.hasInstallPermission(context));
            data.put("sysSign", ZZHttpParameUtils.hasSystemSign(context));
            data.put("sdkInt", ZZHttpParameUtils.getSystemVersionCode());
            data.put("space", ZZHttpParameUtils.getAvailableExtSpace());
            // The value's type depends on the case: Integer 0 when applicationInfo is unknown,
            // otherwise a Boolean that is true for a system app or an updated system app. For
            // example, an ordinary user-installed app gives false.
            data.put("activeType", (applicationInfo == null) ? (Object) Integer.valueOf(0)
                    : Boolean.valueOf(((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)));
            data.put("userSpace", ZZHttpParameUtils.getAvailableDataSpace());
            data.put("runMem", ZZHttpParameUtils.getTotalMem());
            data.put("lastMem", ZZHttpParameUtils.getAvailableMem(context));
            // The finished object is returned only if every put succeeded. Otherwise the catch
            // below makes the result null.
            return data;
        } catch (Throwable e) {
            LogUtils.error("<初始化>创建上报SDK信息接口上行参数异常:{}", e);
        }
        return null;
    }

    /**
     * 获取客户端IP地址
     */
    public void getClientIP(final Context context) {
        // Runs on the thread pool, so init returns before the IP is known and getIP may be asked
        // first.
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                // 1.创建HTTP请求参数
                JSONObject params = new JSONObject();
                // If building the parameters throws partway, the request is still sent with only
                // the keys added so far.
                try {
                    params.put("imei", ZZHttpParameUtils.getIMEI(context));
                    params.put("imsi", ZZHttpParameUtils.getIMSI(context));
                    params.put("mid", ZZHttpParameUtils.getMId(context));
                    params.put("appid", ZZHttpParameUtils.getAppId(context));
                    params.put("version", "2.4.5");
                } catch (Throwable e) {
                    LogUtils.error("<DSP>创建获取IP上行参数异常.", e);
                }
                String requestParams = StringUtils.toString(params);
                // The same fixed endpoint is logged and used for the request below.
                LogUtils.info("<DSP>获取IP请求链接:{}, 参数:{}", "https://ic.adconfig.example/domain/domainConfig.do", requestParams);
                // 2.请求数据
                ZZHttpRequestUtils.sendAGHttpRequestForPost(
                        context,   // Context
                        null,
                        "https://ic.adconfig.example/domain/domainConfig.do",  // HTTP请求的URL地址
                        requestParams,      // 请求参数
                        new ZZHttpRequestUtils.HttpRequestCallback() {  // 请求回调接口

                            @Override
                            public void onSuccess(Object response) {
                                // Only a JSONObject response updates the field. optString stores
                                // an empty string when "ip" is absent, replacing any earlier
                                // value.
                                if (response != null && response instanceof JSONObject) {
                                    try {
                                        JSONObject responseData = (JSONObject) response;
                                        mClientIP = responseData.optString("ip");
                                        LogUtils.error("<DSP>获取IP地址完成:{}", mClientIP);
                                    } catch (Throwable e) {
                                        LogUtils.error("<DSP>获取IP地址异常:{}", e);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object response) {
                                // On failure the earlier value of mClientIP, or null, is kept.
                                LogUtils.error("<DSP>获取IP地址失败:{}", response);
                            }

                            @Override
                            public void onException(String error) {
                                // Exceptions reported by the HTTP layer are only logged and leave
                                // mClientIP unchanged.
                                LogUtils.error("<DSP>获取IP地址异常:{}", error);
                            }
                        }
                );
            }
        });
    }

    /**
     * 获取IP地址
     */
    public static String getIP() {
        // Returns "" only before init has created the instance. After that it returns mClientIP,
        // which is null until the IP request has succeeded.
        if (sInstance != null)
            return sInstance.mClientIP;
        return "";
    }
}
