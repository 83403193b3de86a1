package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;

/**
 * Template TT interstitial, placed in the container like the template feed and banner ads; only
 * the log tag differs.
 */
public class TTInterstitialTmp extends TTTemplateAd {

    public TTInterstitialTmp(Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        super("<插屏>", activity, adId, container, adCallback);
    }
}
