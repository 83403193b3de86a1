package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;

/**
 * Template TT feed ad; TTTemplateAd does the loading and rendering, and this class only sets the
 * log tag.
 */
public class TTNativeTmp extends TTTemplateAd {

    public TTNativeTmp(Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        super("<信息流>", activity, adId, container, adCallback);
    }
}
