/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.framework.utils;

public class DateUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Whether more than interval ms have passed since last. */
    public static boolean isTimeOut(long last, long interval) {
        return currentTimeMillis() - last > interval;
    }
}
