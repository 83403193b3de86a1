/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.sdk.ad.AdConstants;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;

/**
 * The device's and the app's parameters that the DSP requests send, and its base address.
 */
public class ZZHttpParameUtils {
    private static final String BASE_URL = "https://config.example";

    public static String getFullHttpUrl(String path) {
        return BASE_URL + path;
    }

    public static String getMId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId(Context context) {
        return AdConstants.APP_ID;
    }

    public static String getChannelId(Context context) {
        return AdConstants.CHANNEL_CODE;
    }

    public static String getSubChannelId(Context context) {
        return AdConstants.CHANNEL_CODE;
    }

    /** Empty when the phone state may not be read. */
    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSystemModel() { return Build.MODEL; }
    public static String getSystemRelease() { return Build.VERSION.RELEASE; }
    public static int getSystemVersionCode() { return Build.VERSION.SDK_INT; }
    public static String getROMName() { return Build.MANUFACTURER; }
    public static String getROMVersion() { return Build.DISPLAY; }
    public static String getDeviceDisplay() { return Build.DISPLAY; }
    public static int getCPUNum() { return Runtime.getRuntime().availableProcessors(); }

    public static int[] getScreenSize(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    /** The first core's highest frequency in kHz, or 0 when the system does not tell. */
    public static long getCPUFrequency() {
        try {
            java.util.Scanner s = new java.util.Scanner(
                    new java.io.File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return s.nextLong();
            } finally {
                s.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasInstallPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSystemSign(Context context) {
        return context.getPackageManager().checkSignatures("android", context.getPackageName())
                == PackageManager.SIGNATURE_MATCH;
    }

    public static long getAvailableExtSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getAvailableDataSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalMem() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getAvailableMem(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }
}
