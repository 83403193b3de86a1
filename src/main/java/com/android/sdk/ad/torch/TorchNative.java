/*
 * Loads one native ad through the Torch SDK and shows it as a feed card with a title, a
 * description and a large image inside a container the caller supplies, reporting each stage to an
 * SDKAdManager.AdCallback. showAd builds a loader once, and its success listener feeds
 * addNativeAdView. That method picks an image URL from the ad's JSON, inflates the card, fills its
 * text, sizes the image area from the aspect ratio minus side padding, and loads the picture with
 * Picasso. The touch listener records down and up points that the click listener passes to the
 * SDK. onDestroy runs after a close or an image failure; it releases the loader and the ad and
 * nulls most references.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.android.sdk.ad.dsp.framework.utils.DrawUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiesi.game.txlx.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorchNative {

    private TorchAdSpace mAdSpace;
    private TorchNativeAdLoader mNativeAdLoader;

    /**
     * The ad being shown. It is set in addNativeAdView and read by the image, close and click
     * callbacks. It is cleared once a close has been reported to the SDK for it.
     */
    private TorchNativeAd mTorchNativeAd;

    /**
     * Touch points in the card view's own coordinates. The touch listener writes them and the
     * click listener reads them; either can be null.
     */
    private Point mDownPoint;
    private Point mUpPoint;
    private int mScreenWidth;

    private Activity mActivity;
    private String mAppId;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    public TorchNative(Activity activity, String appId, String adId, ViewGroup container, SDKAdManager.AdCallback callback) {
        mActivity = activity;
        mAppId = appId;
        mAdId = adId;
        mAdContainerView = container;
        mAdCallback = callback;
        // Exceptions from reading the screen size or creating the ad space are not caught and
        // reach the caller. The shorter screen side is kept, for example 1080 for a 1920×1080
        // screen.
        int[] screenSize = DeviceUtils.getScreenSize(mActivity.getApplicationContext());
        mScreenWidth = Math.min(screenSize[0], screenSize[1]);
        mAdSpace = new TorchAdSpace(mAdId);
    }

    /**
     * Each call requests ads again through a loader that is created only on the first call. Every
     * successful load therefore appends another card to the container.
     */
    public void showAd() {
        LogUtils.info("<信息流>加载360广告开始:{}, {}", mAppId, mAdId);
        if (mNativeAdLoader == null) {
            mNativeAdLoader = TorchAd.getNativeAdLoader(mActivity, new TorchAdLoaderListener<List<TorchNativeAd>>() {
                @Override
                public void onAdLoadSuccess(List<TorchNativeAd> ads) {
                    LogUtils.info("<信息流>加载360广告完成:{}", ads != null ? ads.size() : "NULL");
                    addNativeAdView(ads);
                }

                @Override
                public void onAdLoadFailed(int errorCode, String message) {
                    // A load failure is only reported; the loader and all references are kept, so
                    // a later showAd reuses the same loader.
                    LogUtils.error("<信息流>加载360广告失败:{}, {}", errorCode, message);
                    if (mAdCallback != null) {
                        mAdCallback.onLoadFail(errorCode, message);
                    }
                }
            }, mAdSpace);
        }
        mNativeAdLoader.loadAds();
    }

    /**
     * Every early return reports onLoadFail(-1, ...) without adding a view. onLoadSucc fires
     * before the card is inflated, while onShowSucc waits for the image to load.
     */
    private void addNativeAdView(List<TorchNativeAd> ads) {
        if (ads == null || ads.isEmpty() || mAdContainerView == null) {
            LogUtils.error("<信息流>创建360广告View失败, 广告信息:{}, 广告容器:{}", ads, mAdContainerView);
            if (mAdCallback != null) {
                mAdCallback.onLoadFail(-1, "ads is empty");
            }
            return;
        }
        // Only the first ad of the batch is shown; any others are ignored.
        mTorchNativeAd = ads.get(0);
        JSONObject data = mTorchNativeAd.getContent();
        LogUtils.info("<信息流>挑选到要展示的360广告信息:{}", data);
        // The URL comes from contentimg and falls back to the url of the first imgs entry. A
        // non-object entry sets img to null, and the next check rejects null and empty alike.
        String img = data.optString("contentimg", "");
        if (TextUtils.isEmpty(img)) {
            JSONArray imgArray = data.has("imgs") ? data.optJSONArray("imgs") : null;
            if (imgArray != null && imgArray.length() > 0) {
                JSONObject obj = imgArray.optJSONObject(0);
                img = obj != null ? obj.optString("url", "") : null;
                LogUtils.info("<信息流>从多图中获取第一张图片作为360广告图片:{}", img);
            }
        }
        if (TextUtils.isEmpty(img)) {
            LogUtils.error("<信息流>360广告图片链接为空, 不展示.");
            if (mAdCallback != null) {
                mAdCallback.onLoadFail(-1, "image is empty");
            }
            return;
        }
        if (mAdCallback != null) {
            mAdCallback.onLoadSucc(AdConstants.SDK_ID_360);
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View nativeMainView = inflater.inflate(R.layout.sdk_native_layout, null, false);
        // 添加布局
        mAdContainerView.addView(nativeMainView);
        mAdContainerView.setVisibility(View.VISIBLE);
        // 设置广告标题
        TextView titleTextView = nativeMainView.findViewById(R.id.ad_title_textview);
        // A missing title or desc field is shown as empty text.
        titleTextView.setText(data.optString("title", ""));
        // 设置广告描述
        TextView descTextView = nativeMainView.findViewById(R.id.ad_desc_textview);
        descTextView.setText(data.optString("desc", ""));
        // 按图片宽高比计算图片尺寸
        int w = data.optInt("w", 0);
        int h = data.optInt("h", 0);
        // The image width is the shorter screen side minus the padding on both sides. For example,
        // with 1080 and a padding of 30 px the width is 1020; with w=690 and h=388 the height is
        // (1020/690)*388, truncated to 573. If w or h is 0 or absent, height stays 0, and both the
        // image view and its parent get zero height.
        int width = mScreenWidth - DrawUtils.calculateWidth(mActivity.getApplicationContext(), SDKAdManager.NATIVE_PADDING) * 2;
        int height = 0;
        if (w > 0 && h > 0) {
            height = (int) (((float) width / w) * h);
        }
        // 设置布局大小
        ImageView adImageView = nativeMainView.findViewById(R.id.ad_big_imageview);
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(width, height);
        btnLayoutParams.setMargins(0, DrawUtils.calculateWidth(mActivity.getApplicationContext(), 15), 0, 0);
        adImageView.setLayoutParams(btnLayoutParams);
        // 设置图片父布局大小
        nativeMainView.findViewById(R.id.ad_big_image_layout).setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // 加载广告图片
        RequestCreator rc = Picasso.with(mActivity.getApplicationContext()).load(Uri.parse(img));
        // height is above 0 only when w is above 0, so the division below never divides by zero.
        // The resize target uses the full screen width at the same ratio: in the example above
        // that is 1080 × 607, while the view itself is 1020 × 573.
        if (width > 0 && height > 0) {
            rc.resize(mScreenWidth, (int) ((float) mScreenWidth / w * h));
        }
        rc.into(adImageView, new Callback() {
            @Override
            public void onSuccess() {
                LogUtils.info("<信息流>加载360广告图片成功.");
                if (mTorchNativeAd != null) {
                    // The SDK is told the ad was shown only after the picture has loaded into the
                    // view.
                    mTorchNativeAd.onAdShowed(nativeMainView);
                }
                if (mAdCallback != null) {
                    mAdCallback.onShowSucc(nativeMainView);
                }
            }

            @Override
            public void onError() {
                LogUtils.error("<信息流>加载360广告图片失败.");
                if (mAdCallback != null) {
                    mAdCallback.onShowFail(-1, "load image error");
                }
                // On image failure the inflated view is taken out of the container, and the
                // references are released.
                if (mAdContainerView != null) {
                    mAdContainerView.removeView(nativeMainView);
                }
                onDestroy();
            }
        });
        // 绑定关闭事件
        ImageView closeBtn = nativeMainView.findViewById(R.id.ad_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.error("<信息流>点击关闭360广告.");
                if (mAdContainerView != null) {
                    // removeAllViews clears the whole container, so any other child views go with
                    // the card.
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
        bindClickEvent(nativeMainView);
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
                LogUtils.info("<信息流>360广告点击:{}, {}, {}, {}",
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
     * onAdClosed is sent here unless the close button already sent it and nulled mTorchNativeAd.
     */
    public void onDestroy() {
        LogUtils.error("<信息流>360广告被销毁了");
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
