/*
 * Loads TT feed ads and draws the first one into its own layout, filling in the title, description
 * and big image. The close button reports onClose and tears the ad down. The SDK is told which
 * view handles clicks before show puts that view into the container.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.ad.SDKAdManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.squareup.picasso.Picasso;
import com.xiesi.game.txlx.R;

import java.util.List;

/**
 * A TT self-rendered (feed) ad drawn into sdk_native_layout in the given container, reported as
 * BaiDuNative reports its ad.
 */
abstract class TTSelfRenderAd extends TTContainerAd {

    TTSelfRenderAd(String tag, Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        super(tag, activity, adId, container, adCallback);
    }

    @Override
    void load(TTAdNative adNative, AdSlot slot) {
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFailed(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result counts as a failure with code -1, so the caller gets onLoadFail
                // rather than silence.
                if (ads == null || ads.isEmpty()) {
                    loadFailed(-1, "no ad");
                    return;
                }
                if (mAdCallback != null) {
                    mAdCallback.onLoadSucc(mAdId);
                }
                // Load success is reported before rendering. If the container was cleared in the
                // meantime, render returns early and no show follows.
                render(ads.get(0));
            }
        });
    }

    private void render(TTFeedAd ad) {
        if (mContainer == null) {
            return;
        }
        // Inflated with no parent so that show can add it to the container afterwards.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sdk_native_layout, null, false);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.ad_desc_textview)).setText(ad.getDescription());
        Picasso.with(mActivity).load(ad.getImageUrl()).into((ImageView) view.findViewById(R.id.ad_big_imageview));
        view.findViewById(R.id.ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdCallback != null) {
                    mAdCallback.onClose();
                }
                // onDestroy empties the container, which removes this view.
                onDestroy();
            }
        });
        // Click reports go to the callback. onAdShow is left empty because show already reports
        // the display once the view is added.
        ad.registerViewForInteraction(mContainer, view, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v) {
                if (mAdCallback != null) {
                    mAdCallback.onClick(v);
                }
            }

            @Override
            public void onAdShow() {
            }
        });
        show(view);
    }
}
