/*
 * Shows a splash ad in a container supplied by the caller, using the SplashAD SDK, and relays its
 * lifecycle to an SDKAdManager.AdCallback. showAd constructs the SplashAD with the container and a
 * listener and keeps no reference to it. Presentation maps to onShowSucc, dismissal to onClose,
 * and a missing ad to onLoadFail. onDestroy empties the container and drops the stored references,
 * so listener events that arrive later find a null callback and only log.
 */
package com.android.sdk.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通开屏广告
 */
public class GDTSplash {

    private Activity mActivity;

    private String mAppId, mAdId;

    private SDKAdManager.AdCallback mAdCallback;

    private ViewGroup mAdContainerView;

    public GDTSplash(Activity activity, String appId, String adId, ViewGroup adContainerView, SDKAdManager.AdCallback adCallback) {
        this.mActivity = activity;
        this.mAppId = appId;
        this.mAdId = adId;
        this.mAdContainerView = adContainerView;
        this.mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("<开屏>调用展示广点通广告接口:{}, {}", mAppId, mAdId);
        //创建并展示广点通开屏广告
        new SplashAD(mActivity, mAdContainerView, mAppId, mAdId, new SplashADListener() {

            @Override
            public void onADPresent() {
                LogUtils.info("<开屏>展示广点通开屏广告.");
                if(mAdCallback != null){
                    mAdCallback.onShowSucc(null);
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.info("<开屏>点击广点通开屏广告.");
            }

            @Override
            public void onADTick(long sum) {
                // sum is in milliseconds and is rounded to whole seconds for the log; for example,
                // 4600 becomes 4.6 and logs as 5.
                LogUtils.info("<开屏>广点通开屏广告倒计时:{} 秒", Math.round((sum / 1000f)));
            }

            @Override
            public void onADExposure() {
                LogUtils.info("<开屏>曝光广点通开屏广告.");
            }

            @Override
            public void onADDismissed() {
                LogUtils.info("<开屏>关闭广点通开屏广告.");
                if(mAdCallback != null){
                    mAdCallback.onClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.error("<开屏>无广点通开屏广告:{}, {}", adError != null ? adError.getErrorCode() : "NULL", adError != null ? adError.getErrorMsg() : "NULL");
                if(mAdCallback != null){
                    // When the SDK passes no error object, the callback still runs, with code -1
                    // and the message "NULL".
                    mAdCallback.onLoadFail(adError != null ? adError.getErrorCode() : -1, adError != null ? adError.getErrorMsg() : "NULL");
                }
            }
        });
    }

    public void onDestroy(){
        LogUtils.error("<开屏>广点通广告被销毁了");
        mActivity = null;
        mAdId = null;
        if(mAdContainerView != null){
            // Empties the container that was passed to showAd, so no views from this ad stay on
            // screen.
            mAdContainerView.removeAllViews();
            mAdContainerView = null;
        }
        mAdCallback = null;
    }

}
