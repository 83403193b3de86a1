package com.belletra.f3d.util;

import android.os.Handler;

/**
 * Engine-wide handles of the running game.
 */
public final class WooUtils {

    /** The game activity's handler: messages sent here reach its handleMessage on the main thread. */
    public static Handler mainThreadHandler;

    /**
     * Must be set before the controller draws its first frame, which posts to this handler.
     */
    public static void init(Handler handler) {
        mainThreadHandler = handler;
    }

    /** Drops what the ended game still had queued for the main thread. */
    public static void clearAll() {
        if (mainThreadHandler != null) {
            // A null token removes every pending callback and message, including the controller's
            // frame requests.
            mainThreadHandler.removeCallbacksAndMessages(null);
        }
    }
}
