package com.belletra.f3d.components;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;

/**
 * The parts that make up a game, built by GameFactory.
 */
public interface GameComponents {

    void construct();

    void setGameContext(GameContext context);

    void config(GameConfig config);

    GameView getGameView();

    /** The renderer, which is also the game's controller. */
    GameController getGameRenderer();

    /**
     * Returns the SceneFactory that makes scenes from their ids.
     */
    SceneFactory getSceneManager();

    /**
     * The queue that carries messages from other threads to the running scene.
     */
    GameHandler getGameHandler();
}
