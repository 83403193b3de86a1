/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.download;

public class DownloadFileManager {
    /** No ad is downloaded, so there is nothing to set up. */
    public static void init() {
    }
}
