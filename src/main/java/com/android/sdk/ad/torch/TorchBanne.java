/*
 * Loads one native ad through the Torch SDK and shows it as a full-width image banner inside a
 * container the caller supplies, reporting each stage to an SDKAdManager.AdCallback. showAd builds
 * a loader once, and its success listener feeds addBannerAdView. That method picks an image URL
 * from the ad's JSON, inflates the banner, sizes it from the image's aspect ratio and loads the
 * picture with Picasso. The touch listener records down and up points that the click listener
 * later passes to the SDK. onDestroy runs after a load failure, an image failure or a close; it
 * releases the loader and the ad and nulls most references.
 */
package com.android.sdk.ad.torch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiesi.game.txlx.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorchBanne {

    private TorchAdSpace mAdSpace;
    private TorchNativeAdLoader mNativeAdLoader;

    /**
     * The ad being shown. It is set in addBannerAdView and read by the image, close and click
     * callbacks. It is cleared once a close has been reported to the SDK for it.
     */
    private TorchNativeAd mTorchNativeAd;

    /**
     * Touch points in the banner view's own coordinates. The touch listener writes them and the
     * click listener reads them; either can still be null if a click arrives before that touch
     * event was seen.
     */
    private Point mDownPoint;
    private Point mUpPoint;
    /**
     * Width in pixels given to the banner and its image. It stays 0 if the constructor's setup
     * throws.
     */
    private int mScreenWidth;

    private Activity mActivity;
    private String mAppId;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    public TorchBanne(Activity activity, String appId, String adId, ViewGroup container, SDKAdManager.AdCallback callback) {
        mActivity = activity;
        mAppId = appId;
        mAdId = adId;
        mAdContainerView = container;
        mAdCallback = callback;
        try {
            int[] screenSize = DeviceUtils.getScreenSize(mActivity.getApplicationContext());
            // Keeping the shorter screen side gives the portrait width in either orientation; for
            // example, 1920×1080 and 1080×1920 both give 1080.
            mScreenWidth = Math.min(screenSize[0], screenSize[1]);
            mAdSpace = new TorchAdSpace(mAdId);
        } catch (Throwable e) {
            LogUtils.error("<横幅>初始化360广告接口异常:{}", e);
        }
    }

    /**
     * Each call requests ads again, but the loader and its listener are created only on the first
     * call and then reused. Every successful load therefore adds another banner view to the
     * container.
     */
    public void showAd() {
        LogUtils.info("<横幅>调用展示360广告接口:{}, {}", mAppId, mAdId);
        if (mNativeAdLoader == null) {
            mNativeAdLoader = TorchAd.getNativeAdLoader(mActivity, new TorchAdLoaderListener<List<TorchNativeAd>>() {
                @Override
                public void onAdLoadSuccess(List<TorchNativeAd> ads) {
                    LogUtils.info("<横幅>加载360广告完成:{}", ads != null ? ads.size() : "NULL");
                    addBannerAdView(ads);
                }

                @Override
                public void onAdLoadFailed(int errorCode, String message) {
                    LogUtils.error("<横幅>加载360广告失败:{}, {}", errorCode, message);
                    if (mAdCallback != null) {
                        mAdCallback.onLoadFail(errorCode, message);
                    }
                    // A failed load tears the instance down, so the callback is nulled and no
                    // later event reaches the caller.
                    onDestroy();
                }
            }, mAdSpace);
        }
        mNativeAdLoader.loadAds();
    }

    /**
     * Every early return reports onLoadFail(-1, ...) and adds no view. onLoadSucc is sent as soon
     * as an image URL exists, before inflation, while onShowSucc waits for Picasso to finish.
     */
    private void addBannerAdView(List<TorchNativeAd> ads) {
        if (ads == null || ads.isEmpty() || mAdContainerView == null) {
            LogUtils.error("<横幅>创建360广告View失败, 广告信息:{}, 广告容器:{}", ads, mAdContainerView);
            if (mAdCallback != null) {
                mAdCallback.onLoadFail(-1, "ads is empty");
            }
            return;
        }
        // Only the first ad of the batch is shown; any others are ignored.
        mTorchNativeAd = ads.get(0);
        JSONObject data = mTorchNativeAd.getContent();
        LogUtils.info("<横幅>挑选到要展示的360广告信息:{}", data);
        // The URL comes from contentimg and falls back to the url of the first imgs entry. If that
        // entry is not an object, img becomes null, and the next isEmpty check treats null the
        // same as an empty string.
        String img = data.optString("contentimg", "");
        if (TextUtils.isEmpty(img)) {
            JSONArray imgArray = data.has("imgs") ? data.optJSONArray("imgs") : null;
            if (imgArray != null && imgArray.length() > 0) {
                JSONObject obj = imgArray.optJSONObject(0);
                img = obj != null ? obj.optString("url", "") : null;
                LogUtils.info("<横幅>从多图中获取第一张图片作为360广告图片:{}", img);
            }
        }
        if (TextUtils.isEmpty(img)) {
            LogUtils.error("<横幅>360广告图片链接为空, 不展示.");
            if (mAdCallback != null) {
                mAdCallback.onLoadFail(-1, "image is empty");
            }
            return;
        }
        if (mAdCallback != null) {
            mAdCallback.onLoadSucc(AdConstants.SDK_ID_360);
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the layout params from the XML root are not
        // applied; the params set below decide its size.
        final View bannerMainView = inflater.inflate(R.layout.sdk_banner_layout, null, false);
        // 添加布局
        mAdContainerView.addView(bannerMainView);
        mAdContainerView.setVisibility(View.VISIBLE);
        // 按图片宽高比计算高度
        int w = data.optInt("w", 0);
        int h = data.optInt("h", 0);
        int height = 0;
        // Example: with w=640, h=100 and a width of 1080, the height is 168 px. If either size is
        // missing or 0, the height stays 0 and the banner wraps the loaded image instead.
        if (w > 0 && h > 0) {
            height = (int) (((float) mScreenWidth / w) * h);
        }
        // 设置布局大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mScreenWidth,
                height > 0 ? height : RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerMainView.setLayoutParams(layoutParams);
        // 设置广告图片
        ImageView adImageView = bannerMainView.findViewById(R.id.ad_img);
        RequestCreator rc = Picasso.with(mActivity.getApplicationContext()).load(Uri.parse(img));
        // A resize is requested only when both target sizes are known; otherwise Picasso loads the
        // image without a target size.
        if (mScreenWidth > 0 && height > 0) {
            rc.resize(mScreenWidth, height);
        }
        rc.into(adImageView, new Callback() {
            @Override
            public void onSuccess() {
                LogUtils.info("<横幅>加载360广告图片成功.");
                if (mTorchNativeAd != null) {
                    // The SDK is told the ad was shown only after the picture has loaded into the
                    // view.
                    mTorchNativeAd.onAdShowed(bannerMainView);
                }
                if (mAdCallback != null) {
                    mAdCallback.onShowSucc(bannerMainView);
                }
            }

            @Override
            public void onError() {
                LogUtils.error("<橫幅>加载360广告图片失败.");
                if (mAdCallback != null) {
                    mAdCallback.onShowFail(-1, "load image error");
                }
                // On image failure the inflated view is taken out of the container, and the
                // references are released.
                if (mAdContainerView != null) {
                    mAdContainerView.removeView(bannerMainView);
                }
                onDestroy();
            }
        });
        // 绑定关闭事件
        ImageView closeBtn = bannerMainView.findViewById(R.id.ad_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.error("<橫幅>点击关闭360广告.");
                if (mAdContainerView != null) {
                    // removeAllViews clears the whole container, so any other child views go with
                    // the banner.
                    mAdContainerView.removeAllViews();
                }
                if (mTorchNativeAd != null) {
                    // The ad is dropped once its close is sent, so onDestroy does not send it again.
                    mTorchNativeAd.onAdClosed();
                    mTorchNativeAd = null;
                }
                if (mAdCallback != null) {
                    mAdCallback.onClose();
                }
                onDestroy();
            }
        });
        // 绑定点击事件
        bindClickEvent(bannerMainView);
    }

    /**
     * 添加点击事件
     *
     * @param adView 要设置点击事件的View
     */
    private void bindClickEvent(final View adView) {
        // 获取触摸位置坐标
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each event unconsumed, so the view's normal handling
                // still turns a tap into the click below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpPoint = new Point((int) event.getX(), (int) event.getY());
                }
                return false;
            }
        });
        // 绑定点击事件
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info("<横幅>360广告点击:{}, {}, {}, {}",
                        mDownPoint != null ? mDownPoint.x : "NULL", mDownPoint != null ? mDownPoint.y : "NULL",
                        mUpPoint != null ? mUpPoint.x : "NULL", mUpPoint != null ? mUpPoint.y : "NULL");
                if (mTorchNativeAd != null) {
                    // 点击
                    mTorchNativeAd.onAdClick(mActivity, adView, mDownPoint, mUpPoint);
                }
                if (mAdCallback != null) {
                    mAdCallback.onClick(v);
                }
            }
        });
    }

    /**
     * Each step is either null-guarded or a plain assignment, so a second call only logs again.
     * onAdClosed is sent here unless the close button already sent it, which nulls mTorchNativeAd
     * first.
     */
    public void onDestroy() {
        LogUtils.error("<横幅>360广告被销毁了");
        mAdSpace = null;
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
            mNativeAdLoader = null;
        }
        if (mTorchNativeAd != null) {
            mTorchNativeAd.onAdClosed();
            mTorchNativeAd = null;
        }
        mUpPoint = null;
        mDownPoint = null;
        mActivity = null;
        mAppId = null;
        mAdContainerView = null;
        mAdCallback = null;
    }
}
