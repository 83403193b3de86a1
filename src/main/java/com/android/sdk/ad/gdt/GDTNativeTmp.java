/*
 * Loads one template GDT feed ad sized to full width with automatic height and places it in a
 * caller-supplied container. showAd creates the loader with a listener and requests one ad; when
 * it arrives, the first view is wrapped in a RelativeLayout, rendered, reported through onShowSucc
 * and added to the container. No-ad, empty-list, render-failure and close events each report
 * through SDKAdManager.AdCallback and then call onDestroy, which releases the ad view, empties the
 * container and clears the callback. Once onDestroy has run, the instance can no longer load or
 * display ads.
 */
package com.android.sdk.ad.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTNativeTmp {
    private Activity mActivity;
    private String mAppId;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    private NativeExpressAD mNativeExpressAD;
    /**
     * The view being shown, taken from the first loaded ad; destroyed and cleared in onDestroy.
     */
    private NativeExpressADView mNativeExpressADView;

    public GDTNativeTmp(Activity activity, String appId, String adId, ViewGroup container, SDKAdManager.AdCallback adCallback) {
        mActivity = activity;
        mAppId = appId;
        mAdId = adId;
        mAdContainerView = container;
        mAdCallback = adCallback;
    }

    public void showAd() {
        LogUtils.info("<信息流>调用展示广点通(模版)广告接口:{}, {}", mAppId, mAdId);
        // FULL_WIDTH with AUTO_HEIGHT lets the template span its parent and pick its own height.
        mNativeExpressAD = new NativeExpressAD(mActivity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), mAppId, mAdId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        LogUtils.error("<信息流>加载广点通(模版)广告失败:{}", error != null ? error.getErrorCode() : "NULL",
                                error != null ? error.getErrorMsg() : "NULL");
                        if (mAdCallback != null) {
                            mAdCallback.onLoadFail(error != null ? error.getErrorCode() : -1,
                                    error != null ? error.getErrorMsg() : "NULL");
                        }
                        // After a failed load nothing is kept, and later events reach no callback.
                        onDestroy();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        LogUtils.info("<信息流>加载广点通(模版)广告完成:{}", list != null ? list.size() : "NULL");
                        // An empty or null list is treated as a load failure with code -1 and "no
                        // ads".
                        if (list != null && !list.isEmpty()) {
                            if (mAdCallback != null) {
                                mAdCallback.onLoadSucc(AdConstants.SDK_ID_GDT);
                            }
                            mNativeExpressADView = list.get(0);
                            // The wrapper matches its parent's width and wraps the ad's height; it
                            // is the view handed to the callback and added to the container.
                            RelativeLayout relativeLayout = new RelativeLayout(mActivity.getApplicationContext());
                            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            ));
                            relativeLayout.addView(mNativeExpressADView);
                            // onShowSucc follows render() directly without waiting for
                            // onRenderSuccess, so a later onRenderFail can still report onShowFail
                            // and remove the ad.
                            mNativeExpressADView.render();
                            if (mAdCallback != null) {
                                mAdCallback.onShowSucc(relativeLayout);
                            }
                            // The container is optional; without one, only the callback receives
                            // the wrapper.
                            if (mAdContainerView != null) {
                                mAdContainerView.setVisibility(View.VISIBLE);
                                mAdContainerView.addView(relativeLayout);
                            }

                        } else {
                            if (mAdCallback != null) {
                                mAdCallback.onLoadFail(-1, "no ads");
                            }
                            onDestroy();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        LogUtils.error("<信息流>渲染广点通(模版)广告失败:{}", nativeExpressADView);
                        if (mAdCallback != null) {
                            mAdCallback.onShowFail(-1, "渲染失败");
                        }
                        onDestroy();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>渲染广点通(模版)广告成功:{}", nativeExpressADView);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        // Exposure is only logged, because show success was already reported after
                        // render().
                        LogUtils.info("<信息流>曝光广点通(模版)广告:{}", nativeExpressADView);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>点击广点通(模版)广告:{}", nativeExpressADView);
                        if (mAdCallback != null) {
                            mAdCallback.onClick(nativeExpressADView);
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>关闭广点通(模版)广告:{}", nativeExpressADView);
                        if (mAdCallback != null) {
                            mAdCallback.onClose();
                        }
                        // Closing releases the ad view and empties the container.
                        onDestroy();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>点击广点通(模版)广告离开App:{}", nativeExpressADView);
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>点击广点通(模版)广告打开落地页:{}", nativeExpressADView);
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        LogUtils.info("<信息流>点击广点通(模版)广告关闭落地页:{}", nativeExpressADView);
                    }
                });

        // Video templates start muted; the options are set before loadAD so they apply to this
        // load.
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .build()); //这里是声明视频的设置参数
        // Requests one ad; only the first view in the loaded list is used.
        mNativeExpressAD.loadAD(1);
    }

    /**
     * Runs on the SDK's failure paths and when the ad is closed.
     */
    private void onDestroy() {
        // Runs from the SDK listener, so the callback it clears cannot fire again for this ad.
        LogUtils.info("<信息流>注销广点通(模版)广告");
        if (mNativeExpressAD != null) {
            // The loader is only dropped; the loaded view is what gets destroyed below.
            mNativeExpressAD = null;
        }
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
            mNativeExpressADView = null;
        }
        mActivity = null;
        mAdId = null;
        if (mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            // Clearing the container reference makes a late onADLoaded skip adding its view.
            mAdContainerView = null;
        }
        // With the callback cleared, later render, click or close events only log.
        mAdCallback = null;
    }
}
