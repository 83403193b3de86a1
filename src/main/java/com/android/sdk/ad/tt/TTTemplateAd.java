/*
 * Loads TT template ads, keeps the first one, and has the SDK render it; the container only gets
 * the view once rendering succeeds. A render failure reports onShowFail and tears the ad down.
 * onDestroy destroys the kept SDK ad before running the shared cleanup.
 */
package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.SDKAdManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * A TT template (express) ad rendered by the SDK and shown in the given container, reported as
 * GDTNativeTmp reports its ad.
 */
abstract class TTTemplateAd extends TTContainerAd {

    /**
     * The ad being rendered or shown, kept so that onDestroy can release it. It is null before a
     * load and after destroy.
     */
    private TTNativeExpressAd mAd;

    TTTemplateAd(String tag, Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        super(tag, activity, adId, container, adCallback);
    }

    @Override
    void load(TTAdNative adNative, AdSlot slot) {
        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFailed(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // Uses the same -1 "no ad" failure as the self-rendered ads when the list is
                    // empty.
                    loadFailed(-1, "no ad");
                    return;
                }
                if (mAdCallback != null) {
                    mAdCallback.onLoadSucc(mAdId);
                }
                mAd = ads.get(0);
                mAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (mAdCallback != null) {
                            mAdCallback.onClick(view);
                        }
                    }

                    // Left empty because show already reports onShowSucc when the view is added.
                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (mAdCallback != null) {
                            mAdCallback.onShowFail(code, msg);
                        }
                        // A render failure releases the SDK ad and the container, just as a load
                        // failure does.
                        onDestroy();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        show(view);
                    }
                });
                // The result arrives in onRenderSuccess or onRenderFail, and nothing is added to
                // the container until then.
                mAd.render();
            }
        });
    }

    /**
     * Destroys the SDK ad first, then runs the shared cleanup that empties the container and drops
     * the callback.
     */
    @Override
    public void onDestroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        super.onDestroy();
    }
}
