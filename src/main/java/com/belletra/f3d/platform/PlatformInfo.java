/*
 * Keeps one device info object for the process; createSingleton makes it only once, and
 * getSingleton returns null before that.
 */
package com.belletra.f3d.platform;

import android.content.Context;

/**
 * The device the game runs on.
 */
public final class PlatformInfo {

    private static PlatformInfo mInstance;

    public static void createSingleton(Context ctx) {
        if (mInstance == null) {
            mInstance = new PlatformInfo();
        }
    }

    public static PlatformInfo getSingleton() {
        return mInstance;
    }
}
