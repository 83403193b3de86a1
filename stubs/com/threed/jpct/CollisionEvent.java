/*
 * Stand-in for jPCT-AE's CollisionEvent (the renderer is not rebuilt): the source of a collision
 * check and the objects it reached.
 */
package com.threed.jpct;

public class CollisionEvent {
    private final Object3D mSource;
    private final Object3D[] mTargets;

    CollisionEvent(Object3D source, Object3D[] targets) {
        mSource = source;
        mTargets = targets;
    }

    public Object3D[] getTargets() {
        return mTargets;
    }
}
