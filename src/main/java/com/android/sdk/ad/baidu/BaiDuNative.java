/*
 * Requests Baidu self-rendered feed ads and draws the first returned ad into an inflated layout
 * inside the caller's container. showAd starts the request, and the listener's success path
 * reports the load and then builds the view in addNativeAdView, which binds text and images and
 * wires clicks to both the ad response and the callback. onDestroy is the common teardown, reached
 * on load failure, an empty result, an image error or the close button. It nulls the context, id,
 * container and callback, so an instance is single-use.
 */
package com.android.sdk.ad.baidu;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.android.sdk.ad.dsp.framework.utils.DrawUtils;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiesi.game.txlx.R;

import java.util.List;

public class BaiDuNative {
    private Context mContext;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    private BaiduNative mBaiduNative;
    private NativeResponse mNativeResponse;

    private int mScreenWidth;

    public BaiDuNative(Context context, String adId, ViewGroup adContainerView, SDKAdManager.AdCallback adCallback) {
        mContext = context;
        mAdId = adId;
        mAdContainerView = adContainerView;
        mAdCallback = adCallback;

        final int[] screenInfos = DeviceUtils.getScreenSize(mContext);
        // Taking the smaller of the two sizes gives the short side, so the ad width is the same in
        // portrait or landscape.
        mScreenWidth = Math.min(screenInfos[0], screenInfos[1]);
    }

