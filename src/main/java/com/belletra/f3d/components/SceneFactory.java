package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.Scene3D;

/**
 * Makes a game's scenes from their ids.
 */
public interface SceneFactory {
    /**
     * Gets the shared GameContext; which ids are valid is up to the game.
     */
    Scene3D createScene(int sceneId, GameContext context);
}
