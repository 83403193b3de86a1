/*
 * Loads and plays a rewarded video through the RewardVideoAD SDK and reports the outcome to an
 * SDKAdManager.VideoCallback. showAd creates the ad with an anonymous listener and starts loading.
 * The listener shows the video once it has loaded, records a reward in isRewardVerify, and
 * forwards completion and errors. Close and error both run onDestroy, which delivers the reward
 * and releases every reference, so the caller gets the reward only when the ad session ends.
 */
package com.android.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通激励视频广告
 */
public class GDTRewardVideo {

    private Context mContext;

    private String mAppId, mAdId;

    private SDKAdManager.VideoCallback mVideoCallback;

    private RewardVideoAD mRewardVideoAD;

    /**
     * Set by onReward and read only in onDestroy, so a reward earned mid-video is reported when
     * the ad closes rather than at once.
     */
    private boolean isRewardVerify = false;

    public GDTRewardVideo(Activity context, String appId, String adId, SDKAdManager.VideoCallback videoCallback) {
        // Keeps the application context rather than the Activity, so this object does not hold on
        // to the screen that created it.
        this.mContext = context.getApplicationContext();
        this.mAppId = appId;
        this.mAdId = adId;
        this.mVideoCallback = videoCallback;
    }

    public void showAd() {
        LogUtils.info("<视频>开始请求广点通激励视频广告:{}, {}", mAppId, mAdId);
        //初始化激励视频广告
        mRewardVideoAD = new RewardVideoAD(mContext, mAppId, mAdId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.info("<视频>广点通激励视频广告加载完成.");
                // mRewardVideoAD is null here if onDestroy ran before loading finished; in that
                // case cleanup runs again instead of showing the video.
                if(mRewardVideoAD != null){
                    mRewardVideoAD.showAD();
                }else{
                    onDestroy();
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.info("<视频>广点通激励视频广告素材缓存成功.");
            }

            @Override
            public void onADShow() {
                LogUtils.info("<视频>广点通激励视频广告展示成功.");
            }

            @Override
            public void onADExpose() {
                LogUtils.info("<视频>广点通激励视频广告曝光成功.");
            }

            @Override
            public void onReward() {
                LogUtils.info("<视频>广点通激励视频广告触发奖励.");
                isRewardVerify = true;
            }

            @Override
            public void onADClick() {
                LogUtils.info("<视频>广点通激励视频广告点击.");
            }

            @Override
            public void onVideoComplete() {
                LogUtils.info("<视频>广点通激励视频广告播放完成.");
                if(mVideoCallback != null){
                    mVideoCallback.onPlayComplete();
                }
            }

            @Override
            public void onADClose() {
                LogUtils.info("<视频>广点通激励视频广告关闭.");
                onDestroy();
            }

            @Override
            public void onError(AdError adError) {
                LogUtils.error("<视频>广点通激励视频广告加载失败:{}, {}", adError != null ? adError.getErrorCode() : "NULL", adError != null ? adError.getErrorMsg() : "NULL");
                if(mVideoCallback != null){
                    mVideoCallback.onPlayError();
                }
                onDestroy();
            }
        });
        // Loading starts only after the field is assigned, because onADLoad reads mRewardVideoAD
        // to show the video.
        mRewardVideoAD.loadAD();
    }

    public void onDestroy() {
        LogUtils.error("<视频>广点通激励视频广告被销毁了");
        // The reward callback fires here, after onPlayComplete, and only if onReward was seen. A
        // second onDestroy call finds the flag reset and the callback null, so the reward is not
        // reported twice.
        if(isRewardVerify && mVideoCallback != null){
            mVideoCallback.onRewardVerify();
        }
        isRewardVerify = false;
        mContext = null;
        mAdId = null;
        mVideoCallback = null;
        mRewardVideoAD = null;
    }

}
