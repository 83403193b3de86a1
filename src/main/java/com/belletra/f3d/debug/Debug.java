/*
 * Assertions that throw AssertionError when a check fails, and named timers that log the time
 * between start and end.
 */
package com.belletra.f3d.debug;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Assertions and simple timing for the engine and the game.
 */
public final class Debug {

    private static final Map<String, Long> mProfiles = new HashMap<String, Long>();

    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new AssertionError("object is null");
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("condition is false");
        }
    }

    public static void startProfiling(String name) {
        // A second start of the same name overwrites the first start time.
        mProfiles.put(name, SystemClock.uptimeMillis());
    }

    public static void endProfiling(String name) {
        // Removing the start means each start is timed once; an end without a start logs nothing.
        Long start = mProfiles.remove(name);
        if (start != null) {
            WLog.d(name + " took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
