/*
 * Stand-in for the TT (Pangle) ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
    }

    public String getSDKVersion() {
        // A fixed text here; Pangle returns its SDK version.
        return "stand-in";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
