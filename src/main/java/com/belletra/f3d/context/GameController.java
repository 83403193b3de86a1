/*
 * Drives the 3D game on the GL thread. Once the surface has a size it builds scene 0 and marks the
 * game running. Each frame it feeds the scene the queued handler messages and touches, steps it by
 * the elapsed time, draws the world and shows the buffer. After each running frame it posts a
 * render request to the main thread, timed to keep the frame interval. Pause, resume and destroy
 * come from the main thread and share the frame's lock.
 */
package com.belletra.f3d.context;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.framework.GameStateListener;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's renderer and controller: it makes the first scene when the surface exists, runs one
 * step of it each frame and switches the game between running and paused.
 */
public class GameController implements GLSurfaceView.Renderer {

    public enum GameState {
        READY, RUNNING, PAUSE, DESTROYED
    }

    private final GameHandler mGameHandler;
    /**
     * Filled on the main thread by onTouch and drained on the GL thread, hence a concurrent queue.
     */
    private final ConcurrentLinkedQueue<MotionEvent> mTouches = new ConcurrentLinkedQueue<MotionEvent>();
    private GameContext mContext;
    private GameStateListener mListener;
    private Scene3D mScene;
    private FrameBuffer mFrameBuffer;
    /**
     * Volatile because mRequestRender reads it on the main thread without taking the lock.
     */
    private volatile GameState mState = GameState.READY;
    private long mLastFrameTime;
    /**
     * Milliseconds per frame; 1000 / 30 gives 33.
     */
    private long mFrameInterval = 1000 / 30;
    private boolean mFirstFrameDrawn;

    private final Runnable mRequestRender = new Runnable() {
        @Override
        public void run() {
            // A paused or destroyed game drops the request, which ends the chain of render
            // requests until resume asks again.
            if (mState == GameState.RUNNING) {
                mContext.getGameView().requestRender();
            }
        }
    };

    public GameController(GameHandler gameHandler) {
        mGameHandler = gameHandler;
    }

    public void setGameContext(GameContext context) {
        mContext = context;
    }

    public void setMaxFps(int fps) {
        // Integer division: 60 gives 16 ms; fps must be above zero, or this divides by zero.
        mFrameInterval = 1000 / fps;
    }

    public void setGameStateListener(GameStateListener listener) {
        mListener = listener;
    }

    public GameState getGameState() {
        return mState;
    }

    public void onTouch(MotionEvent event) {
        mTouches.add(event);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        WLog.d("surface created");
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        mFrameBuffer = new FrameBuffer(width, height);
        // Only the first size builds the scene; later size changes just hand it the new buffer.
        if (mScene == null) {
            mScene = mContext.getSceneManager().createScene(0, mContext);
            mScene.create(mFrameBuffer);
            mState = GameState.RUNNING;
        } else {
            mScene.setFrameBuffer(mFrameBuffer);
        }
        // Restarts the clock so the first step doesn't count the time before the surface existed.
        mLastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (mScene == null || mState == GameState.DESTROYED) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long timespan = now - mLastFrameTime;
        mLastFrameTime = now;
        // Each message is an Integer type and an Object[] payload, applied before the step so it
        // counts in this frame.
        for (Object[] msg; (msg = mGameHandler.poll()) != null;) {
            mScene.handleMsg((Integer) msg[0], (Object[]) msg[1], mContext.getWorld(), mFrameBuffer);
        }
        for (MotionEvent evt; (evt = mTouches.poll()) != null;) {
            mScene.touch(evt);
            // The event is recycled here, so a scene must not keep it after touch returns.
            evt.recycle();
        }
        // While paused the scene isn't stepped, but the world is still drawn.
        if (mState == GameState.RUNNING) {
            mScene.step(timespan);
        }
        mFrameBuffer.clear();
        mScene.beforeRender();
        mContext.getWorld().renderScene(mFrameBuffer);
        mContext.getWorld().draw(mFrameBuffer);
        mScene.onPostDraw(mContext.getWorld(), mFrameBuffer, timespan);
        mFrameBuffer.display();
        // Posted once, to the main thread, so the listener may work with views.
        if (!mFirstFrameDrawn) {
            mFirstFrameDrawn = true;
            WooUtils.mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onDrawFirstFrame();
                    }
                }
            });
        }
        if (mState == GameState.RUNNING) {
            // Example: a frame that took 10 ms with a 33 ms interval waits 23 ms; one that took 50
            // ms waits 0.
            long wait = mFrameInterval - (SystemClock.uptimeMillis() - now);
            WooUtils.mainThreadHandler.postDelayed(mRequestRender, Math.max(0, wait));
        }
    }

    public synchronized void pauseGameInMainThread() {
        mState = GameState.PAUSE;
        if (mScene != null) {
            mScene.onPause();
        }
    }

    public synchronized void resumeGameInMainThread() {
        mState = GameState.RUNNING;
        // Without this reset the whole pause would reach the next step as one timespan.
        mLastFrameTime = SystemClock.uptimeMillis();
        if (mScene != null) {
            mScene.onResume();
        }
        // Restarts the render requests that stopped while paused.
        mContext.getGameView().requestRender();
    }

    public synchronized void destroy() {
        mState = GameState.DESTROYED;
        if (mScene != null) {
            mScene.onDestroy();
            mScene = null;
        }
    }
}
