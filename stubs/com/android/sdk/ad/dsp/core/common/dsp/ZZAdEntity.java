/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.dsp;

import java.io.Serializable;

public class ZZAdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int mDspType;

    public ZZAdEntity(int dspType) {
        mDspType = dspType;
    }

    public int getDspType() {
        return mDspType;
    }
}
