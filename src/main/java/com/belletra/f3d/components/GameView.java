/*
 * A GL surface view that asks for an OpenGL ES 2.0 context and passes every touch to the game
 * controller.
 */
package com.belletra.f3d.components;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.belletra.f3d.context.GameController;

/**
 * The game's GL view; its touches go to the running scene.
 */
public class GameView extends GLSurfaceView {

    private final GameController mController;

    public GameView(Context context, GameController controller) {
        super(context);
        mController = controller;
        setEGLContextClientVersion(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes a copy because the system recycles the original event after this returns.
        // Returning true keeps the rest of the gesture coming.
        mController.onTouch(MotionEvent.obtain(event));
        return true;
    }
}
