/*
 * Loads one TT rewarded video for a slot and plays it full screen in the activity as soon as it
 * arrives. The SDK's listener events map onto the video callback: load and playback errors become
 * onPlayError, and completion becomes onPlayComplete. The close becomes onRewardVerify or
 * onPlayCancel, depending on the last verify flag the SDK reported before it.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * TT rewarded video. The reward is granted when the video closes after the SDK verified it; a
 * video closed before that is reported as cancelled.
 */
public class TTRewardVideo {

    private final Activity mActivity;
    private final String mAdId;
    private final SDKAdManager.VideoCallback mVideoCallback;
    /**
     * Written by onRewardVerify and read on close. It starts false, so a close with no
     * verification counts as a cancel.
     */
    private boolean mRewardVerify;

    public TTRewardVideo(Activity activity, String adId, SDKAdManager.VideoCallback videoCallback) {
        mActivity = activity;
        mAdId = adId;
        mVideoCallback = videoCallback;
    }

    public void showAd() {
        LogUtils.info("<视频>开始请求穿山甲激励视频广告:{}", mAdId);
        TTAdNative adNative = TTAdMgr.getTTAdManager(mActivity).createAdNative(mActivity);
        AdSlot slot = new AdSlot.Builder().setCodeId(mAdId).setAdCount(1).build();
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error("<视频>穿山甲激励视频广告加载失败:{}, {}", code, message);
                if (mVideoCallback != null) {
                    // A load failure is reported as a play error; the code and message are only
                    // logged.
                    mVideoCallback.onPlayError();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.info("<视频>穿山甲激励视频广告展示成功.");
                    }

                    @Override
                    public void onAdClose() {
                        if (mVideoCallback == null) {
                            return;
                        }
                        // The reward is granted only here, on close. A verification that arrives
                        // after the close only sets the flag and is never reported.
                        if (mRewardVerify) {
                            mVideoCallback.onRewardVerify();
                        } else {
                            mVideoCallback.onPlayCancel();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (mVideoCallback != null) {
                            mVideoCallback.onPlayComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (mVideoCallback != null) {
                            mVideoCallback.onPlayError();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // A later false from the SDK clears an earlier true; the amount and name
                        // are ignored.
                        mRewardVerify = verify;
                    }
                });
                // Plays immediately after loading; the ad object is not stored anywhere.
                ad.showRewardVideoAd(mActivity);
            }
        });
    }
}
