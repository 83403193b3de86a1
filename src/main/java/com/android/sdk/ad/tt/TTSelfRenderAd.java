package com.android.sdk.ad.tt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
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
abstract class TTSelfRenderAd {

    private final String mTag;
    private Activity mActivity;
    private final String mAdId;
    private ViewGroup mContainer;
    private SDKAdManager.AdCallback mAdCallback;

    TTSelfRenderAd(String tag, Activity activity, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mTag = tag;
        mActivity = activity;
        mAdId = adId;
        mContainer = container;
        mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("{}调用展示穿山甲(自渲染)广告接口:{}", mTag, mAdId);
        TTAdNative adNative = TTAdMgr.getTTAdManager(mActivity).createAdNative(mActivity);
        AdSlot slot = new AdSlot.Builder().setCodeId(mAdId).setAdCount(1).build();
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error("{}穿山甲(自渲染)广告加载失败:{}, {}", mTag, code, message);
                if (mAdCallback != null) {
                    mAdCallback.onLoadFail(code, message);
                }
                onDestroy();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    onError(-1, "no ad");
                    return;
                }
                if (mAdCallback != null) {
                    mAdCallback.onLoadSucc(mAdId);
                }
                show(ads.get(0));
            }
        });
    }

    private void show(TTFeedAd ad) {
        if (mContainer == null) {
            return;
        }
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.sdk_native_layout, null, false);
        ((TextView) view.findViewById(R.id.ad_title_textview)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.ad_desc_textview)).setText(ad.getDescription());
        Picasso.with(mActivity).load(ad.getImageUrl()).into((ImageView) view.findViewById(R.id.ad_big_imageview));
        view.findViewById(R.id.ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdCallback != null) {
                    mAdCallback.onClose();
                }
                onDestroy();
            }
        });
        ad.registerViewForInteraction(mContainer, view, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v) {
                if (mAdCallback != null) {
                    mAdCallback.onClick(v);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.info("{}穿山甲(自渲染)广告展示", mTag);
            }
        });
        mContainer.removeAllViews();
        mContainer.addView(view);
        if (mAdCallback != null) {
            mAdCallback.onShowSucc(view);
        }
    }

    public void onDestroy() {
        LogUtils.info("{}注销穿山甲(自渲染)广告", mTag);
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        mActivity = null;
        mAdCallback = null;
    }
}
