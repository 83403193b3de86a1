/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.download;

import com.android.sdk.ad.dsp.core.DspAdManager;

import java.io.File;

public class DownloadFileManager {
    private static File sDir;

    /** Makes the folder that downloaded ad files go to. */
    public static void init() {
        sDir = new File(DspAdManager.getInstance().getContext().getCacheDir(), "dsp_download");
        sDir.mkdirs();
    }
}
