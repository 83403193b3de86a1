/*
 * Moves a view by changing its translation as a finger drags it, when dragging is turned on.
 */
package com.belletra.f3d.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.f3d.config.GameConfig;

/**
 * Lets the game's window be dragged by touch when the game allows it.
 */
public class WindowController {

    private final View mView;
    private float mLastX;
    private float mLastY;

    public WindowController(View view, Context ctx, GameConfig config) {
        mView = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setMoveWindowByTouch(boolean move) {
        if (!move) {
            // Removes the listener, so touches reach the view's normal handling again.
            mView.setOnTouchListener(null);
            return;
        }
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - mLastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - mLastY);
                }
                // Stored on every event, so the first move counts from the press point. Example:
                // press at x 100, move to 130, and the view shifts 30 pixels right.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                // Consumes every touch while dragging is on.
                return true;
            }
        });
    }
}
