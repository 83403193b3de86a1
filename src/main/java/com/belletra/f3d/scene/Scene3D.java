/*
 * Base of a game scene. create stores the frame buffer, then sets up the world, lights and camera
 * in that order. Each frame the controller passes messages and touches, calls step, and calls
 * beforeRender and onPostDraw around the drawing. Subclasses fill in the abstract steps and may
 * override the empty hooks.
 */
package com.belletra.f3d.scene;

import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * One scene of a game. The controller creates it once the surface exists and runs it each frame.
 */
public abstract class Scene3D {

    private final GameContext mGameContext;
    private FrameBuffer mFrameBuffer;

    public Scene3D(int sceneId, GameContext gameContext) {
        mGameContext = gameContext;
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    public World getWorld() {
        return mGameContext.getWorld();
    }

    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    public void setFrameBuffer(FrameBuffer fb) {
        mFrameBuffer = fb;
    }

    /** Sets the scene up in the game's world. */
    public final void create(FrameBuffer fb) {
        mFrameBuffer = fb;
        initWorld(getWorld());
        initLights(getWorld());
        initCamera(getWorld());
    }

    /** One frame's update. */
    public final void step(long timespan) {
        // Uses the buffer from create or from the latest setFrameBuffer, which the controller
        // calls on each later surface size change.
        update(getWorld(), mFrameBuffer, timespan);
    }

    public final boolean touch(MotionEvent evt) {
        return onTouch(evt, getWorld(), mFrameBuffer);
    }

    public void onDestroy() {
        // By default this removes every object from the world.
        clearOthers();
    }

    public void handleMsg(int handleType, Object[] data, World world, FrameBuffer fb) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onPostDraw(World world, FrameBuffer fb, long timespan) {
    }

    public abstract void beforeRender();

    /** Frees what the scene holds besides its world's objects. */
    protected void clearOthers() {
        // The world comes from the game context, not from the scene.
        getWorld().removeAllObjects();
    }

    protected abstract void initLights(World world);

    protected abstract void initCamera(World world);

    protected abstract void initWorld(World world);

    protected abstract boolean onTouch(MotionEvent evt, World world, FrameBuffer fb);

    protected abstract void update(World world, FrameBuffer fb, long timespan);
}
