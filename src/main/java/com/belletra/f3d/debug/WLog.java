/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * The engine's always-on log.
 */
public final class WLog {

    private static final String TAG = "woo3d";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
