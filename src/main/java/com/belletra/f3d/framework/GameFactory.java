/*
 * A static registry that builds Game3D instances by name and wires their GameContext. build first
 * wipes every registered game and flushes the jPCT texture cache, so at most one game is
 * registered afterward. It then sets up utilities, resources and platform info before assembling
 * the context. inject fills the context in a fixed order: config, logging, touch data and world,
 * then the components, which are constructed before they receive the context and config. The map
 * is plain static state with no synchronization.
 */
package com.belletra.f3d.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.belletra.f3d.components.GameComponents;
import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.defaultimpl.DefaultGame3D;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Config;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.HashMap;
import java.util.Map;

public final class GameFactory {

    /**
     * Used only as the map's initial capacity; no limit is enforced.
     */
    private static final int MAX_GAMES = 24;

    private static Map<String, Game3D> mGames = new HashMap<String, Game3D>(MAX_GAMES);

    private static void clearAll() {
        mGames.clear();
        // Empties the jPCT TextureManager singleton, dropping textures from any earlier game.
        TextureManager.getInstance().flush();
    }

    public static boolean isGameRuning(String gameName) {
        return mGames.containsKey(gameName);
    }

    public static Game3D build(String gameName, Context ctx, Handler msgHandler, GameConfig config,
            GameComponents gameComponent, View testView) {
        clearAll();
        config();
        if (mGames.containsKey(gameName)) {
            throw new RuntimeException("错误：已经有同名的Game3D了: " + gameName);
        }
        initUtils(msgHandler);
        Res.init(ctx);
        PlatformInfo.createSingleton(ctx);
        WLog.d("********************************************");
        WLog.d("create game: " + gameName);
        Game3D game = buildGame(ctx, config, gameComponent, testView);
        mGames.put(gameName, game);
        WLog.d("********************************************");
        return game;
    }

    private static void config() {
        // A global jPCT setting, applied before every build.
        Config.internalMipmapCreation = true;
    }

    public static void clear(String gameName){
        // Textures are not flushed here; that happens at the next build.
        mGames.remove(gameName);
        WooUtils.clearAll();
    }

    public static GameHandler getGameHandler(String gameName) {
        // Both getters require a registered name. If the assertion does not stop the call, get
        // returns null and the dereference throws.
        Debug.assertTrue(mGames.containsKey(gameName));
        return mGames.get(gameName).getGameHandler();
    }

    public static GLSurfaceView getGameView(String gameName) {
        Debug.assertTrue(mGames.containsKey(gameName));
        return mGames.get(gameName).getView();
    }

    private static Game3D buildGame(Context ctx, GameConfig config, GameComponents components,
            View testView) {
        GameContext context = new GameContext();
        inject(ctx, context, config, components, testView);
        return new DefaultGame3D(context, components);
    }

    private static void inject(Context ctx, GameContext context, GameConfig config,
            GameComponents components, View testView) {
        WLog.d("Config 初始化");
        // Logging is chosen from Config3D.debug only after config.config(ctx) has run.
        config.config(ctx);
        if(Config3D.debug){
            ZLog.enable();
        } else {
            ZLog.disable();
        }
        context.setGameConfig(config);
        context.setContext(ctx);

        WLog.d("TouchData 初始化");
        context.setTouchData(new TouchData());
        WLog.d("World 初始化");
        context.setWorld(new World());

        // Components are constructed before they receive the context and config, and the getters
        // below depend on that.
        components.construct();
        WLog.d("设置GameContext");
        components.setGameContext(context);
        WLog.d("设置max fps");
        components.config(config);
        WLog.d("创建GameView");
        WLog.d("创建GameRenderer");
        // GLSurfaceView needs setRenderer before setRenderMode. With WHEN_DIRTY, frames are drawn
        // only when a render is requested.
        components.getGameView().setRenderer(components.getGameRenderer());
        components.getGameView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        context.setGameView(components.getGameView());

        WLog.d("创建GameSceneManager");
        context.setSceneManager(components.getSceneManager());

        WLog.d("创建GameController");
        // The same renderer object also serves as the game controller.
        context.setGameController(components.getGameRenderer());

        WLog.d("创建GameRenderer");
        context.setGameRenderer(components.getGameRenderer());

        WLog.d("创建WindowController");
        if (testView != null) {
            // A supplied test view replaces the game view as the window controller's target.
            context.setWindowController(new WindowController(testView, ctx, config));
        } else {

            context.setWindowController(new WindowController(components.getGameView(), ctx, config));
        }
        context.getWindowController().setMoveWindowByTouch(config.canWindowMove());
    }

    private static void initUtils(Handler msgHandler) {
        WooUtils.init(msgHandler);
    }

}
