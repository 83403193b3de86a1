/*
 * Stand-in for the GDT ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        // Fails inside the constructor, before it returns; the real SDK reports its result later,
        // after loading.
        listener.onNoAD(new AdError(5004, "no ad for " + posId));
    }
}
