/*
 * Builds the default components in steps. construct makes the message handler and the controller
 * that reads it, setGameContext gives the controller its context and wraps it in a new GL view,
 * and config passes the frame limit on. construct must come first, since the other two use the
 * controller.
 */
package com.belletra.f3d.defaultimpl;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;

/**
 * The usual components: one GL view, one renderer that is also the controller, and a message
 * handler into the running scene.
 */
public class DefaultGameComponets implements GameComponents {

    private final SceneFactory mSceneFactory;
    private GameHandler mGameHandler;
    private GameController mRenderer;
    private GameView mGameView;

    public DefaultGameComponets(Preloader preloader, SceneFactory sceneFactory, SceneSwitcher sceneSwitcher) {
        mSceneFactory = sceneFactory;
    }

    @Override
    public void construct() {
        mGameHandler = new GameHandler();
        mRenderer = new GameController(mGameHandler);
    }

    @Override
    public void setGameContext(GameContext context) {
        mRenderer.setGameContext(context);
        // The view is made only here, so getGameView returns null before a context is set.
        mGameView = new GameView(context.getContext(), mRenderer);
    }

    @Override
    public void config(GameConfig config) {
        // The controller turns this into a frame interval in milliseconds.
        mRenderer.setMaxFps(config.getMaxFps());
    }

    @Override
    public GameView getGameView() {
        return mGameView;
    }

    @Override
    public GameController getGameRenderer() {
        return mRenderer;
    }

    @Override
    public SceneFactory getSceneManager() {
        return mSceneFactory;
    }

    @Override
    public GameHandler getGameHandler() {
        return mGameHandler;
    }
}
