/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getAppPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(PackageInfo info) {
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(PackageInfo info) {
        return info == null ? 0 : info.versionCode;
    }
}
