/*
 * Drives the engine's game loop under Robolectric with no GL thread. A test activity supplies a
 * scene factory, and its scene logs each hook it runs into the shared calls list. Each test then
 * calls the renderer's surface and frame callbacks by hand and compares the log. setUp clears the
 * list, builds the activity, then sends the surface calls in the order a GL thread would. By its
 * end the log already holds the three init entries, so the tests read every later entry after
 * those.
 */
package com.belletra.f3d.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Message;
import android.view.MotionEvent;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameFactoryTest {

    /**
     * Static so that the scene can add to it, since the activity's factory builds the scene and
     * the test never holds it. setUp clears it, and a test clears it again where only the calls
     * after some step count.
     */
    static final List<String> calls = new ArrayList<String>();

    public static class RecordingScene extends Scene3D {
        public RecordingScene(int sceneId, GameContext context) {
            super(sceneId, context);
        }

        @Override public void beforeRender() { calls.add("beforeRender"); }
        @Override public void onPostDraw(World w, FrameBuffer fb, long t) { calls.add("onPostDraw"); }
        /**
         * Logs the type and the first payload item as one string, so message 7 with "x" reads
         * msg7x. Because it reads data[0], a message with an empty array would throw here.
         */
        @Override public void handleMsg(int type, Object[] data, World w, FrameBuffer fb) { calls.add("msg" + type + data[0]); }
        @Override protected void initLights(World world) { calls.add("initLights"); }
        @Override protected void initCamera(World world) { calls.add("initCamera"); }
        @Override protected void initWorld(World world) { calls.add("initWorld"); }
        /**
         * Returns false and logs nothing, so touch never shows up in the log.
         */
        @Override protected boolean onTouch(MotionEvent evt, World world, FrameBuffer fb) { return false; }
        @Override protected void update(World world, FrameBuffer fb, long t) { calls.add("update"); }
    }

    public static class TestGameActivity extends GameActivity {
        @Override protected GameConfig getGameConfig() { return new GameConfig(); }
        @Override protected String getGameName() { return "test"; }
        @Override protected void handleMessage(Message message) { }
        @Override protected SceneFactory getSceneFactory() {
            return new SceneFactory() {
                @Override public Scene3D createScene(int sceneId, GameContext context) {
                    return new RecordingScene(sceneId, context);
                }
            };
        }
    }

    private ActivityController<TestGameActivity> controller;
    private TestGameActivity activity;
    private GameController renderer;

    @Before
    public void setUp() {
        calls.clear();
        controller = Robolectric.buildActivity(TestGameActivity.class).setup();
        activity = controller.get();
        renderer = activity.getGame().getGameContext().getGameController();
        // The GL10 and EGLConfig arguments go in as null. The order is the one a GL thread
        // follows: surface created, then its size (800x480, landscape), then frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
    }

    @Test
    public void frameRunsUpdateThenRenderHooks() {
        renderer.onDrawFrame(null);
        // The three init entries come first because they were logged during setUp. A single frame
        // then runs update before beforeRender and onPostDraw.
        assertEquals("[initWorld, initLights, initCamera, update, beforeRender, onPostDraw]", calls.toString());
    }

    @Test
    public void gameHandlerMessageReachesSceneOnNextFrame() {
        activity.getGame().getGameHandler().sendMessage(7, "x");
        // sendMessage only queues the message: the log still holds just the three init entries
        // until the renderer's next frame hands it to the scene, which puts msg7x at index 3.
        assertEquals(3, calls.size());
        renderer.onDrawFrame(null);
        assertEquals("msg7x", calls.get(3));
    }

    @Test
    public void pauseStopsUpdatesUntilResume() {
        controller.pause();
        assertEquals(GameController.GameState.PAUSE, activity.getGame().getGameState());
        calls.clear();
        renderer.onDrawFrame(null);
        // While paused, a frame still renders but update is skipped.
        assertEquals("[beforeRender, onPostDraw]", calls.toString());
        controller.resume();
        calls.clear();
        renderer.onDrawFrame(null);
        assertEquals("update", calls.get(0));
        // Runs the work that pause and resume left on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resHandsOutOneSharedModelPerName() {
        // assertSame compares identity, so two lookups of one name return the very same model
        // object.
        assertSame(Res.object3d.get("aim"), Res.object3d.get("aim"));
        assertNotSame(Res.object3d.get("aim"), Res.object3d.get("baozha"));
    }
}
