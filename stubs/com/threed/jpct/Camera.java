/*
 * Stand-in for jPCT-AE's Camera (the renderer is not rebuilt): a position and a view direction.
 */
package com.threed.jpct;

public class Camera {
    private final SimpleVector mPosition = new SimpleVector();
    private final SimpleVector mDirection = new SimpleVector(0, 0, 1);

    public void setPosition(SimpleVector pos) {
        mPosition.set(pos);
    }

    public SimpleVector getPosition() {
        return new SimpleVector(mPosition);
    }

    public void lookAt(SimpleVector target) {
        target.calcSub(mPosition).normalize(mDirection);
    }
}
