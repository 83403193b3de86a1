/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Activity activity, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        // Fails from the constructor here; Baidu's SplashAd loads an ad and shows it in the
        // container.
        listener.onAdFailed("no ad for " + adPlaceId);
    }
}
