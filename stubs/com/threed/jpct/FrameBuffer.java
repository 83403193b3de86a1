/*
 * Stand-in for jPCT-AE's FrameBuffer (the renderer is not rebuilt): its size only; output does
 * nothing.
 */
package com.threed.jpct;

public class FrameBuffer {
    private final int mWidth;
    private final int mHeight;

    public FrameBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void clear() {
    }

    public void display() {
    }

    public void dispose() {
    }
}
