/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdPresent();
    void onAdClick();
}
