/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

public class BaiduNative {
    private final BaiduNativeNetworkListener mListener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        mListener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        // Reports a failure at once, inside makeRequest; Baidu's SDK requests over the network and
        // calls back later.
        mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
    }

    public void destroy() {
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);
        void onNativeFail(NativeErrorCode errorCode);
    }
}
