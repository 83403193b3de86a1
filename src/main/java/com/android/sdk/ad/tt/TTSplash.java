/*
 * Loads one TT splash ad, waiting up to TIMEOUT milliseconds, and puts its view into the given
 * container. Load errors and the timeout both end in onLoadFail. Once the ad has loaded, the SDK's
 * show and click events are passed on, and a skip or the end of the countdown empties the
 * container and reports onClose.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * TT splash ad in the given container, reported as GDTSplash reports its ad.
 */
public class TTSplash {

    /**
     * Load limit in milliseconds, passed to loadSplashAd.
     */
    private static final int TIMEOUT = 3000;

    private final Activity mActivity;
    private final String mAdId;
    private final ViewGroup mContainer;
    private final SDKAdManager.AdCallback mAdCallback;

    public TTSplash(Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mActivity = activity;
        mAdId = adId;
        mContainer = container;
        mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("<开屏>调用展示穿山甲开屏广告接口:{}", mAdId);
        TTAdNative adNative = TTAdMgr.getTTAdManager(mActivity).createAdNative(mActivity);
        AdSlot slot = new AdSlot.Builder().setCodeId(mAdId).setAdCount(1).build();
        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error("<开屏>穿山甲开屏广告加载失败:{}, {}", code, message);
                if (mAdCallback != null) {
                    mAdCallback.onLoadFail(code, message);
                }
            }

            @Override
            public void onTimeout() {
                // A timeout is reported through the same path as errors, with code -1 and the
                // message "timeout".
                onError(-1, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // onLoadSucc fires before the listener is set and the view is added; onShowSucc
                // follows only when the SDK reports that the ad was shown.
                if (mAdCallback != null) {
                    mAdCallback.onLoadSucc(mAdId);
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (mAdCallback != null) {
                            mAdCallback.onClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (mAdCallback != null) {
                            mAdCallback.onShowSucc(view);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping is handled the same way as the countdown ending.
                        onAdTimeOver();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // The splash view is cleared before the callback runs, so the caller
                        // already sees an empty container when onClose arrives.
                        mContainer.removeAllViews();
                        if (mAdCallback != null) {
                            mAdCallback.onClose();
                        }
                    }
                });
                // Any earlier content of the container is removed, so the splash view is its only
                // child.
                mContainer.removeAllViews();
                mContainer.addView(ad.getSplashView());
            }
        }, TIMEOUT);
    }
}
