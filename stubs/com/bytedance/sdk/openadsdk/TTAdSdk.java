/*
 * Stand-in for the TT (Pangle) ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
