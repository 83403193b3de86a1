/*
 * Holds the state shared by TT container ads and runs their lifecycle. showAd builds a one-ad slot
 * and hands it to the subclass's load, which ends in either loadFailed or show. onDestroy clears
 * the activity, container and callback, so any SDK callback that arrives later finds them null and
 * does nothing.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * A TT ad shown in the given container: what the template and the self-rendered ads share.
 */
abstract class TTContainerAd {

    final String mTag;
    Activity mActivity;
    final String mAdId;
    ViewGroup mContainer;
    SDKAdManager.AdCallback mAdCallback;

    TTContainerAd(String tag, Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mTag = tag;
        mActivity = activity;
        mAdId = adId;
        mContainer = container;
        mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("{}调用展示穿山甲广告接口:{}", mTag, mAdId);
        // The slot asks for a single ad; the subclasses take the first element of whatever list
        // comes back.
        load(TTAdMgr.getTTAdManager(mActivity).createAdNative(mActivity),
                new AdSlot.Builder().setCodeId(mAdId).setAdCount(1).build());
    }

    abstract void load(TTAdNative adNative, AdSlot slot);

    void loadFailed(int code, String message) {
        LogUtils.error("{}穿山甲广告加载失败:{}, {}", mTag, code, message);
        if (mAdCallback != null) {
            mAdCallback.onLoadFail(code, message);
        }
        // A failed load empties and releases the container and drops the callback right away.
        onDestroy();
    }

    /** Puts the ad's view in the container and reports it shown. */
    void show(View view) {
        // After onDestroy the container is null, so a render result that arrives late is dropped
        // without any callback.
        if (mContainer == null) {
            return;
        }
        mContainer.removeAllViews();
        mContainer.addView(view);
        if (mAdCallback != null) {
            mAdCallback.onShowSucc(view);
        }
    }

    public void onDestroy() {
        LogUtils.info("{}注销穿山甲广告", mTag);
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        mActivity = null;
        mAdCallback = null;
    }
}
