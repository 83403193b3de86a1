/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.framework.utils;

public class StringUtils {

    /** The object's text, "" for null. */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
