/*
 * A plain holder that the game's parts are wired into: each field is set through its setter and
 * read back by the parts that need it. Nothing is created or checked here, so a getter returns
 * null until its setter has run.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.threed.jpct.World;

/**
 * What a game's parts share: its config, Android context, world, view and controller.
 */
public class GameContext {
    /**
     * The config and touch data can be set, but this class has no getter for them.
     */
    private GameConfig mGameConfig;
    private Context mContext;
    private TouchData mTouchData;
    private World mWorld;
    private GameView mGameView;
    private SceneFactory mSceneManager;
    /**
     * The controller and the renderer are separate fields of the same type. Setting one does not
     * set the other, and only the controller has a getter.
     */
    private GameController mGameController;
    private GameController mGameRenderer;
    private WindowController mWindowController;

    public void setGameConfig(GameConfig config) { mGameConfig = config; }
    public Context getContext() { return mContext; }
    public void setContext(Context context) { mContext = context; }
    public void setTouchData(TouchData touchData) { mTouchData = touchData; }
    public World getWorld() { return mWorld; }
    public void setWorld(World world) { mWorld = world; }
    public GameView getGameView() { return mGameView; }
    public void setGameView(GameView view) { mGameView = view; }
    public SceneFactory getSceneManager() { return mSceneManager; }
    public void setSceneManager(SceneFactory sceneManager) { mSceneManager = sceneManager; }
    public GameController getGameController() { return mGameController; }
    public void setGameController(GameController controller) { mGameController = controller; }
    public void setGameRenderer(GameController renderer) { mGameRenderer = renderer; }
    public WindowController getWindowController() { return mWindowController; }
    public void setWindowController(WindowController controller) { mWindowController = controller; }
}
