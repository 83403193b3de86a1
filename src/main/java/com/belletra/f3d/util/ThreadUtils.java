package com.belletra.f3d.util;

public final class ThreadUtils {

    /** Sleeps; an interrupt ends the sleep early and is kept on the thread. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the flag again so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
