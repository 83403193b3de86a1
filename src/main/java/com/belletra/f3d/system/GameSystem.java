/*
 * Base of per-frame game logic bound to a game context; subclasses implement update with the
 * elapsed milliseconds.
 */
package com.belletra.f3d.system;

import com.belletra.f3d.context.GameContext;

/**
 * A part of a game's logic that runs each frame.
 */
public abstract class GameSystem {

    private final GameContext mGameContext;
    /**
     * Systems start enabled, and enable sets this back to true.
     */
    private boolean mEnable = true;

    public GameSystem(GameContext gameContext) {
        mGameContext = gameContext;
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    public abstract void update(long deltaMillis);

    public void reset() {
    }

    public void onDestroy() {
    }

    public void enable() {
        mEnable = true;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
