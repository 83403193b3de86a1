package com.belletra.f3d.framework;

/**
 * Told of the game's state on the main thread.
 */
public interface GameStateListener {
    /**
     * Called once per controller, after the first frame has been displayed.
     */
    void onDrawFirstFrame();
}
