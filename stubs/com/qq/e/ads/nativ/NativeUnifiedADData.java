/*
 * Stand-in for the GDT ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImgUrl();
    double getAppPrice();
    int getPictureWidth();
    int getPictureHeight();
    List<String> getImgList();
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews);
    void setNativeAdEventListener(NativeADEventListener listener);
    void destroy();
}
