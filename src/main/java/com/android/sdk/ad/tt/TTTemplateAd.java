package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * A TT template (express) ad rendered by the SDK and shown in the given container, reported as
 * GDTNativeTmp reports its ad.
 */
abstract class TTTemplateAd {

    private final String mTag;
    private Activity mActivity;
    private final String mAdId;
    private ViewGroup mContainer;
    private SDKAdManager.AdCallback mAdCallback;
    private TTNativeExpressAd mAd;

    TTTemplateAd(String tag, Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mTag = tag;
        mActivity = activity;
        mAdId = adId;
        mContainer = container;
        mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("{}调用展示穿山甲(模版)广告接口:{}", mTag, mAdId);
        TTAdNative adNative = TTAdMgr.getTTAdManager(mActivity).createAdNative(mActivity);
        AdSlot slot = new AdSlot.Builder().setCodeId(mAdId).setAdCount(1).build();
        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error("{}穿山甲(模版)广告加载失败:{}, {}", mTag, code, message);
                if (mAdCallback != null) {
                    mAdCallback.onLoadFail(code, message);
                }
                onDestroy();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    onError(-1, "no ad");
                    return;
                }
                if (mAdCallback != null) {
                    mAdCallback.onLoadSucc(mAdId);
                }
                mAd = ads.get(0);
                mAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (mAdCallback != null) {
                            mAdCallback.onClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.info("{}穿山甲(模版)广告展示", mTag);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (mAdCallback != null) {
                            mAdCallback.onShowFail(code, msg);
                        }
                        onDestroy();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (mContainer == null) {
                            return;
                        }
                        mContainer.removeAllViews();
                        mContainer.addView(view);
                        if (mAdCallback != null) {
                            mAdCallback.onShowSucc(view);
                        }
                    }
                });
                mAd.render();
            }
        });
    }

    public void onDestroy() {
        LogUtils.info("{}注销穿山甲(模版)广告", mTag);
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        mActivity = null;
        mAdCallback = null;
    }
}
