package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;

/**
 * Self-rendered TT banner that only fixes the log tag; loading and drawing come from
 * TTSelfRenderAd.
 */
public class TTBanner extends TTSelfRenderAd {

    public TTBanner(Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        super("<横幅>", activity, adId, container, adCallback);
    }
}
