/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImageUrl();
    String getBaiduLogoUrl();
    String getAdLogoUrl();
    int getMainPicWidth();
    int getMainPicHeight();
    void handleClick(View view);
    void recordImpression(View view);
}
