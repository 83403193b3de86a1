package com.belletra.f3d.debug;

import android.util.Log;

/**
 * Tagged debug log, switched by Config3D.debug when a game is built.
 */
public final class ZLog {

    /**
     * On until disable is called. The flag is process-wide.
     */
    private static boolean mEnabled = true;

    public static void enable() {
        mEnabled = true;
    }

    public static void disable() {
        mEnabled = false;
    }

    public static void d(String tag, String msg) {
        if (mEnabled) {
            Log.d(tag, msg);
        }
    }
}
