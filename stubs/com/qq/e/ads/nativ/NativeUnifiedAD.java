/*
 * Stand-in for the GDT ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final String mPosId;
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadData(int count) {
        // Answers at once, inside loadData, whatever the count; the real SDK answers later, after
        // loading.
        mListener.onNoAD(new AdError(5004, "no ad for " + mPosId));
    }
}
