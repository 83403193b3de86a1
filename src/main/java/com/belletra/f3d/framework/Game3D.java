package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;

/**
 * One built game: its context, view, state and message handler.
 */
public interface Game3D {

    void setGameStateListener(GameStateListener listener);

    GameController.GameState getGameState();

    GameContext getGameContext();

    /**
     * The listener is told when preloading ends; it may be told before this returns.
     */
    void preload(Preloader.PreloadListener listener);

    GLSurfaceView getView();

    GameHandler getGameHandler();

    /** Ends the game: the running scene is destroyed. */
    void destroy();
}
