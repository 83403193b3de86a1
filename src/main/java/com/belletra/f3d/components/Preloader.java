package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;

/**
 * Loads a game's resources before its view is attached.
 */
public interface Preloader {

    /** Loads, then calls listener.onFinished on the main thread. */
    void preload(GameContext context, PreloadListener listener);

    interface PreloadListener {
        void onFinished();
    }
}
