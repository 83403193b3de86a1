/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core;

import android.content.Context;

public class DspAdManager {
    private static final DspAdManager INSTANCE = new DspAdManager();

    public static DspAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
