/*
 * Stand-in for the GDT ad SDK, an ad service that is not rebuilt here. It has no video to show
 * (onError), unless a test's own call to serve() gives it one: that video plays to its end and
 * grants the reward or not, as the test said.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static Boolean sServed;

    private final RewardVideoADListener mListener;
    private final String mPosId;
    private boolean mRewarded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    /** A test's call: the next load gets one video, which grants the reward when rewarded. */
    public static void serve(boolean rewarded) {
        sServed = rewarded;
    }

    public void loadAD() {
        if (sServed == null) {
            // Listeners here run at once, inside loadAD and showAD; the real SDK calls them later.
            mListener.onError(new AdError(5004, "no ad for " + mPosId));
            return;
        }
        mRewarded = sServed;
        sServed = null;
        mListener.onADLoad();
    }

    public void showAD() {
        mListener.onADShow();
        mListener.onADExpose();
        if (mRewarded) {
            mListener.onReward();
        }
        mListener.onVideoComplete();
        mListener.onADClose();
    }
}
