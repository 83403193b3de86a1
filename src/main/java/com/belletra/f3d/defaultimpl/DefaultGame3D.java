/*
 * Implements Game3D over a context and a set of components. It forwards the game state, the state
 * listener and destroy to the components' controller, and the view and handler to the components
 * themselves.
 */
package com.belletra.f3d.defaultimpl;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.framework.Game3D;
import com.belletra.f3d.framework.GameStateListener;

/**
 * A game built from its components; its state is the controller's.
 */
public class DefaultGame3D implements Game3D {

    private final GameContext mContext;
    private final GameComponents mComponents;

    public DefaultGame3D(GameContext context, GameComponents components) {
        mContext = context;
        mComponents = components;
    }

    @Override
    public void setGameStateListener(GameStateListener listener) {
        mComponents.getGameRenderer().setGameStateListener(listener);
    }

    @Override
    public GameController.GameState getGameState() {
        return mComponents.getGameRenderer().getGameState();
    }

    @Override
    public GameContext getGameContext() {
        return mContext;
    }

    @Override
    public void preload(Preloader.PreloadListener listener) {
        // Nothing is loaded: the listener hears it finished at once, on the caller's thread.
        listener.onFinished();
    }

    @Override
    public GLSurfaceView getView() {
        return mComponents.getGameView();
    }

    @Override
    public GameHandler getGameHandler() {
        return mComponents.getGameHandler();
    }

    @Override
    public void destroy() {
        // Puts the controller in the destroyed state and destroys its scene; the view and handler
        // are not touched here.
        mComponents.getGameRenderer().destroy();
    }
}
