/*
 * Stand-in for jPCT-AE's FrameBuffer (the renderer is not rebuilt): its width only; output does
 * nothing.
 */
package com.threed.jpct;

public class FrameBuffer {
    private final int mWidth;

    public FrameBuffer(int width, int height) {
        // This stub drops the height; jPCT-AE's FrameBuffer keeps it and gives it back through
        // getHeight.
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void clear() {
    }

    public void display() {
    }
}
