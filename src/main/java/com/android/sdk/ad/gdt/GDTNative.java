/*
 * Shows one self-rendered GDT feed ad in a caller-supplied container and reports its lifecycle
 * through SDKAdManager.AdCallback. showAd starts an asynchronous load; the SDK listener reports
 * load success or failure and passes the returned ads to addNativeAdView. addNativeAdView inflates
 * a layout, fills it from the first ad, sizes the main image to the padded screen width and binds
 * the ad for clicks and exposure. Image failure, ad errors and the close button all end in
 * onDestroy, which releases the ad and clears the container, activity and callback, so the
 * instance is single-use.
 */
package com.android.sdk.ad.gdt;

import android.app.Activity;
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
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiesi.game.txlx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示原生广告的实现类
 */
public class GDTNative {
    private Activity mActivity;
    private String mAppId;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    private int mScreenWidth;
    private NativeUnifiedAD mNativeUnifiedAD;
    /**
     * The ad currently displayed; set from the first loaded ad and released and cleared by
     * onDestroy.
     */
    private NativeUnifiedADData mNativeUnifiedADData;

    public GDTNative(Activity activity, String appId, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mActivity = activity;
        mAppId = appId;
        mAdId = adId;
        mAdContainerView = container;
        mAdCallback = adCallback;

        int[] screen = DeviceUtils.getScreenSize(mActivity.getApplicationContext());
        // Takes the shorter screen side so sizing uses the portrait width in either orientation,
        // e.g. a 1920x1080 screen gives 1080.
        mScreenWidth = Math.min(screen[0], screen[1]);
    }

