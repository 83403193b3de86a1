/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
