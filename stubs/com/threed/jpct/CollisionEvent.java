/*
 * Stand-in for jPCT-AE's CollisionEvent (the renderer is not rebuilt): the objects that a collision
 * check reached.
 */
package com.threed.jpct;

public class CollisionEvent {
    private final Object3D[] mTargets;

    CollisionEvent(Object3D[] targets) {
        mTargets = targets;
    }

    public Object3D[] getTargets() {
        return mTargets;
    }
}