    public void showAd() {
        mBaiduNative = new BaiduNative(mContext, mAdId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                LogUtils.info("<信息流>加载百度(自渲染)广告完成:{}", nativeResponses != null ? nativeResponses.size() : "NULL");
                // Load success is reported before any view exists, so a caller can receive
                // onLoadSucc and then onShowFail from addNativeAdView when the list is empty.
                if(mAdCallback != null) {
                    mAdCallback.onLoadSucc(AdConstants.SDK_ID_BD);
                }
                addNativeAdView(nativeResponses);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtils.info("<信息流>加载百度(自渲染)广告失败:{}, {}", errorCode, errorCode != null ? errorCode.name() : "NULL");
                if(mAdCallback != null) {
                    // The error code is always -1; only the enum name tells failures apart, with
                    // "NULL" when no code came back.
                    mAdCallback.onLoadFail(-1, errorCode != null ? errorCode.name() : "NULL");
                }
                onDestroy();
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        mBaiduNative.makeRequest(requestParameters);
        LogUtils.info("<信息流>加载百度(自渲染)广告开始:{}", mAdId);
    }

    private void addNativeAdView(List<NativeResponse> nativeResponses) {
        // The container is also null when onDestroy ran before the load finished, so a late
        // response ends here and does not touch freed references.
        if(nativeResponses == null || nativeResponses.isEmpty() || mAdContainerView == null) {
            LogUtils.error("<信息流>创建百度(自渲染)广告View失败, 广告信息:{}, 广告容器:{}", nativeResponses, mAdContainerView);
            if(mAdCallback != null) {
                mAdCallback.onShowFail(-1, "");
            }
            onDestroy();
            return;
        }

        // Only the first response is shown; any further ones are ignored.
        mNativeResponse = nativeResponses.get(0);
        LogUtils.info("<信息流>选中百度(自渲染)广告:{}, {}, {}, {}, {}, {}", mNativeResponse.getTitle(), mNativeResponse.getDesc(),
                mNativeResponse.getIconUrl(), mNativeResponse.getImageUrl(), mNativeResponse.getBaiduLogoUrl(), mNativeResponse.getAdLogoUrl());

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout's root params are dropped, and addView
        // then gives it the container's default params.
        View nativeAdView = layoutInflater.inflate(R.layout.sdk_native_layout, null, false);
        mAdContainerView.addView(nativeAdView);
        mAdContainerView.setVisibility(View.VISIBLE);

        final TextView titleTextView = nativeAdView.findViewById(R.id.ad_title_textview);
        titleTextView.setText(mNativeResponse.getTitle());

        final TextView descTextView = nativeAdView.findViewById(R.id.ad_desc_textview);
        descTextView.setText(mNativeResponse.getDesc());

        final int bigImgWidth = mNativeResponse.getMainPicWidth();
        final int bigImgHeight = mNativeResponse.getMainPicHeight();
        // screen width minus a margin on both sides
        final int bigImgShowWidth = mScreenWidth - DrawUtils.calculateWidth(mContext, SDKAdManager.NATIVE_PADDING) * 2;
        // Height keeps the picture's aspect ratio at the shown width; e.g. a 1020-pixel show width
        // with a 640x360 picture gives (1020/640)*360 = 573.75, cut to 573. If either size is
        // unknown the height is 0.
        final int bigImgShowHeight = bigImgWidth > 0 && bigImgHeight > 0 ? (int)((float)bigImgShowWidth / bigImgWidth * bigImgHeight) : 0;
        final ImageView bigImageView = nativeAdView.findViewById(R.id.ad_big_imageview);
        bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(bigImgShowWidth, bigImgShowHeight));
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info("<信息流>点击百度(自渲染)广告:{}", v);
                // The click goes to the ad response first so it can handle the ad's own click
                // action, then the caller is told.
                if(mNativeResponse != null) {
                    mNativeResponse.handleClick(v);
                }
                if(mAdCallback != null) {
                    mAdCallback.onClick(v);
                }
            }
        });

        final String bigImgUrl = mNativeResponse.getImageUrl();
        if (!TextUtils.isEmpty(bigImgUrl)) {
            RequestCreator requestCreator = Picasso.with(mContext).load(Uri.parse(bigImgUrl));
            // Both show sizes being positive also means bigImgWidth is above zero, so the division
            // below cannot divide by zero. The decode size uses the full screen width at the same
            // aspect ratio, e.g. 1080 by 640x360 gives 607.
            if(bigImgShowWidth > 0 && bigImgShowHeight > 0) {
                requestCreator.resize(mScreenWidth, (int)((float)mScreenWidth / bigImgWidth * bigImgHeight));
            }
            requestCreator.into(bigImageView, new Callback() {
                @Override
                public void onSuccess() {
                    LogUtils.info("<信息流>加载百度(自渲染)广告图片成功.");
                }

                @Override
                public void onError() {
                    LogUtils.info("<信息流>加载百度(自渲染)广告图片失败.");
                    if(mAdCallback != null) {
                        // Picasso calls this later for a network load, so it can arrive after
                        // onShowSucc below has already been sent.
                        mAdCallback.onShowFail(-1, "加载广告图片失败");
                    }
                    onDestroy();
                }
            });
        }

        final String logoUrl = mNativeResponse.getBaiduLogoUrl();
        if (!TextUtils.isEmpty(logoUrl)) {
            final ImageView logoImageView = nativeAdView.findViewById(R.id.ad_logo_imageview);
            Picasso.with(mContext).load(mNativeResponse.getBaiduLogoUrl()).into(logoImageView);
        }

        final String iconUrl = mNativeResponse.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            final ImageView iconImageView = nativeAdView.findViewById(R.id.ad_icon_imageview);
            Picasso.with(mContext).load(mNativeResponse.getIconUrl()).into(iconImageView);
        }

        final ImageView closeBtnImageView = nativeAdView.findViewById(R.id.ad_close_btn);
        closeBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.error("<橫幅>点击关闭百度(自渲染)广告.");
                if(mAdContainerView != null) {
                    mAdContainerView.removeAllViews();
                }
                if(mAdCallback != null) {
                    mAdCallback.onClose();
                }
                onDestroy();
            }
        });

        if (mNativeResponse != null) {
            // The impression is recorded against the container only after the ad view has been
            // added to it.
            this.mNativeResponse.recordImpression(mAdContainerView);
        }
        if(mAdCallback != null) {
            mAdCallback.onShowSucc(nativeAdView);
        }
    }

    /**
     * Each field is checked or simply overwritten, so a second call, such as close after an image
     * error, does not throw on a nulled field.
     */
    public void onDestroy() {
        LogUtils.error("<信息流>百度(自渲染)广告被销毁了");
        if(mBaiduNative != null) {
            mBaiduNative.destroy();
        }
        mContext = null;
        mAdId = null;
        if(mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            mAdContainerView = null;
        }
        mAdCallback = null;
    }
}