    /**
     * Returns immediately; results arrive later on the listener below, which must find mActivity
     * and mAdContainerView still set, so this must run before onDestroy.
     */
    public void showAd() {
        LogUtils.info("<信息流>加载广点通(自渲染)广告开始:{}, {}", mAppId, mAdId);
        mNativeUnifiedAD = new NativeUnifiedAD(mActivity, mAppId, mAdId,
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        LogUtils.info("<信息流>加载广点通(自渲染)广告完成:{}", list != null ? list.size() : "NULL");
                        if (mAdCallback != null) {
                            // Load success is reported before the list is checked, so a null or
                            // empty list surfaces afterwards as onShowFail(-1, "") from
                            // addNativeAdView.
                            mAdCallback.onLoadSucc(AdConstants.SDK_ID_GDT);
                        }
                        GDTNative.this.addNativeAdView(list);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtils.info("<信息流>加载广点通(自渲染)广告失败:{}, {}", adError != null ? adError.getErrorCode() : "-1",
                                adError != null ? adError.getErrorMsg() : "NULL");
                        if (mAdCallback != null) {
                            // A missing AdError is reported as code -1 with message "NULL".
                            mAdCallback.onLoadFail(adError != null ? adError.getErrorCode() : -1, adError != null ? adError.getErrorMsg() : "NULL");
                        }
                    }
                });
        // The policy is set before loadData so it applies to the ads this load returns.
        mNativeUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // Requests 3 ads, but addNativeAdView displays only the first one.
        mNativeUnifiedAD.loadData(3);

    }

    private void addNativeAdView(List<NativeUnifiedADData> list) {
        // A null container also covers a call arriving after onDestroy has cleared it.
        if (list == null || list.isEmpty() || mAdContainerView == null) {
            LogUtils.error("<信息流>创建广点通(自渲染)广告View失败, 广告信息:{}, 广告容器:{}", list, mAdContainerView);
            if (mAdCallback != null) {
                mAdCallback.onShowFail(-1, "");
            }
            return;
        }

        mNativeUnifiedADData = list.get(0);
        LogUtils.info("<信息流>选中广点通(自渲染)广告:{}, {}, {}, {}, {}, {}",
                mNativeUnifiedADData.getTitle(), mNativeUnifiedADData.getDesc(),
                mNativeUnifiedADData.getIconUrl(), mNativeUnifiedADData.getImgUrl(),
                mNativeUnifiedADData.getAppPrice(), "");

        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nativeAdView = inflater.inflate(R.layout.sdk_gdt_native_layout, null, false);
        // The view is attached and the container made visible before its fields are filled; the
        // setters below update it in place.
        mAdContainerView.addView(nativeAdView);
        mAdContainerView.setVisibility(View.VISIBLE);

        //标题和描述
        TextView titleTextView = nativeAdView.findViewById(R.id.ad_title_textview);
        titleTextView.setText(mNativeUnifiedADData.getTitle());
        TextView descTextView = nativeAdView.findViewById(R.id.ad_desc_textview);
        descTextView.setText(mNativeUnifiedADData.getDesc());
        //广告图片
        int imgWidth = mNativeUnifiedADData.getPictureWidth();
        int imgHeight = mNativeUnifiedADData.getPictureHeight();

        // Ad width is the screen width minus the padding on both sides, e.g. 1080 - 2*40 = 1000 px
        // when DrawUtils.calculateWidth returns 40.
        int adWidth = mScreenWidth - DrawUtils.calculateWidth(mActivity.getApplicationContext(), SDKAdManager.NATIVE_PADDING) * 2;
        int adHeight = 0;
        // With no reported picture size, adHeight stays 0, so the image view gets zero height and
        // the Picasso resize below is skipped.
        if (imgWidth > 0 && imgHeight > 0) {
            // Keeps the picture's aspect ratio at the ad width, e.g. a 1280x720 picture at width
            // 1000 gives 1000/1280*720 = 562.
            adHeight = (int)(((float) adWidth / (float) imgWidth) * imgHeight);
        }

        final ImageView bigImageView = nativeAdView.findViewById(R.id.ad_big_imageview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                adWidth, adHeight);
        bigImageView.setLayoutParams(layoutParams);
        String picUrl = mNativeUnifiedADData.getImgUrl();
        if (TextUtils.isEmpty(picUrl)) {
            // When there is no single image URL, the first entry of the image list is used
            // instead.
            if (mNativeUnifiedADData.getImgList() != null && !mNativeUnifiedADData.getImgList().isEmpty()) {
                picUrl = mNativeUnifiedADData.getImgList().get(0);
            }
        }
        if (!TextUtils.isEmpty(picUrl)) {
            RequestCreator creator= Picasso.with(mActivity.getApplicationContext()).load(Uri.parse(picUrl));
            // The resize runs only when both sizes are positive, which also keeps imgWidth nonzero
            // in the division.
            if (adWidth > 0 && adHeight > 0) {
                creator.resize(mScreenWidth, (int) ((float) imgHeight / imgWidth * mScreenWidth));
            }
            creator.into(bigImageView, new Callback() {
                @Override
                public void onSuccess() {
                    LogUtils.info("<信息流>加载广点通(自渲染)广告图片成功.");
                }
                @Override
                public void onError() {
                    LogUtils.info("<信息流>加载广点通(自渲染)广告图片失败.");
                    if (mAdCallback != null) {
                        mAdCallback.onShowFail(-1, "加载广告图片失败");
                    }
                    // A failed image load ends the whole ad: the callback gets onShowFail and the
                    // container is emptied.
                    onDestroy();
                }
            });
        }
        //广告Logo
        if (!TextUtils.isEmpty(mNativeUnifiedADData.getIconUrl())) {
            ImageView logoImageView = nativeAdView.findViewById(R.id.ad_icon_imageview);
            Picasso.with(mActivity.getApplicationContext()).load(mNativeUnifiedADData.getIconUrl())
                    .into(logoImageView);
        }

        // 关闭按钮
        ImageView closeImageView = nativeAdView.findViewById(R.id.ad_close_btn);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.error("<信息流>点击关闭广点通(自渲染)广告.");
                if (mAdContainerView != null) {
                    // Emptying the container here lets onClose run after the view is gone;
                    // onDestroy then releases the ad data.
                    mAdContainerView.removeAllViews();
                }
                if (mAdCallback != null) {
                    mAdCallback.onClose();
                }
                // 关闭信息广告
                onDestroy();
            }
        });

        //将广告绑定ADDATA
        List<View> clickableViews = new ArrayList<>();
        ViewGroup clickContainer = (ViewGroup) nativeAdView.findViewById(R.id.native_container_layout);
        clickableViews.add(clickContainer);
        NativeAdContainer container = (NativeAdContainer) nativeAdView.findViewById(R.id.native_ad_container);
        // Only native_container_layout is registered as clickable, inside the NativeAdContainer
        // that the SDK uses for tracking.
        mNativeUnifiedADData.bindAdToView(mActivity.getApplicationContext(), container, null, clickableViews);
        // The listener is set after binding; every handler null-checks mAdCallback because
        // onDestroy may already have cleared it.
        mNativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                LogUtils.info("<信息流>加载广点通(自渲染)广告曝光.");
                if (mAdCallback != null) {
                    // Show success is reported on the SDK's exposure event, not when the view is
                    // inflated.
                    mAdCallback.onShowSucc(null);
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.info("<信息流>加载广点通(自渲染)广告点击.");
                if (mAdCallback != null) {
                    mAdCallback.onClick(null);
                }
            }

            @Override
            public void onADError(AdError error) {
                LogUtils.info("<信息流>加载广点通(自渲染)广告展示失败:{}, {}", error != null ? error.getErrorCode() : "-1", error != null ? error.getErrorMsg() : "NULL");
                if (mAdCallback != null) {
                    mAdCallback.onShowFail(error != null ? error.getErrorCode() : -1, error != null ? error.getErrorMsg() : "");
                }
                // Display errors also tear the ad down, so no further events reach the caller.
                onDestroy();
            }

            @Override
            public void onADStatusChanged() {
                LogUtils.info("<信息流>加载广点通(自渲染)广告状态变化");
            }
        });
    }

    /**
     * Every release is null-guarded, so repeated calls from the image, close and error paths only
     * log again.
     */
    public void onDestroy() {
        LogUtils.error("<信息流>广点通(自渲染)广告被销毁了");
        if (mNativeUnifiedADData != null) {
            mNativeUnifiedADData.destroy();
            mNativeUnifiedADData = null;
        }
        mActivity = null;
        mAdId = null;
        if (mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            mAdContainerView = null;
        }
        mAdCallback = null;
    }
}
