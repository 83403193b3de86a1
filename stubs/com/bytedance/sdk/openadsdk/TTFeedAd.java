/*
 * Stand-in for the TT (Pangle) ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public interface TTFeedAd {
    String getTitle();
    String getDescription();
    String getImageUrl();
    void registerViewForInteraction(ViewGroup container, View view, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view);
        void onAdShow();
    }
}
