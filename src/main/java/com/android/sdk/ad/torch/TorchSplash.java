/*
 * Loads one native splash ad through the ad SDK and shows it in the caller's container. The ad
 * plays as a video when it has one and a player can be created. Otherwise the image loads with
 * Picasso under a skip button and a five-second countdown. The AdCallback gets onLoadFail for a
 * failed load, an empty image URL or an image error. It gets onShowSucc when the video buffers or
 * the image loads, onClick on taps, and onClose on skip, video end or countdown end. Each of those
 * failures and endings calls onDestroy, which releases the loader, ad, player and timer and nulls
 * the activity, container and callback.
 */
package com.android.sdk.ad.torch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.player.TorchPlayer;
import com.ak.torch.shell.player.TorchVideoAdPlayer;
import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiesi.game.txlx.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TorchSplash {
    private Activity mActivity;
    /**
     * Bound to the main looper so building the views runs on the UI thread after the load
     * callback; onDestroy nulls it, so a success arriving after destroy posts nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TorchNativeSplashAdLoader mSplashAdLoader;
    private TorchNativeSplashAd mTorchNativeSplashAd;
    private TorchVideoAdPlayer mVideoAdPlayer;
    private int mScreenWidth;
    /**
     * Set when video playback starts; the countdown's onFinish calls doJump only while this is
     * still false.
     */
    private boolean isVideoPlayed = false;
    /**
     * Touch coordinates recorded by the listener in bindSplashImageClickEvent and passed to the
     * ad's onAdClick; onDestroy resets both.
     */
    private Point mDownPoint;
    private Point mUpPoint;
    private TorchAdSpace mAdSpace;
    private TextView mCountDownTimeView;
    private CountDownTimer mCountDownTimer;

    private String mAppId;
    private String mAdId;
    private ViewGroup mAdContainerView;
    private SDKAdManager.AdCallback mAdCallback;

    public TorchSplash(Activity activity, String appId, String adId, ViewGroup adContainerView,
                       SDKAdManager.AdCallback adCallback) {
        this.mActivity = activity;
        this.mAppId = appId;
        this.mAdId = adId;
        this.mAdContainerView = adContainerView;
        this.mAdCallback = adCallback;

        int[] screeSizes = DeviceUtils.getScreenSize(activity.getApplicationContext());
        // The shorter screen side becomes the image width, so portrait and landscape give the same
        // value; 1080x1920 and 1920x1080 both yield 1080.
        this.mScreenWidth = Math.min(screeSizes[0], screeSizes[1]);
        this.mAdSpace = new TorchAdSpace(adId);
    }

    public void showAd() {
        LogUtils.info("<开屏>调用展示360广告接口:{}, {}", mAppId, mAdId);
        // The listener decides which path runs. A null ad or a failed load reports onLoadFail and
        // destroys. A real ad has its view chosen on the main thread.
        mSplashAdLoader = TorchAd.getNativeSplashAd(this.mActivity, this.mAdSpace, new TorchAdLoaderListener<TorchNativeSplashAd>() {
            @Override
            public void onAdLoadSuccess(TorchNativeSplashAd torchNativeSplashAd) {
                TorchSplash.this.mTorchNativeSplashAd = torchNativeSplashAd;
                LogUtils.info("<开屏>加载360广告成功:{}", mTorchNativeSplashAd != null ? mTorchNativeSplashAd.getContent() : "NULL");

                // A success carrying no ad is turned into a load failure with code -1.
                if (mTorchNativeSplashAd == null) {
                    if (mAdCallback != null)
                        mAdCallback.onLoadFail(-1, "no ads");
                    onDestroy();
                    return;
                }

                // The container is emptied before the video player or splash layout is added, so
                // only this ad's views remain.
                if (mAdContainerView != null)
                    mAdContainerView.removeAllViews();
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTorchNativeSplashAd != null && mTorchNativeSplashAd.hasVideo()) {
                                showVideoSplash();
                            } else {
                                showImageSplash();
                            }
                        }
                    });
                }

            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                LogUtils.error("<开屏>加载360广告失败:{}, {}", code, message);
                if (mAdCallback != null)
                    mAdCallback.onLoadFail(code, message);
                onDestroy();
            }
        });
        // The 3000 ms wait limit is set on the loader before loadAds starts the request.
        mSplashAdLoader.setMaxWaitTime(3000l);
        mSplashAdLoader.loadAds();
    }

    private void showVideoSplash() {
        // The player is looked up by the ad's key; when none is returned, the image path below
        // runs instead.
        mVideoAdPlayer = mTorchNativeSplashAd != null ? TorchPlayer.getVideoAdPlayer(mActivity, mTorchNativeSplashAd.getKey()) : null;
        LogUtils.info("<开屏>显示360视频广告:{}, {}", mTorchNativeSplashAd != null ? mTorchNativeSplashAd.getKey() : "NULL", mVideoAdPlayer);

        if (mVideoAdPlayer != null) {
            // Both -1 arguments mean MATCH_PARENT, so the player fills the container.
            mAdContainerView.addView(mVideoAdPlayer.getUI(), -1, -1);
            mVideoAdPlayer.setCallback(new TorchVideoAdPlayer.Callback() {
                @Override
                public void onBufferReady(int videoDura) {
                    LogUtils.info("<开屏>缓冲360视频广告完成, 视频总时长:{}", videoDura);
                    // Success is reported once the video has buffered, before the played callback
                    // arrives.
                    if (mAdCallback != null)
                        mAdCallback.onShowSucc(null);
                }

                @Override
                public void onVideoPlayed() {
                    LogUtils.info("<开屏>360视频广告开始播放.");
                    isVideoPlayed = true;
                }

                @Override
                public void onVideoPaused(int playProcess) {
                    LogUtils.info("<开屏>360视频广告暂停播放, 当前进度:{}", playProcess);
                }

                @Override
                public void onVideoContinue(int playProcess) {
                    LogUtils.info("<开屏>360视频广告继续播放, 当前进度:{}", playProcess);
                }

                @Override
                public void onVideoStopped(int playProcess) {
                    LogUtils.info("<开屏>360视频广告终止播放, 当前进度:{}", playProcess);
                    // Stopping and completing both end the splash through doJump, which reports
                    // onClose and destroys everything.
                    doJump();
                }

                @Override
                public void onVideoCompleted() {
                    LogUtils.info("<开屏>360视频广告播放完成.");
                    doJump();
                }
            });
        } else {
            showImageSplash();
        }
    }

    private void showImageSplash() {
        JSONObject contentObject = mTorchNativeSplashAd != null ? this.mTorchNativeSplashAd.getContent() : null;
        // A missing key yields "" and absent content yields null, and both fail the emptiness
        // check below.
        String contentimg = contentObject != null ? contentObject.optString("contentimg", "") : null;
        LogUtils.info("<开屏>显示360广告图片:{}", contentimg);
        if (TextUtils.isEmpty(contentimg)) {
            if (mAdCallback != null)
                mAdCallback.onLoadFail(-1, "image url empty");
            onDestroy();
            return;
        }

        boolean isDiskImages = false;
        if (contentimg.startsWith("file://") || contentimg.startsWith("http://") || contentimg.startsWith("https://")) {
            isDiskImages = true;
        }

        // Width and height default to 0 when the content lacks them.
        int oHeight = contentObject.optInt("h", 0);
        int oWidth = contentObject.optInt("w", 0);


        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View splashMainView = inflater.inflate(R.layout.sdk_splash_layout, null, false);
        // The layout is inflated without a parent and then added to the container, which holds
        // nothing else after the earlier removeAllViews.
        mAdContainerView.addView(splashMainView);
        mCountDownTimeView = splashMainView.findViewById(R.id.count_down_time_textview);
        splashMainView.findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info("<开屏>点击360广告跳过按钮.");
                // The ad is dropped once its close is sent, so onDestroy does not send it again.
                if (mTorchNativeSplashAd != null) {
                    mTorchNativeSplashAd.onAdClosed();
                    mTorchNativeSplashAd = null;
                }
                if (mAdCallback != null)
                    mAdCallback.onClose();
                onDestroy();
            }
        });
        ImageView adImageView = splashMainView.findViewById(R.id.ad_img);

        int width = mScreenWidth;
        // This keeps the ad's aspect ratio at the screen width. With w=720, h=1280 and width 1080,
        // the result is 1080/720*1280 = 1920. The division is done in float and then truncated.
        int height = (int) ((float) width / oWidth * oHeight);
        LogUtils.info("<开屏>加载360广告图片:{}, {}", width, height);

        // Picasso loads the URI into the ImageView, and the callback below decides between showing
        // and failing.
        RequestCreator imageCreator = Picasso.with(mActivity.getApplicationContext()).load(Uri.parse(contentimg));
        imageCreator.into(adImageView, new Callback() {
            @Override
            public void onSuccess() {
                LogUtils.info("<开屏>加载360广告图片成功:{}", contentimg);
                // The countdown starts only once the image is visible. The impression is reported
                // with the splash view, and clicks are bound only while the ad is still held.
                startCountDownTimer(5000);
                if (mTorchNativeSplashAd != null) {
                    mTorchNativeSplashAd.onAdShowed(splashMainView);
                    bindSplashImageClickEvent(splashMainView);
                }
                if (mAdCallback != null)
                    mAdCallback.onShowSucc(null);
            }

            @Override
            public void onError() {
                // Image failure is reported as a load failure and tears down the views and timer.
                LogUtils.info("<开屏>加载360广告图片失败:{}", contentimg);
                if (mAdCallback != null)
                    mAdCallback.onLoadFail(-1, "load image error");
                onDestroy();
            }
        });
    }

    /**
     * Shared ending for video stop, video completion and countdown expiry: report close, then
     * release everything.
     */
    private void doJump() {
        LogUtils.info("<开屏>跳过开屏广告:{}", mTorchNativeSplashAd);
        if (mAdCallback != null)
            mAdCallback.onClose();
        onDestroy();
    }

    private void bindSplashImageClickEvent(final View splashView) {
        // Returning false lets the event continue, so the click listener still fires after DOWN
        // and UP positions are stored.
        splashView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpPoint = new Point((int) event.getX(), (int) event.getY());
                }
                return false;
            }
        });
        // The click is forwarded first to the ad with the recorded points, then to the caller's
        // callback with the tapped view.
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info("<开屏>360广告点击:{}, {}, {}, {}",
                        mDownPoint != null ? mDownPoint.x : "NULL", mDownPoint != null ? mDownPoint.y : "NULL",
                        mUpPoint != null ? mUpPoint.x : "NULL", mUpPoint != null ? mUpPoint.y : "NULL");
                if (mTorchNativeSplashAd != null)
                    mTorchNativeSplashAd.onAdClick(mActivity, splashView, mDownPoint, mUpPoint);
                if (mAdCallback != null)
                    mAdCallback.onClick(view);
            }
        });
    }

    private void startCountDownTimer(final long timeout) {
        if (mCountDownTimeView != null) {
            // The label starts at whole seconds, so 5000 shows 5.
            mCountDownTimeView.setText(String.valueOf(timeout / 1000));
        }
        // The timer runs 150 ms beyond the timeout with one-second ticks, and onFinish closes the
        // splash.
        mCountDownTimer = new CountDownTimer(timeout + 150, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick subtracts a second before rounding. With 4150 ms left, the label shows
                // round(3.15) = 3, and with 1150 ms left it shows round(0.15) = 0.
                long timeout = millisUntilFinished - 1000;

                LogUtils.info("<开屏>360广告倒计时:{}, {}", timeout, millisUntilFinished);
                if (mCountDownTimeView != null) {
                    mCountDownTimeView.setText(String.valueOf(Math.round(timeout / 1000f)));
                }
            }

            @Override
            public void onFinish() {
                LogUtils.info("<开屏>360广告倒计时结束:{}", isVideoPlayed);
                // When a video has started playing, reaching the end of the countdown does not
                // close the splash.
                if (!isVideoPlayed)
                    doJump();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Releases every resource this instance created and clears its references. Each step checks
     * for null, so calling it again after a skip or failure only logs.
     */
    public void onDestroy() {
        LogUtils.error("<开屏>360广告被销毁了");
        mAdSpace = null;
        if (mSplashAdLoader != null) {
            // Destroying the loader here also covers a load that fails before any view is shown.
            mSplashAdLoader.destroy();
            mSplashAdLoader = null;
        }
        // A null handler stops a late load success from posting view creation into a destroyed
        // splash.
        mHandler = null;
        if (mTorchNativeSplashAd != null) {
            // Closing is reported to the ad before it is cleared. The skip button reports it
            // itself and drops the ad before calling this method.
            mTorchNativeSplashAd.onAdClosed();
            mTorchNativeSplashAd = null;
        }
        if (mVideoAdPlayer != null) {
            // The player is destroyed before references are cleared, so a video path ending
            // through doJump releases it.
            mVideoAdPlayer.destroy();
            mVideoAdPlayer = null;
        }
        mUpPoint = null;
        mDownPoint = null;
        if (mCountDownTimer != null) {
            // Cancelling prevents a pending onFinish from calling doJump and reporting onClose
            // again after destroy.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // After these fields are nulled the instance holds no activity, container or callback, so
        // later callbacks from the SDK or Picasso cannot reach the caller.
        mActivity = null;
        mAppId = null;
        mAdContainerView = null;
        mAdCallback = null;
    }
}
