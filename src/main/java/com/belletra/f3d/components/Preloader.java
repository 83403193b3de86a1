package com.belletra.f3d.components;

/**
 * Loads a game's resources before its view is attached.
 */
public interface Preloader {

    interface PreloadListener {
        /**
         * Called when the resources are loaded.
         */
        void onFinished();
    }
}
