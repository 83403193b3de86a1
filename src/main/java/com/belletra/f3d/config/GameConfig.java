package com.belletra.f3d.config;

import android.content.Context;

/**
 * Settings of one game; a game overrides what it needs.
 */
public class GameConfig {

    /** Called once when the game is built, before anything reads the settings. */
    public void config(Context ctx) {
    }

    /** Whether the game window may be dragged by touch. */
    public boolean canWindowMove() {
        return false;
    }

    /** The most frames a second that the game asks for. */
    public int getMaxFps() {
        // A cap, not a promise: 30 allows one frame every 33 ms or so at most.
        return 30;
    }
}
