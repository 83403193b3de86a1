/*
 * An abstract Android activity that builds a named Game3D in onCreate, forwards pause and resume
 * to the game's controller, and tears the game down in finish. Subclasses supply the config, name,
 * scene factory and message handling, while the preloader and scene switcher default to null.
 * Nothing here calls startGame, so a subclass invokes it after onCreate; it preloads resources and
 * only then attaches the GL view. Messages sent to the handler given to the game come back through
 * MainHandler to the subclass's handleMessage.
 */
package com.belletra.f3d.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belletra.f3d.R;
import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.defaultimpl.DefaultGameComponets;

public abstract class GameActivity extends Activity implements GameStateListener {

    private Game3D mGame;

    private Handler mHandler;

    @Override
    public final void finish(){
        // Teardown happens here rather than in onDestroy. The null check makes a second finish
        // skip the hook and the factory removal.
        if(mGame != null){
            onGameDestroy();
            GameFactory.clear(getGameName());
            mGame = null;
        }
        super.finish();
    }

    protected final Game3D getGame() {
        return mGame;
    }

    protected final Handler getMessageHandler() {
        return mHandler;
    }

    @Override
    public void onDrawFirstFrame() {
    }

    /**
     * The default implementation inflates the framework layout and appends the game view to its
     * container; subclasses may override it to place the view elsewhere.
     */
    protected void onAttachGameView(GLSurfaceView gameView){
        setContentView(R.layout.woo3d_framework_game_activity);
        ViewGroup mainView = (ViewGroup)findViewById(R.id.woo3d_main);
        mainView.addView(gameView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            // Window features must be requested before any content view is set, which happens
            // later in onAttachGameView.
            setFullScreen();
        }
        buildGame();
        mGame.setGameStateListener(this);
    }

    @Override
    protected void onDestroy() {
        WLog.d("game activity on destroy!");
        super.onDestroy();
    }

    protected void onGameDestroy() {
    }

    protected void onGamePause() {
        // Pauses only a running game, and onGameResume resumes only a paused one, so repeated
        // lifecycle calls are harmless.
        if (mGame.getGameState() == GameController.GameState.RUNNING) {
            mGame.getGameContext().getGameController().pauseGameInMainThread();
        }
    }

    protected void onGameResume() {
        if (mGame.getGameState() == GameController.GameState.PAUSE) {
            mGame.getGameContext().getGameController().resumeGameInMainThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGame != null) {
            onGamePause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGame != null) {
            onGameResume();
        }
    }

    protected final void startGame() {
        WLog.d("开始预加载资源!");
        // The view is attached only when preloading reports completion, so nothing renders before
        // resources are loaded.
        mGame.preload(new Preloader.PreloadListener() {

            @Override
            public void onFinished() {
                WLog.d("开始游戏!");
                onAttachGameView(mGame.getView());
            }
        });
    }

    protected abstract GameConfig getGameConfig();

    protected abstract String getGameName();

    protected Preloader getGamePreloader(){
        return null;
    }

    protected abstract SceneFactory getSceneFactory();

    protected SceneSwitcher getSceneSwitcher(){
        return null;
    }

    protected abstract void handleMessage(Message message);

    protected boolean isFullScreen() {
        return true;
    }

    private void buildGame() {
        // Created on the main thread in onCreate, so handled messages run on that thread.
        mHandler = new MainHandler();
        DefaultGameComponets components = new DefaultGameComponets(getGamePreloader(), getSceneFactory(), getSceneSwitcher());
        // GameFactory.build first clears every registered game. With a null test view, the game
        // view itself drives the window controller.
        mGame = GameFactory.build(getGameName(), getApplicationContext(), mHandler, getGameConfig(), components, null);
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            GameActivity.this.handleMessage(msg);
        }
    }

}
