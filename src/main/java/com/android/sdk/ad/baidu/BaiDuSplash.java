/*
 * Shows a Baidu splash ad in the caller's container and forwards its lifecycle events to the
 * AdCallback. Building the SplashAd in showAd starts the ad with the listener attached. Dismissal
 * and failure both end in onDestroy, which empties the container and drops references, while
 * present and click events only forward.
 */
package com.android.sdk.ad.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

public class BaiDuSplash {
    private Activity mActivity;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    public BaiDuSplash(Activity activity, String adId, ViewGroup adContainerView, SDKAdManager.AdCallback adCallback) {
        mActivity = activity;
        mAdId = adId;
        mAdContainerView = adContainerView;
        mAdCallback = adCallback;
    }

    public void showAd() {
        SplashAdListener splashAdListener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.info("<开屏>关闭百度开屏广告.");
                if(mAdCallback != null) {
                    mAdCallback.onClose();
                }
                onDestroy();
            }

            @Override
            public void onAdFailed(String s) {
                LogUtils.info("<开屏>展示百度开屏广告失败:{}", s);
                if(mAdCallback != null) {
                    mAdCallback.onShowFail(-1, s);
                }
                onDestroy();
            }

            @Override
            public void onAdPresent() {
                LogUtils.info("<开屏>展示百度开屏广告成功.");
                if(mAdCallback != null) {
                    // The container itself is passed as the shown view, since the splash draws
                    // straight into it.
                    mAdCallback.onShowSucc(mAdContainerView);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.info("<开屏>点击百度开屏广告.");
                if(mAdCallback != null) {
                    // The splash listener provides no clicked view, so null is passed.
                    mAdCallback.onClick(null);
                }
            }
        };

        // The SplashAd object is not stored, so this class has no handle to stop it; onDestroy
        // only clears local references.
        new SplashAd(mActivity,
                mAdContainerView,
                splashAdListener,
                mAdId, true);
    }

    /**
     * Because the container is emptied here, a dismiss or failure also removes the splash's views
     * from the screen.
     */
    public void onDestroy() {
        LogUtils.error("<开屏>百度广告被销毁了");
        mActivity = null;
        mAdId = null;
        if(mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            mAdContainerView = null;
        }
        mAdCallback = null;
    }
}
