/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.openlistener;

import android.content.Context;

public class AppOpenListener {
    private static AppOpenListener sInstance;

    private AppOpenListener() {
    }

    public static synchronized AppOpenListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppOpenListener();
        }
        return sInstance;
    }
}
