/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core;

import android.os.Bundle;
import android.view.ViewGroup;

public class DspAdApi {

    /** Starts fetching ads in the background; the stand-in service has none to fetch. */
    public static void onPolling() {
    }

    public static void showAd(ViewGroup view, int position, long delay, int dspType, ICallback callback) {
        callback.onFail(String.valueOf(dspType), null);
    }

    public interface ICallback {
        void onSuccess(String tagId, Bundle data);

        void onFail(String tagId, Bundle data);
    }
}
